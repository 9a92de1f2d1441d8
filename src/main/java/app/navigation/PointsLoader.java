/*
 * Turns a JSON response into a list of Point objects off the UI thread, then passes the list and
 * its category to a PointsCallback. The response and category come in through the constructor.
 * setListener must be called before execute, because onPostExecute calls the listener without a
 * null check. parsePoints can also be called directly, which fills the public points field
 * synchronously.
 */
package app.navigation;

import android.os.AsyncTask;

import com.brirovel.tibahairport.models.Point;

import java.net.URL;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointsLoader extends AsyncTask<URL, Integer, Long> {


    public ArrayList<Point> points;
    String category;
    JSONObject response;
    private PointsCallback listener;

    public PointsLoader(JSONObject response, String category) {
        super();
        this.response = response;
        this.category = category;
    }

    private JSONArray results = null;

    @Override
    protected Long doInBackground(URL... urls) {
        parsePoints();
        return null;
    }

    public void parsePoints() {
        // The list is created before parsing, so a failure still leaves a non-null list. For
        // example, if entry 3 lacks "lat", the list holds entries 0 to 2.
        points = new ArrayList<Point>();
        try {

            // get the array of results
            results = response.getJSONArray("results");

            // loop through each object
            for (int i = 0; i < results.length(); i++) {

                JSONObject pointObj = results.getJSONObject(i);

                // id, lat, lng and title are required; getString throws when any is missing, which
                // ends the loop.
                String id = pointObj.getString("id");
                String latitude = pointObj.getString("lat");
                String longitude = pointObj.getString("lng");
                String title = pointObj.getString("title");
                // Optional fields default to empty strings, and rate defaults to "-1" when absent.
                String imageURL = "";
                String titleAR = "";
                String webpage = "";
                String webpageAR = "";
                String rate = "-1";
                if (pointObj.has("titleAR"))
                    titleAR = pointObj.getString("titleAR");
                if (pointObj.has("image"))
                    imageURL = pointObj.getString("image");
                if (pointObj.has("webpage"))
                    webpage = pointObj.getString("webpage");
                if (pointObj.has("webpageAR"))
                    webpageAR = pointObj.getString("webpageAR");
                if (pointObj.has("rate"))
                    rate = pointObj.getString("rate");

                Point point = new Point();

                point.setID(id);
                point.setLatitude(latitude);
                point.setLongitude(longitude);
                point.setTitle(title);
                point.setTitleAR(titleAR);
                point.setImage(imageURL);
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
        listener.onPointsLoaded(points, category);
    }

    public void setListener(PointsCallback listener) {
        this.listener = listener;
    }
}
