package app.navigation;

import android.content.Intent;

import com.brirovel.tibahairport.core.TibahMobileApplication;

import app.compat.BaseActivity;

/**
 * handleIntent only casts the application object, which fails if it is a different class.
 */
public class AppActivity extends BaseActivity {

    @Override
    protected void handleIntent(Intent intent) {

        TibahMobileApplication application = (TibahMobileApplication) getApplication();
    }

}
