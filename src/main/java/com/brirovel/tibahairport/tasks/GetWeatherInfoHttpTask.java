package com.brirovel.tibahairport.tasks;

import android.app.Activity;

import com.brirovel.tibahairport.core.TibahMobileManager;
import com.brirovel.tibahairport.models.TibahMobileResult;

import java.io.InputStream;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

/**
 * Fetches the current temperature and icon and stores them in TibahMobileManager.
 */
public class GetWeatherInfoHttpTask extends HttpTask {

    private TibahMobileResult tibahMobileResult;
    private Activity currentactivity;

    public GetWeatherInfoHttpTask(Activity currentactivity) {
        super();
        this.currentactivity = currentactivity;
    }

    @Override
    public HttpPost createHttpUriRequest() {
        String cityName = TibahMobileManager.getSelectedAirport().getCityNameEN();

        // The city is fixed to "medina" in the path. cityName above is read but not used, and the
        // lookup throws if there is no selected airport.
        String url = TibahMobileManager.MAIN_APP_URL + "api/Tools/GetWeatherInformationByCityName/medina";

        HttpPost getRequest = new HttpPost(url);

        return getRequest;
    }


    @Override
    public int processResponseBody(InputStream responseBody, int statusCode) throws Exception {
        int result = statusCode;

        JSONObject json = parseJsonFromInputStream(responseBody);

        if (statusCode == 200) {

            // With no selected airport the weather is not stored, but the success code is still
            // returned.
            if (TibahMobileManager.getSelectedAirport() != null) {
                JSONObject weatherResponse = json.getJSONObject("WeatherResponse");

                String temperature = weatherResponse.getString("temp");
                String icon = weatherResponse.getString("icon");

                // The temperature is rounded up toward positive infinity: "23.2" becomes 24 and
                // "-3.7" becomes -3. A non-numeric value throws.
                TibahMobileManager.setWeatherDegree((int) Math.ceil(Double.valueOf(Double.parseDouble(temperature))));

                TibahMobileManager.setWeatherIcon(icon);
            }

            result = TibahMobileManager.TIBAH_MOBILE_WEATHER_SUCCESS_CODE;

        }

        return result;
    }


    /**
     * @return the tibahMobileResult
     */
    public TibahMobileResult getTibahMobileResult() {
        return tibahMobileResult;
    }


}
