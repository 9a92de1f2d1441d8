/*
 * Shows a static content page as a full-screen dialog: it reads the page named by
 * TibahMobileManager.getPageFileName(), fills the title, header image and list from it, and starts
 * a CheckVersionHttpTask with itself as observer. When that task reports
 * TIBAH_MOBILE_PER_PAGE_UPDATED_CODE, onTaskFinished reads the page again and rebuilds the same
 * views. The fields currentPage, pageLabelTextView and listView are shared by onCreateView,
 * onTaskFinished and headerImageTarget, so onCreateView must have run before either callback can
 * touch them.
 */
package com.brirovel.tibahairport.fragments;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.adapters.TibahMobileStaticPageAdapter;
import com.brirovel.tibahairport.components.TwitterCoverListView;
import com.brirovel.tibahairport.core.TibahMobileManager;
import com.brirovel.tibahairport.models.Page;
import com.brirovel.tibahairport.tasks.CheckVersionHttpTask;
import com.brirovel.tibahairport.tasks.Task;
import com.brirovel.tibahairport.tasks.TaskObserver;

public class TermOfServicesFragment extends DialogFragment implements TaskObserver {
    protected TwitterCoverListView listView;
    protected TextView pageLabelTextView;
    protected Page currentPage;
    private ImageView closeImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog is built, so the full-screen theme
        // applies to it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FULLSCREEN_DIALOG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup layout = (ViewGroup) inflater.inflate(R.layout.fragment_page, container, false);
        // The activity is registered with the manager before any page lookup in this method.
        TibahMobileManager.setTibahMobileActivity(getActivity());
        currentPage = TibahMobileManager.getCurrentPage(TibahMobileManager.getPageFileName());
        pageLabelTextView = layout.findViewById(R.id.pageLabelTextView);
        closeImageView = layout.findViewById(R.id.closeImageView);

        final View parent = (View) closeImageView.getParent();  // enlarge the close button's hit area through its parent
        // Posting defers the hit-rect read until after layout; before layout getHitRect would
        // report an empty rect. For example, a 48x48 px button at (10,10) gets a touch area of
        // (-90,-90) to (158,158).
        parent.post(new Runnable() {
            public void run() {
                final Rect rect = new Rect();
                closeImageView.getHitRect(rect);
                rect.top -= 100;    // increase top hit area
                rect.left -= 100;   // increase left hit area
                rect.bottom += 100; // increase bottom hit area
                rect.right += 100;  // increase right hit area
                parent.setTouchDelegate(new TouchDelegate(rect, closeImageView));
            }
        });
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        listView = layout.findViewById(R.id.layout_listview);
        if (currentPage != null) {
            pageLabelTextView.setText(currentPage.getTitle());
            // With a cached page, its own file name and version number are sent to the check, and
            // false keeps the progress dialog hidden.
            checkUpdatedDataForShownPage(currentPage.getFileName(), currentPage.getVersionNumber(), false);
            Picasso.with(getActivity())
                    .load(currentPage.getHeaderImageForPhone())
                    .into(headerImageTarget);
        } else {
            // No page is stored yet, so the title is blank and the check is sent the manager's
            // file name with 0 as the known version.
            pageLabelTextView.setText("");
            TibahMobileManager.getApplicationLanguage();
            checkUpdatedDataForShownPage(TibahMobileManager.getPageFileName(), 0, false);
        }

        // The adapter is built even when currentPage is null; onTaskFinished installs a new
        // adapter once an updated page is available.
        listView.setAdapter(new TibahMobileStaticPageAdapter(getActivity(), currentPage));
        TibahMobileManager.sendGAScreen("Term of Services Page");
        return layout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void checkUpdatedDataForShownPage(String pageFileName, int currentVersionNumber, boolean showProgressDialog) {
        CheckVersionHttpTask checkVersionHttpTask = new CheckVersionHttpTask(getActivity(), pageFileName, currentVersionNumber);
        checkVersionHttpTask.setCurrentActivity(getActivity());
        // The loading message is the Arabic text when the app language is "AR", otherwise
        // "Loading...".
        checkVersionHttpTask.start(getActivity(), this, showProgressDialog, TibahMobileManager.getApplicationLanguage().equals("AR") ? "جاري التحميل..." : "Loading...", "", false);
    }

    @Override
    public void onTaskFinished(Task task, int resultCode) {
        // Only the per-page-updated code refreshes the views; any other result leaves what
        // onCreateView built.
        if (resultCode == TibahMobileManager.TIBAH_MOBILE_PER_PAGE_UPDATED_CODE) {
            // The page is looked up again by the manager's current file name, not by the old
            // currentPage's name.
            currentPage = TibahMobileManager.getCurrentPage(TibahMobileManager.getPageFileName());
            if (currentPage != null) {
                pageLabelTextView.setText(currentPage.getTitle());
                Picasso.with(getActivity())
                        .load(currentPage.getHeaderImageForPhone())
                        .into(headerImageTarget);
                listView.setAdapter(new TibahMobileStaticPageAdapter(getActivity(), currentPage));
            }
        }
    }

    /**
     * Picasso holds targets weakly, so keeping this one in a field stops it being collected before
     * the bitmap arrives.
     */
    private Target headerImageTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            //Set it as the list's header image
            if (listView != null) {
                // The loaded bitmap becomes the list's header image; the null check skips it when
                // the list view is not set.
                listView.setHeaderImage(bitmap);
            }
        }

        @Override
        public void onBitmapFailed(Drawable arg0) {
        }

        @Override
        public void onPrepareLoad(Drawable arg0) {
        }
    };

    @Override
    public void onResume() {
        // The lock call runs before the superclass's onResume each time the dialog resumes.
        MainActivity.lockUnlock(true);
        super.onResume();
    }
}
