/*
 * Feeds PointsLoader the JSON the server returns for one point type and calls its AsyncTask steps
 * directly on the test thread, so the listener runs before load returns. It checks that the
 * category label is passed through unchanged, what a full point holds and the values a point gets
 * when optional keys are absent.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;

import com.brirovel.tibahairport.models.Point;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PointsLoaderTest {

    private final ArrayList<Point> loaded = new ArrayList<Point>();
    private String loadedCategory;

    private void load(String type, String category) throws Exception {
        // StandInServer.start() returns the base URL; the same call later gives the prefix the
        // expected web page must start with.
        URL url = new URL(StandInServer.start() + "api/poi/?type=" + type + "&time=" + System.currentTimeMillis());
        // The reply is read and parsed here, so the loader receives only the JSONObject, never the
        // URL.
        PointsLoader loader = new PointsLoader(new JSONObject(new String(url.openStream().readAllBytes(), StandardCharsets.UTF_8)), category);
        loader.setListener(new PointsCallback() {
            @Override
            public void onPointsLoaded(ArrayList<Point> points, String category) {
                loaded.addAll(points);
                loadedCategory = category;
            }
        });
        // doInBackground then onPostExecute, in that order, run the same steps execute would run,
        // without any threads.
        loader.doInBackground();
        loader.onPostExecute(null);
    }

    @Test
    public void aCategoryGivesTheServersPointsOfThatType() throws Exception {
        load("restaurants", "restoran");
        // The category is the caller's own label, "restoran" for type "restaurants", not a value
        // from the server.
        assertEquals("restoran", loadedCategory);
        assertEquals(3, loaded.size());
        Point food = loaded.get(0);
        assertEquals("101", food.getID());
        assertEquals("Food Court", food.getTitle());
        assertEquals("ساحة الطعام", food.getTitleAR());
        assertEquals("4", food.getRate());
        // The web page is stored as an absolute URL starting at the server's base address.
        assertEquals(StandInServer.start() + "pages?page=food-court", food.getWebpage());
        // A point without the optional keys has no rate, image or page.
        Point dates = loaded.get(2);
        assertEquals("-1", dates.getRate());
        assertEquals("", dates.getImage());
        assertEquals("", dates.getWebpage());
    }

    @Test
    public void aCategoryWithoutPointsGivesAnEmptyList() throws Exception {
        load("parking", "other");
        assertEquals("other", loadedCategory);
        // A type with no points still calls the listener, with an empty list and the given
        // category.
        assertEquals(0, loaded.size());
    }
}
