/*
 * Requests the weather for one city in the current app language and formats the reply for display.
 * The constructor puts a fresh Weather into a static field, parseResponse fills it on success, and
 * getWeather returns it. The Weather read is therefore whatever the most recently constructed task
 * left there. parseResponse returns a weather code on success, a city-not-found code when the
 * server reports Result false, and the raw status otherwise.
 */
package app.network;

import android.app.Activity;

import com.brirovel.tibahairport.models.Weather;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

import app.navigation.LocaleUtils;
import app.util.AirportAppState;

public class WeatherDetailRequest extends FlightRequestTask {

    private Activity currentactivity;
    private String cityName;

    /**
     * Static and shared by every instance; creating a new task discards the previous task's
     * Weather.
     */
    private static Weather cityWeather;

    public WeatherDetailRequest(Activity currentactivity, String cityName) {
        super();
        this.currentactivity = currentactivity;
        this.cityName = cityName;
        cityWeather = new Weather();
    }

    @Override
    public HttpGet createRequest() {
        HttpGet getRequest = null;

        try {

            // Encoding keeps spaces and non-ASCII city names valid in the query; for example, a
            // space becomes "+".
            String encodedCityName = URLEncoder.encode(cityName, "utf-8");

            String url = AirportAppState.mobileAppUrl + "api/tools/GetWeatherInformationByCityNameAndLanguageCode?cityname=" + encodedCityName + "&language=" + LocaleUtils.getLanguage().toLowerCase();
            getRequest = new HttpGet(url);

        } catch (UnsupportedEncodingException e) {
            // If encoding fails, getRequest stays null and null is returned.
            e.printStackTrace();
        }


        return getRequest;
    }


    @Override
    public int parseResponse(InputStream responseBody, int statusCode) throws Exception {
        int result = statusCode;

        JSONObject json = parseJson(responseBody);

        if (statusCode == 200) {

            // A 200 reply can still report failure through this flag. In that case none of the
            // fields below are read and cityWeather is left unfilled.
            boolean success = json.getBoolean("Result");

            if (success) {

                JSONObject weatherResponse = json.getJSONObject("WeatherDetailResponse");

                String temperature = weatherResponse.getString("temp");
                String tempMin = weatherResponse.getString("minTemp");
                String tempMax = weatherResponse.getString("maxTemp");
                String tempMain = weatherResponse.getString("title");

                String sunset = weatherResponse.getString("sunset");
                String sunrise = weatherResponse.getString("sunrise");

                String tempDescription = weatherResponse.getString("description");

                String icon = weatherResponse.getString("icon");

                // Pad the min/max temperatures to two decimal places
                if (!tempMin.contains(".")) {
                    tempMin = tempMin + ".00";
                } else {

                    // Only a value of length four with a dot gets a trailing zero. "25" becomes
                    // "25.00" and "25.5" becomes "25.50", while "5.5" (length three) and "25.75"
                    // stay as they are.
                    if (tempMin.length() == 4) {
                        tempMin = tempMin + "0";
                    }

                }

                if (!tempMax.contains(".")) {
                    tempMax = tempMax + ".00";
                } else {
                    if (tempMax.length() == 4) {
                        tempMax = tempMax + "0";
                    }
                }


                // sunset and sunrise must be whole-number strings, or parseLong throws. They are
                // treated as seconds, hence the multiplication by 1000 for Date.
                long sunsetLongValue = Long.parseLong(sunset);
                long sunriseLongValue = Long.parseLong(sunrise);

                //get Sunset time
                Date sunsetDateValue = new Date(sunsetLongValue * 1000L);

                // getHours and getMinutes use the device's default time zone, whatever city was
                // asked for.
                String sunsetHour = "" + sunsetDateValue.getHours();

                // Hours and minutes are zero-padded to two digits; for example, hour 6 and minute
                // 5 give "06:05".
                if (sunsetHour.length() == 1) {
                    sunsetHour = "0" + sunsetHour;
                }

                String sunsetMinute = "" + sunsetDateValue.getMinutes();

                if (sunsetMinute.length() == 1) {
                    sunsetMinute = "0" + sunsetMinute;
                }

                String finalsunsetValue = sunsetHour + ":" + sunsetMinute;


                //get Sunrise time
                Date sunriseDateValue = new Date(sunriseLongValue * 1000L);


                String sunriseHour = "" + sunriseDateValue.getHours();

                if (sunriseHour.length() == 1) {
                    sunriseHour = "0" + sunriseHour;
                }

                String sunriseMinute = "" + sunriseDateValue.getMinutes();

                if (sunriseMinute.length() == 1) {
                    sunriseMinute = "0" + sunriseMinute;
                }

                String finalsunriseValue = sunriseHour + ":" + sunriseMinute;


                cityWeather.setTemp(temperature);
                cityWeather.setTempMin(tempMin);
                cityWeather.setTempMax(tempMax);
                cityWeather.setTempMain(tempMain);
                cityWeather.setTempDescription(tempDescription);
                cityWeather.setIcon(icon);

                cityWeather.setSunrise(finalsunriseValue);
                cityWeather.setSunset(finalsunsetValue);

                // Set only after every field above has been stored, so an exception earlier in
                // this block leaves cityWeather partly filled and no code returned.
                result = AirportAppState.weatherRequestCode;

            } else {
                result = AirportAppState.cityNotFoundRequestCode;
            }


        }

        return result;
    }



    public static Weather getWeather() {
        return cityWeather;
    }

}
