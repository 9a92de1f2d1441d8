/*
 * Shows the page named by TibahMobileManager's current page file name: its title, a header image
 * and its content in a list. On creation it starts a version check, passing the cached page's
 * version or 0 when no page is cached. When the task reports the page-updated code, onTaskFinished
 * fetches the page again and refreshes the title, header image and list adapter. Header images are
 * loaded with Picasso into a Target that sets the list's header bitmap.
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

public class DetailPageFragment extends BaseFragment implements TaskObserver {

    private ImageView closeImageView;
    protected TextView pageLabelTextView;
    protected TwitterCoverListView listView;
    protected Page currentPage;
    /**
     * Picasso keeps only a weak reference to a Target, so this field keeps the target alive until
     * the image arrives; failures are ignored and the header stays as it was.
     */
    private Target headerImageTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (listView != null)
                listView.setHeaderImage(bitmap);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {}

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {}
    };

    public DetailPageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_page, container, false);
        TibahMobileManager.setTibahMobileActivity(getActivity());
        // The page comes from the manager's cache and may be null before any download.
        currentPage = TibahMobileManager.getCurrentPage(TibahMobileManager.getPageFileName());

        pageLabelTextView = (TextView) rootView.findViewById(R.id.pageLabelTextView);

        closeImageView = (ImageView) rootView.findViewById(R.id.closeImageView);
        final View parent = (View) closeImageView.getParent();
        parent.post( new Runnable() {
            public void run() {
                final Rect rect = new Rect();
                closeImageView.getHitRect(rect);
                rect.top -= 100;    // increase top hit area
                rect.left -= 100;   // increase left hit area
                rect.bottom += 100; // increase bottom hit area
                rect.right += 100;  // increase right hit area
                parent.setTouchDelegate( new TouchDelegate( rect, closeImageView));
            }
        });
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        listView = (TwitterCoverListView) rootView.findViewById(R.id.layout_listview);

        if (currentPage != null) {
            pageLabelTextView.setText(currentPage.getTitle());
            // Passes the cached version so the check can detect a newer copy and answer with the
            // page-updated code.
            checkUpdatedDataForShownPage(currentPage.getFileName(), currentPage.getVersionNumber(), false);
            Picasso.with(getActivity()).load(currentPage.getHeaderImageForPhone()).into(headerImageTarget);
        } else {
            pageLabelTextView.setText("");
            TibahMobileManager.getApplicationLanguage();
            String fileName = TibahMobileManager.getPageFileName();
            // With no cached page, version 0 is sent for the page file name.
            checkUpdatedDataForShownPage(fileName, 0, false);
        }

        // Fill the list with the page content
        listView.setAdapter(new TibahMobileStaticPageAdapter(getActivity(), currentPage));
        // If currentPage was null, the adapter is built with null until onTaskFinished replaces
        // it.
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    private void checkUpdatedDataForShownPage(String targetFileName, int targetVersionNumber, boolean interuptProgress)
    {
        CheckVersionHttpTask checkVersionTask = new CheckVersionHttpTask(getActivity(), targetFileName, targetVersionNumber);
        checkVersionTask.setCurrentActivity(getActivity());
        checkVersionTask.start(getActivity(), this, interuptProgress, TibahMobileManager.getApplicationLanguage().equals("AR")?"جاري التحميل...":"Loading...", "", false);
    }

    @Override
    public void onTaskFinished(Task task, int resultCode) {
        // Only the page-updated code refreshes the screen; other results keep the current content.
        if (resultCode ==  TibahMobileManager.TIBAH_MOBILE_PER_PAGE_UPDATED_CODE) { //check of request has succeeded
            currentPage = TibahMobileManager.getCurrentPage(TibahMobileManager.getPageFileName());
            if (currentPage != null) {
                if (pageLabelTextView != null) {
                    // A null title is shown as an empty label.
                    pageLabelTextView.setText(currentPage.getTitle() != null ? currentPage.getTitle() : "");
                }
                // Reloads the header into the same Target, replacing the earlier header image once
                // it arrives.
                Picasso.with(getActivity()).load(currentPage.getHeaderImageForPhone()).into(headerImageTarget);
                if (listView != null)
                    listView.setAdapter(new TibahMobileStaticPageAdapter(getActivity(), currentPage));
            }
        }
    }

    @Override
    public void onResume() {
        MainActivity.lockUnlock(true);
        super.onResume();
    }
}
