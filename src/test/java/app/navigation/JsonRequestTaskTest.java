/*
 * Runs JsonRequestTask against URLs under AirportAppState.mobileAppUrl and records what its
 * listener receives. fetch blocks on the task and then idles the main looper, so any callback
 * posted to the main thread has run before the assertions read the reply.
 */
package app.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import app.util.AirportAppState;
import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class JsonRequestTaskTest {

    /**
     * Slot 0 holds the JSONObject and slot 1 the label the listener got; each fetch overwrites
     * both.
     */
    private final Object[] reply = new Object[2];

    private void fetch(String url, String label) throws Exception {
        JsonRequestTask task = new JsonRequestTask();
        task.configure(new ResponseListener() {
            @Override
            public void onResult(JSONObject object, String label) {
                reply[0] = object;
                reply[1] = label;
            }
        }, url, label);
        // Waits at most 15 seconds; a slower reply fails the test with a timeout.
        task.execute().get(15, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pointsOfOneTypeReachTheListenerUnderTheirLabelAndAReplyThatIsNoJsonAsNull() throws Exception {
        StandInServer.start();
        fetch(AirportAppState.mobileAppUrl + "api/poi/?type=gates&time=" + System.currentTimeMillis(), "gate");
        assertEquals("gate", reply[1]);
        JSONArray points = ((JSONObject) reply[0]).getJSONArray("results");
        // Every point's "lat" must parse as a number; parseDouble throws and fails the test
        // otherwise.
        for (int i = 0; i < points.length(); i++) {
            Double.parseDouble(points.getJSONObject(i).getString("lat"));
        }
        assertEquals(true, points.length() > 0);

        // A web page is no JSON: the listener gets null.
        fetch(AirportAppState.mobileAppUrl + "videos/guide-phone-en.mp4", "gate");
        assertNull(reply[0]);
    }
}
