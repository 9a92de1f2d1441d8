package com.brirovel.tibahairport.tasks;

import android.app.Activity;

import com.brirovel.tibahairport.core.TibahMobileManager;
import com.brirovel.tibahairport.models.Flight;
import com.brirovel.tibahairport.models.Others;
import com.brirovel.tibahairport.models.TibahMobileResult;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs a remote search and stores flight and static-page hits in static lists that the static
 * getters read.
 */
public class GetRemoteSearchHttpTask extends HttpTask {

    private TibahMobileResult tibahMobileResult;

    private static ArrayList<Flight> flightResult;
    private static ArrayList<Others> otherResult;
    private String searchText;
    private Activity currentactivity;

    public GetRemoteSearchHttpTask(Activity currentactivity, String searchText) {
        super();
        // The static result lists are reset here, so results from the previous search are
        // discarded when a new task is built.
        flightResult = new ArrayList<Flight>();
        otherResult = new ArrayList<Others>();
        this.currentactivity = currentactivity;
        this.searchText = searchText;

    }

    @Override
    public HttpPost createHttpUriRequest() {
        String postRegPayloadJson = "";
        // JSONObject.quote escapes the user's search text. The airport code and language are
        // inserted as they are, and a null selected airport throws here.
        postRegPayloadJson = "{\"RemoteSearch\" : {  \"searchText\" : " + JSONObject.quote(searchText) + ",  \"airportCode\" : \"" + TibahMobileManager.getSelectedAirport().getCode() + "\",  \"languageCode\" : \"" + TibahMobileManager.getApplicationLanguage().toLowerCase() + "\"}}";
        String url = TibahMobileManager.MAIN_APP_URL + "/tibah-mobile-cms/api/Tools/RemoteSearch";
        HttpPost postRequest = new HttpPost(url);
        try {
            postRequest.setEntity(new StringEntity(postRegPayloadJson, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();

        }

        return postRequest;

    }


    @Override
    public int processResponseBody(InputStream responseBody, int statusCode) throws Exception {
        int result = statusCode;

        JSONObject json = parseJsonFromInputStream(responseBody);

        if (statusCode == 200) {

            // This replaces the list created in the constructor with whatever parseFlights
            // returns.
            flightResult = TibahMobileManager.parseFlights(json.getJSONArray("flights"));

            String StaticPageId;
            String Title;
            String SubTitle;
            String Description;
            JSONArray otherarray = json.getJSONArray("others");
            // All four fields are required for every "others" entry: getString throws on the first
            // one missing.
            for (int i = 0; i < otherarray.length(); i++) {
                JSONObject other = otherarray.getJSONObject(i);

                StaticPageId = other.getString("StaticPageId");
                Title = other.getString("Title");
                SubTitle = other.getString("SubTitle");
                Description = other.getString("Description");

                Others otherObject = new Others();
                otherObject.setStaticPageID(StaticPageId);
                otherObject.setTitle(Title);
                otherObject.setSubTitle(SubTitle);
                otherObject.setDescription(Description);
                otherResult.add(otherObject);
            }

            result = TibahMobileManager.TIBAH_MOBILE_REMOTE_SEARCH_CODE;


        }

        return result;
    }


    /**
     * @return the tibahMobileResult
     */
    public TibahMobileResult getTibahMobileResult() {
        return tibahMobileResult;
    }

    public static ArrayList<Flight> getFlightResult() {
        return flightResult;
    }

    public static ArrayList<Others> getOtherResult() {
        return otherResult;
    }


}
