/*
 * Asks the server to remove the push alert for one flight, identified by airline IATA code, flight
 * number and this device's push token, and reports a 200 as alertUpdateRequestCode.
 */
package app.network;

import android.app.Activity;

import com.brirovel.tibahairport.models.Flight;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import app.util.AirportAppState;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

public class RemoveFlightAlertTask extends FlightRequestTask {

    private Activity currentactivity;
    private Flight flight;

    /**
     * Like the other subclasses, this task relies on the Activity already stored in
     * FlightRequestTask's static field for its connectivity check.
     */
    public RemoveFlightAlertTask(Activity activity, Flight mflight) {
        this.currentactivity = activity;
        this.flight = mflight;
    }

    @Override
    public HttpUriRequest createRequest() {
        HttpPost request = new HttpPost(AirportAppState.mobileAppUrl + "api/FlightAlert/RemoveFlightAlert");

        String stringPost = "";
        // The body is a JSON object with a single FlightAlert member; field values are placed
        // between literal quotes without escaping.
        stringPost += "{";
        stringPost += "\"FlightAlert\" : {";
        stringPost += "\"airlineIataCode\" : \"" + flight.getAirlineIata() + "\",";
        // DeviceTokenStr is this device's push token, as when the alert was added.
        stringPost += "\"DeviceTokenStr\" : \"" + AirportAppState.getFcmToken() + "\",";
        stringPost += "\"flightNumber\" : \"" + flight.getFlightNumber()+ "\"";
        stringPost += "}";
        stringPost += "}";

        StringEntity se = null;
        try {
            // The StringEntity is created without a charset, and the headers are set only if it
            // succeeds; an encoding exception leaves the request without body or headers.
            se = new StringEntity(stringPost);
            request.setEntity(se);
            request.setHeader("Accept", "application/json");
            request.setHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return request;
    }

    @Override
    public int parseResponse(InputStream content, int statusCode) {
        int reqCode = statusCode;

        // A 200 is mapped to alertUpdateRequestCode. Any other status is passed through unchanged,
        // and the body is never read.
        if (reqCode == 200) {
            reqCode = AirportAppState.alertUpdateRequestCode;
        }
        return reqCode;
    }

}
