/*
 * Sends a POST for the selected airport's city to the weather address. On status 200 it writes the
 * reply's temperature and icon into that airport and returns weatherTicket; other statuses come
 * back unchanged.
 */
package app.network;

import android.app.Activity;
import android.net.Uri;

import java.io.InputStream;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

import app.util.AirportAppState;

/**
 * Fetches the current temperature and icon and stores them in AirportAppState.
 */
public class WeatherRequest extends FlightRequestTask {

    private Activity currentactivity;

    public WeatherRequest(Activity currentactivity) {
        super();
        this.currentactivity = currentactivity;
    }

    @Override
    public HttpPost createRequest() {
        String cityName = AirportAppState.getCurrentAirport().getCityNameEN();

        // The selected airport's city goes in the path; the lookup throws if there is no selected
        // airport.
        String url = AirportAppState.mobileAppUrl + "api/Tools/GetWeatherInformationByCityName/" + Uri.encode(cityName);

        return new HttpPost(url);
    }


    @Override
    public int parseResponse(InputStream responseBody, int statusCode) throws Exception {
        int result = statusCode;

        JSONObject json = parseJson(responseBody);

        if (statusCode == 200) {

            // With no selected airport the weather values are not read, yet the result is still
            // weatherTicket.
            if (AirportAppState.getCurrentAirport() != null) {
                JSONObject weatherResponse = json.getJSONObject("WeatherResponse");

                String temperature = weatherResponse.getString("temp");
                String icon = weatherResponse.getString("icon");

                // The temperature string is rounded up: "23.2" gives 24 and "-0.5" gives 0; a
                // non-numeric value throws NumberFormatException.
                AirportAppState.getCurrentAirport().setWeatherDegree((int) Math.ceil(Double.parseDouble(temperature)));

                AirportAppState.getCurrentAirport().setWeatherIcon(icon);
            }

            result = AirportAppState.weatherTicket;

        }

        return result;
    }

}
