package app.navigation;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.brirovel.tibahairport.core.TibahMobileApplication;

/**
 * The beacon monitoring service. onHandleWork only casts the application object, which fails if
 * it is a different class. Work is queued under one fixed job id.
 */
public class AppActivity extends JobIntentService {
    static final int JOB_ID = 474748;

    public static void enqueueWork(Context context, Intent work) {
        enqueueWork(context, AppActivity.class, JOB_ID, work);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        TibahMobileApplication application = (TibahMobileApplication) getApplication();
    }

}
