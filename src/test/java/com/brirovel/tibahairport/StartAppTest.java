package com.brirovel.tibahairport;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.screens.HomeFragment;

/**
 * The app's start: the Application and MainActivity against the backend stand-in, with a
 * screenshot of the first screen in target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp-xhdpi")
public class StartAppTest {

    @Test
    public void startsOnTheHomeScreen() throws Exception {
        MainActivity activity = AppHost.launch();
        AppHost.screenshot(activity, "start");

        // The start screen is identified by the fragment type in the content frame, so a different
        // first screen fails here before the temperature is read.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.contentFrameLayout) instanceof HomeFragment);
        // the weather chip shows the stand-in's temperature for the airport
        TextView temperature = activity.findViewById(R.id.temperaturelabelTextView);
        // Only an optional minus and whole degrees pass, e.g. "27°" or "-3°"; "27.5°", a missing
        // degree sign or an empty label fail.
        assertTrue(temperature.getText().toString().matches("-?\\d+°"));
    }
}
