package app.navigation;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.brirovel.tibahairport.core.TibahMobileApplication;

/**
 * The beacon monitoring service. onHandleWork only casts the application object, which fails if
 * it is a different class.
 */
public class AppActivity extends JobIntentService {

    @Override
    protected void onHandleWork(@NonNull Intent intent) {

        TibahMobileApplication application = (TibahMobileApplication) getApplication();
    }

}
