/*
 * Shows a page as a list with a cover header image, a title and a close icon. The page comes from
 * the cache for the current URL: onCreateView shows it at once and starts a load by file name and
 * version, or by the URL with version 0 when nothing is cached. When the load finishes,
 * onRequestFinished re-reads the cache and refreshes the title, header image and list adapter. The
 * header bitmap arrives through coverTarget, which hands it to the cover list view.
 */
package app.screens;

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

import app.adapters.StaticPageAdapter;
import app.network.PageLoadTask;
import app.network.ProgressRequestTask;
import app.network.TaskListener;
import app.util.AirportAppState;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.components.TwitterCoverListView;
import com.brirovel.tibahairport.models.Page;

public class PageListFragment extends BaseFragment implements TaskListener
{
    protected Page page;
    protected TwitterCoverListView coverListView;
    protected TextView pageLabel;
    private ImageView closeImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_page, container, false);
        AirportAppState.setCurrentActivity(getActivity());

        page = AirportAppState.getCachedPage(AirportAppState.getCurrentUrl());
        pageLabel = view.findViewById(R.id.pageLabelTextView);

        closeImageView = view.findViewById(R.id.closeImageView);
        // After layout the icon's hit rect grows by 100 px on each side, and the parent forwards
        // touches there to the icon.
        final View parent = (View) closeImageView.getParent();  // button: the view you want to enlarge hit area
        parent.post( new Runnable() {
            public void run() {
                final Rect rect = new Rect();
                getCloseImageView().getHitRect(rect);
                rect.top -= 100;    // increase top hit area
                rect.left -= 100;   // increase left hit area
                rect.bottom += 100; // increase bottom hit area
                rect.right += 100;  // increase right hit area
                parent.setTouchDelegate( new TouchDelegate( rect , getCloseImageView()));
            }
        });

        closeImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                getActivity().onBackPressed();
            }
        });

        coverListView = view.findViewById(R.id.layout_listview);

        if (page != null)
        {
            pageLabel.setText(page.getTitle());
            loadPage(page.getFileName(), page.getVersionNumber(), false);
            // The header loads asynchronously into coverTarget; that field is set at construction,
            // so it already exists here.
            Picasso.with(getActivity()).load(page.getHeaderImageForPhone()).into(coverTarget);
        }
        else
        {
            pageLabel.setText("");
            loadPage(AirportAppState.getCurrentUrl(), 0, false);
        }

        // Set even when page is null; onRequestFinished installs a new adapter once a page is in
        // the cache.
        coverListView.setAdapter(new StaticPageAdapter(getActivity(), page));

        return view;
    }

    @Override
    public void onResume() {
        MainActivity.setSwipeEnabled(true);
        super.onResume();
    }

    private void loadPage(String fileName, int versionNumber, boolean showProgress)
    {
        PageLoadTask task = new PageLoadTask(getActivity(), fileName, versionNumber);
        task.setActivity(getActivity());
        task.start(getActivity(), this, showProgress, getString(R.string.loading), "",
                false);
    }

    @Override
    public void onRequestFinished(ProgressRequestTask req, int requestCode)
    {
        if (requestCode == AirportAppState.pageRequestCode)
        {
            // Read back from the cache, not from req; if it is still null, the screen keeps what
            // it already shows.
            page = AirportAppState.getCachedPage(AirportAppState.getCurrentUrl());
            if (page != null)
            {
                if (pageLabel != null)
                    pageLabel.setText(page.getTitle() != null ? page.getTitle() : "");
                Picasso.with(getActivity()).load(page.getHeaderImageForPhone()).into(coverTarget);
                if (coverListView != null)
                    coverListView.setAdapter(new StaticPageAdapter(getActivity(), page));
            }
        }
    }

    ImageView getCloseImageView()
    {
        return closeImageView;
    }

    /**
     * Kept in a field because Picasso holds targets only weakly, so a local target could be
     * collected before the bitmap arrives. Failure and placeholder callbacks do nothing, so a
     * failed load leaves the header unchanged.
     */
    private Target coverTarget = new Target()
    {
        @Override
        public void onBitmapLoaded(Bitmap b, Picasso.LoadedFrom from)
        {
            if (coverListView != null)
                coverListView.setHeaderImage(b);
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable)
        {

        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable)
        {

        }
    };
}
