/*
 * Sends a request to remove this device's alert for one flight and turns the HTTP status into a
 * result code. The JSON body carries the airline IATA code, the flight number and the device
 * token; the response body is not read.
 */
package com.brirovel.tibahairport.tasks;

import android.app.Activity;

import com.brirovel.tibahairport.core.TibahMobileManager;
import com.brirovel.tibahairport.models.Flight;
import com.brirovel.tibahairport.models.TibahMobileResult;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

public class RemoveFlightAlertHttpTask extends HttpTask {

    private Activity currentactivity;
    private Flight currentFlight;
    private TibahMobileResult tibahMobileResult;

    public RemoveFlightAlertHttpTask(Activity currentactivity, Flight flight) {
        this.currentactivity = currentactivity;
        currentFlight = flight;
    }

    @Override
    public HttpUriRequest createHttpUriRequest() {

        HttpPost httpPost = new HttpPost(TibahMobileManager.MAIN_APP_URL + "api/FlightAlert/RemoveFlightAlert");
        // Values are inserted without JSON escaping, so each one must be free of double quotes and
        // backslashes to keep the body valid JSON.
        String stringToPost = "{\"FlightAlert\" : {\"airlineIataCode\" : \"" + currentFlight.getAirlineIata() +
                "\",\"DeviceTokenStr\" : \"" + TibahMobileManager.getDeviceToken() + "\"," +
                "\"flightNumber\" : \"" + currentFlight.getFlightNumber() + "\"}}";
        try {
            httpPost.setEntity(new StringEntity(stringToPost));
            httpPost.setHeader("Accept", "application/json");
            httpPost.setHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return httpPost;
    }

    @Override
    public int processResponseBody(InputStream responseBody, int httpStatusCode) throws Exception {

        // A 200 maps to the manager's success code, and any other status passes through unchanged.
        // For example, 404 equals TASK_RESULT_NOT_FOUND, and 500 reaches the observer as 500.
        if (httpStatusCode == 200)
            return TibahMobileManager.TIBAH_MOBILE_ADD_FLIGHT_ALERT_SUCCESS_CODE;

        return httpStatusCode;
    }

    public TibahMobileResult getTibahMobileResult() {
        return tibahMobileResult;
    }

}
