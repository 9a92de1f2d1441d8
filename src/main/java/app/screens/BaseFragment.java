/*
 * Thin wrappers that expose the Fragment's resource strings, host activity, root view and activity
 * launch under public names for screen fragments.
 */
package app.screens;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base class of the screen fragments.
 */
public class BaseFragment extends Fragment {

    public String getStringRes(int resId) {
        return getString(resId);
    }

    /**
     * Formats the resource string with the given arguments through getString.
     */
    public String getFormattedString(int resId, Object... formatArgs) {
        return getString(resId, formatArgs);
    }

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public View getRootView() {
        return getView();
    }

    public void startIntent(Intent intent) {
        startActivity(intent);
    }
}
