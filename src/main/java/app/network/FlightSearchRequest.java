/*
 * Sends the search text, with the current airport code and app language, as a JSON POST to the
 * remote search endpoint, and parses the reply into flights and other page results. The
 * constructor resets both static result lists, createRequest builds the body, and parseResponse
 * fills the lists. Callers then read the lists through the static getters. Because the lists are
 * static, constructing a new search empties whatever an earlier search left there.
 */
package app.network;

import android.app.Activity;

import com.brirovel.tibahairport.models.Flight;
import com.brirovel.tibahairport.models.Others;

import java.io.InputStream;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

import app.navigation.LocaleUtils;
import app.util.AirportAppState;

public class FlightSearchRequest extends FlightRequestTask {


    /**
     * Static, so shared by every instance. parseResponse replaces this list wholesale with the
     * parsed flights rather than appending to it.
     */
    private static ArrayList<Flight> flightResult;
    private static ArrayList<Others> otherResult;
    private String searchText;
    private Activity currentactivity;

    public FlightSearchRequest(Activity currentactivity, String searchText) {
        super();
        flightResult = new ArrayList<Flight>();
        otherResult = new ArrayList<Others>();
        this.currentactivity = currentactivity;
        this.searchText = searchText;

    }

    @Override
    public HttpPost createRequest() {
        String postRegPayloadJson = "";
        // Only searchText goes through JSONObject.quote, which adds the surrounding quotes and
        // escapes characters such as quotes and backslashes. The airport code and the lower-cased
        // language are placed inside literal quotes as they are.
        postRegPayloadJson = "{\"RemoteSearch\" : {  \"searchText\" : " + JSONObject.quote(searchText) + ",  \"airportCode\" : \"" + AirportAppState.getCurrentAirport().getCode() + "\",  \"languageCode\" : \"" + LocaleUtils.getLanguage().toLowerCase() + "\"}}";
        String url = AirportAppState.mobileAppUrl + "/tibah-mobile-cms/api/Tools/RemoteSearch";
        HttpPost postRequest = new HttpPost(url);
        try {
            postRequest.setEntity(new StringEntity(postRegPayloadJson, "UTF-8"));
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();

        }

        return postRequest;

    }


    @Override
    public int parseResponse(InputStream responseBody, int statusCode) throws Exception {
        int result = statusCode;

        // The body is parsed before the status check, so it is read for every status.
        JSONObject json = parseJson(responseBody);

        // On any status but 200 the lists keep whatever they already held, and the raw status code
        // is returned.
        if (statusCode == 200) {

            flightResult = AirportAppState.parseFlights(json.getJSONArray("flights"));

            String StaticPageId;
            String Title;
            String SubTitle;
            String Description;
            // Both "flights" and "others" must be present, and each "others" entry must carry all
            // four string keys; otherwise the getJSON or getString call throws out of
            // parseResponse. Entries are appended to the list the constructor created.
            JSONArray otherarray = json.getJSONArray("others");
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

            result = AirportAppState.flightSearchTicket;


        }

        return result;
    }



    public static ArrayList<Flight> getFlights() {
        return flightResult;
    }

    public static ArrayList<Others> getOtherResults() {
        return otherResult;
    }

}
