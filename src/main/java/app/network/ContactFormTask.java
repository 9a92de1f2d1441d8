/*
 * Sends a contact-form submission as a JSON POST and reports success or failure as an integer
 * code. FlightRequestTask.runRequest calls createRequest to build the request, executes it, and
 * passes the body and HTTP status to parseResponse, whose return value reaches the TaskListener.
 */
package app.network;

import android.app.Activity;

import java.io.InputStream;

import org.json.JSONObject;

import app.util.AirportAppState;
import org.apache.http.client.methods.HttpPost;
import app.navigation.LocaleUtils;
import org.apache.http.entity.StringEntity;

public class ContactFormTask extends FlightRequestTask {

    private Activity currentactivity;
    private String firstName;
    private String lastName;
    private String email;
    private String message;

    /**
     * The constructor does not set the shared Activity that runRequest uses for its connectivity
     * check, so setActivity must already have been called on some task before this one runs.
     */
    public ContactFormTask(Activity activity, String firstName, String lastName, String mEmail, String message) {
        this.currentactivity = activity;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = mEmail;
        this.message = message;
    }

    @Override
    public int parseResponse(InputStream content, int statusCode) {

        // The parsed object is discarded; the call only consumes and closes the response stream.
        parseJson(content);

        int repCode = statusCode;

        // A 200 is returned as is. Every other status collapses to contactFailedRequestCode, so
        // listeners cannot tell server errors apart.
        if(repCode == 200) {

        } else {
            repCode = AirportAppState.contactFailedRequestCode;
        }

        return repCode;
    }

    @Override
    public HttpPost createRequest() {
        HttpPost request = new HttpPost(AirportAppState.mobileAppUrl + "api/ContactForm/Create");

        // user input is quoted and escaped so it cannot break the JSON body
        String stringPost = "";
        stringPost += "{";
        stringPost += "  \"firstName\" : " + JSONObject.quote(this.firstName) + ",";
        stringPost += "  \"lastName\" : " + JSONObject.quote(this.lastName) + ",";
        stringPost += "  \"email\" : " + JSONObject.quote(this.email) + ",";
        // deviceToken is always the fixed string 0, and the language is placed between literal
        // quotes without JSONObject.quote, unlike the user fields.
        stringPost += "  \"deviceToken\" : \"0\",";
        stringPost += "  \"language\" : \"" + LocaleUtils.getLanguage() + "\",";
        stringPost += "  \"message\" : " + JSONObject.quote(this.message);
        stringPost += "}";

        StringEntity se = null;
        try {
            // The body is encoded as UTF-8; if this throws, the exception is only printed and the
            // request goes out with no body.
            se = new StringEntity(stringPost, "UTF-8");
            request.setEntity(se);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return request;
    }

}
