/*
 * Sets up the process at start: it wraps the base context through LocaleUtils, stores itself and
 * its context in static fields, applies the saved language, and builds the shared animations and
 * analytics. Then, depending on two AirportAppState checks, it either queues work for AppActivity
 * or requests a stop for it.
 */
package com.brirovel.tibahairport.core;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Locale;

import bootstrap.AppInitializer;

import app.navigation.LocaleUtils;
import app.navigation.AppActivity;

import app.util.AirportAppState;

/**
 * Application subclass that holds process-wide state: an active flag, the application context, the
 * analytics instance and two shared animations. It gives WorkManager its configuration, so
 * WorkManager starts when it is first asked for.
 */
public class TibahMobileApplication extends Application implements androidx.work.Configuration.Provider {

    /**
     * Only the two static methods below change this flag. It starts false until activityResumed is
     * first called.
     */
    public static boolean active = false;
    public static void activityPaused(){
        active = false;
    }
    public static void activityResumed(){
        active = true;
    }

    /**
     * Set in onCreate, so getAppContext returns null if it is called earlier, for example during
     * attachBaseContext.
     */
    private static Context appContext;
    private static FirebaseAnalytics analytics;

    public static Context getAppContext(){
        return appContext;
    }

    public static FirebaseAnalytics getAnalytics(){
        return analytics;
    }

    private Animation blinkAnimation, fadeAnimation;

    private void initAnalytics(){
        analytics = FirebaseAnalytics.getInstance(this);
    }

    private void initAnimations(){

        // Fades from invisible to opaque over 600 ms after a 20 ms offset. REVERSE with INFINITE
        // repeats then plays it out and in again without end.
        blinkAnimation = new AlphaAnimation(0.0f, 1.0f);
        blinkAnimation.setDuration(600);
        blinkAnimation.setStartOffset(20);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setRepeatCount(Animation.INFINITE);

        // No duration is set here, so it keeps Animation's default unless a caller sets one.
        fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
    }

    @Override
    protected void attachBaseContext(Context base) {
        AppInitializer.initialize(this);

        super.attachBaseContext(LocaleUtils.wrapContext(base));
    }

    @Override
    public androidx.work.Configuration getWorkManagerConfiguration() {
        return new androidx.work.Configuration.Builder().build();
    }

    public Animation getBlinkAnimation(){
        return blinkAnimation;
    }

    public Animation getFadeAnimation(){
        return fadeAnimation;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LocaleUtils.wrapContext(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AirportAppState.setApplication(this);

        appContext = getApplicationContext();
        String lan = LocaleUtils.getLanguage(getApplicationContext());
        LocaleUtils.applyLanguage(this, lan);
        initAnimations();
        initAnalytics();
        // Work for AppActivity is queued only when notifications are selected and location
        // permission is held. Otherwise a stop is requested for the same component.
        if(AirportAppState.isNotificationSelected() && AirportAppState.hasLocationPermission(appContext)){
            Intent serviceIntent = new Intent(getApplicationContext(), AppActivity.class);
            AppActivity.enqueueWork(getApplicationContext(), serviceIntent);
        }
        else {
            Intent serviceIntent  = new Intent(getApplicationContext(), AppActivity.class);
            stopService(serviceIntent);
        }

    }
}
