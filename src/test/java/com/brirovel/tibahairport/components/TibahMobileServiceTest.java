/*
 * Checks through Robolectric that the mobile service shows a saved flight alert as a foreground
 * notification, shows a status passed in the start intent in place of the flight's remark, and
 * stops itself once the alert is cleared. Each step first saves state through AirportAppState and
 * then starts a fresh service instance, so each check rests on what is saved when that start
 * command runs.
 */
package com.brirovel.tibahairport.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.brirovel.tibahairport.models.Flight;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowService;

import app.util.AirportAppState;

@RunWith(RobolectricTestRunner.class)
public class TibahMobileServiceTest {

    /**
     * Builds a service, runs onCreate and one onStartCommand with flags 0 and start id 1, and
     * returns its shadow so foreground and stop state can be read; a null status leaves the extra
     * out.
     */
    private static ShadowService start(String currentStatus) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TibahMobileService.class);
        intent.putExtra(TibahMobileService.EXTRA_REFRESH, true);
        if (currentStatus != null)
            intent.putExtra("currentStatus", currentStatus);
        TibahMobileService service = Robolectric.buildService(TibahMobileService.class, intent).create().startCommand(0, 1).get();
        return shadowOf(service);
    }

    @Test
    public void theSavedAlertIsTrackedInTheForegroundUntilItIsRemoved() throws Exception {
        // A minimal flight: empty origin and destination objects are enough for parseFlights, and
        // the expected title below joins airline code and number as "SV 1432".
        Flight flight = AirportAppState.parseFlights(new JSONArray("[{\"airlineIata\":\"SV\",\"flightNumber\":\"1432\","
                + "\"flightLeg\":\"DEPARTURE\",\"remark\":{\"remarkEn\":\"BOARDING\"},"
                + "\"path\":{\"destination\":{},\"origin\":{}}}]")).get(0);
        AirportAppState.saveFlightAlert(flight);

        ShadowService tracking = start(null);
        Notification notification = tracking.getLastForegroundNotification();
        assertEquals("SV 1432", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("BOARDING", notification.extras.getString(Notification.EXTRA_TEXT));
        assertFalse(tracking.isStoppedBySelf());

        // A pushed status is shown instead of the saved remark.
        assertEquals("Gate changed to A5", start("Gate changed to A5").getLastForegroundNotification()
                .extras.getString(Notification.EXTRA_TEXT));

        // Clearing the alert with null must make the next start leave the foreground and stop
        // itself.
        AirportAppState.saveFlightAlert(null);
        ShadowService stopped = start(null);
        assertTrue(stopped.isStoppedBySelf());
        assertTrue(stopped.isForegroundStopped());
    }
}
