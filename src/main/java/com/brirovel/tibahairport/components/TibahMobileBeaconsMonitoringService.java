/*
 * Queues intents for background work through JobIntentService under the fixed job ID 474747.
 * onHandleWork runs off the main thread and casts the application object to
 * TibahMobileApplication.
 */
package com.brirovel.tibahairport.components;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.brirovel.tibahairport.core.TibahMobileApplication;

public class TibahMobileBeaconsMonitoringService extends JobIntentService {
    static final int JOB_ID = 474747;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, TibahMobileBeaconsMonitoringService.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {
        TibahMobileApplication tibahMobileApplication = (TibahMobileApplication) getApplication();
    }
}
