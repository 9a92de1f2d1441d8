/*
 * Posts a contact-form message with the user's name, email and text, plus the app language and a
 * fixed device token of "0". It reports whether the server answered 200. The body is encoded as
 * UTF-8 so non-ASCII input is sent intact, and the reply body is read before the status decides
 * the result.
 */
package com.brirovel.tibahairport.tasks;

import android.app.Activity;

import com.brirovel.tibahairport.core.TibahMobileManager;
import com.brirovel.tibahairport.models.TibahMobileResult;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class SendMessageHttpTask extends HttpTask {

    private Activity currentactivity;
    private String firstName, lastName, email, comment;
    private TibahMobileResult tibahMobileResult;

    public SendMessageHttpTask(Activity currentactivity, String firstName, String lastName, String email , String comment) {
        this.currentactivity = currentactivity;
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.comment = comment;
    }

    @Override
    public HttpPost createHttpUriRequest() {
        // String.valueOf turns a null field into the text "null", so a missing email is sent as
        // the string "null" rather than as JSON null.
        HttpPost httpPost = new HttpPost(TibahMobileManager.MAIN_APP_URL + "api/ContactForm/Create");
        // user-entered values are escaped so quotes and line breaks keep the JSON valid
        String stringToPost = "{" +
                "  \"firstName\" : " + JSONObject.quote(String.valueOf(firstName)) + "," +
                "  \"lastName\" : " + JSONObject.quote(String.valueOf(lastName)) + "," +
                "  \"email\" : " + JSONObject.quote(String.valueOf(email)) + "," +
                "  \"deviceToken\" : \"" + "0" + "\"," +
                "  \"language\" : \"" + TibahMobileManager.getApplicationLanguage() + "\"," +
                "  \"message\" : " + JSONObject.quote(String.valueOf(comment)) +
                "}";

        try {
            httpPost.setEntity(new StringEntity(stringToPost, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return httpPost;
    }

    @Override
    public int processResponseBody(InputStream responseBody, int httpStatusCode) throws Exception {
        // Parsing first drains and closes the body stream. Any status other than 200, for example
        // 500, becomes the send-failed code; a 200 is returned as is and equals
        // TASK_RESULT_SUCCEED.
        parseJsonFromInputStream(responseBody);
        if (httpStatusCode != 200)
            return TibahMobileManager.TIBAH_MOBILE_SEND_MESSAGE_FAILED_CODE;
        return httpStatusCode;
    }

    public TibahMobileResult getTibahMobileResult() {
        return tibahMobileResult;
    }

}
