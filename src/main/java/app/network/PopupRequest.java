/*
 * Asks the backend's api/popup address with a GET and turns the reply into a result code. On
 * status 200 it returns popupTicket after storing the parsed Information, or popupFailedTicket
 * when the reply's Result is false; any other status comes back unchanged. The stored information
 * is static, so every instance and the getter share it.
 */
package app.network;

import android.app.Activity;

import com.brirovel.tibahairport.models.Information;

import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

import app.util.AirportAppState;

/**
 * Fetches the information the home screen offers as a popup and keeps it in a static field that
 * the static getter reads.
 */
public class PopupRequest extends FlightRequestTask {

    /**
     * Null until a 200 reply with Result true; a later false or failed reply leaves the last
     * stored one in place.
     */
    private static Information popupInfo;
    private Activity currentactivity;

    public PopupRequest(Activity currentactivity) {
        super();
        this.currentactivity = currentactivity;
    }

    @Override
    public HttpGet createRequest() {
        return new HttpGet(AirportAppState.mobileAppUrl + "api/popup");
    }

    @Override
    public int parseResponse(InputStream responseBody, int statusCode) throws Exception {
        int result = statusCode;

        JSONObject json = parseJson(responseBody);

        if (statusCode == 200) {

            // Result false means there is no information to show now.
            if (json.getBoolean("Result")) {
                JSONObject jsonInformation = json.getJSONObject("Information");

                Information information = new Information();
                // Each get call throws JSONException on a missing or mistyped key, so one bad
                // field ends the parse before popupInfo is replaced.
                information.setId(jsonInformation.getInt("id"));
                information.setTitleEN(jsonInformation.getString("titleEN"));
                information.setTitleAR(jsonInformation.getString("titleAR"));
                information.setDescriptionEN(jsonInformation.getString("descriptionEN"));
                information.setDescriptionAR(jsonInformation.getString("descriptionAR"));
                information.setActive(jsonInformation.getBoolean("isActive"));
                information.setDisplayAlwaysOnStart(jsonInformation.getBoolean("displayAlwaysOnStart"));
                information.setDisplayCount(jsonInformation.getInt("displayCount"));
                popupInfo = information;

                result = AirportAppState.popupTicket;
            } else {
                result = AirportAppState.popupFailedTicket;
            }
        }

        return result;
    }

    public static Information getPopupInfo() {
        return popupInfo;
    }
}
