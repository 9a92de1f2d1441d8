/*
 * Turns the "results" array of a JSON object into Point models on a background thread. It then
 * hands the list and the fromWhere tag to a listener on the UI thread. The JSON object and tag
 * come in through the constructor. The listener must be set before the task finishes, because
 * onPostExecute calls it directly.
 */
package com.brirovel.tibahairport.components;

import android.os.AsyncTask;

import com.brirovel.tibahairport.models.Point;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AugmentedJsonParser extends AsyncTask<URL, Integer, Long> {

    private static final String TAG = "JsonParser";
    private JSONArray resultsJsonArray = null;
    private OnAugmentedJsonParserListener onparsingfinishedlistener;
    public ArrayList<Point> points;
    JSONObject json;
    String fromWhere;

    public AugmentedJsonParser(JSONObject json, String fromWhere) {
        this.json = json;
        this.fromWhere = fromWhere;
    }

    public void setonParsingFinishedListener(OnAugmentedJsonParserListener listener) {
        onparsingfinishedlistener = listener;
    }

    @Override
    protected Long doInBackground(URL... arg0) {
        getJsonArray();
        return null;

    }

    public void getJsonArray() {
        // Each call starts a new list. On a JSONException, parsing stops and points keeps the
        // entries parsed before the failing one.
        points = new ArrayList<Point>();
        try {
            resultsJsonArray = json.getJSONArray("results");

            for (int i = 0; i < resultsJsonArray.length(); i++) {
                JSONObject curGeometryJsonObject = resultsJsonArray.getJSONObject(i);
                // id, lat, lng and title are required, so a missing key throws and ends the loop.
                // The other fields default to "" when absent, and rate defaults to "-1".
                String id = curGeometryJsonObject.getString("id");
                String latitude = curGeometryJsonObject.getString("lat");
                String longitude = curGeometryJsonObject.getString("lng");
                String title = curGeometryJsonObject.getString("title");
                String titleAR = curGeometryJsonObject.has("titleAR") ? curGeometryJsonObject.getString("titleAR") : "";
                String image = curGeometryJsonObject.has("image") ? curGeometryJsonObject.getString("image") : "";
                String webpage = curGeometryJsonObject.has("webpage") ? curGeometryJsonObject.getString("webpage") : "";
                String webpageAR = curGeometryJsonObject.has("webpageAR") ? curGeometryJsonObject.getString("webpageAR") : "";
                String rate = curGeometryJsonObject.has("rate") ? curGeometryJsonObject.getString("rate") : "-1";

                Point point = new Point();
                point.setID(id);
                point.setLatitude(latitude);
                point.setLongitude(longitude);
                point.setTitle(title);
                point.setTitleAR(titleAR);
                point.setImage(image);
                point.setRate(rate);
                point.setWebpage(webpage);
                point.setWebpageAR(webpageAR);

                points.add(point);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onPostExecute(Long result) {
        // This runs on the UI thread after doInBackground finishes.
        onparsingfinishedlistener.onParsingFinished(points, fromWhere);
    }
}
