/*
 * Shows a content page in a dialog: a title, a header image loaded with Picasso into a cover list,
 * and the page body through a StaticPageAdapter. When created, the dialog loads the page it
 * already holds by file name and version, or loads the shared current URL with version 0.
 * PageLoadTask reports back to onRequestFinished, which reads the cached page for the current URL
 * and fills the title, image and list. On destroy, the dialog sets the shared current URL back to
 * the parent URL set by the caller.
 */
package app.screens;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.components.TwitterCoverListView;
import com.brirovel.tibahairport.models.Page;
import app.adapters.StaticPageAdapter;
import app.network.PageLoadTask;
import app.network.TaskListener;
import app.network.ProgressRequestTask;
import app.util.AirportAppState;

public class FoodBeverageDialog extends DialogFragment implements TaskListener {
	private Activity activity;
	private ImageView closeImage;
	protected TwitterCoverListView coverListView;
	protected TextView titleLabel;
	/**
	 * May be set before the view is created to pick a known page; otherwise it is filled from the
	 * page cache when the request finishes.
	 */
	protected Page page;
	/**
	 * Must be set through setParentUrl before the dialog is destroyed, because onDestroy writes
	 * this value back as the current URL.
	 */
	private String parentUrl;

	@Override
	public void onRequestFinished(ProgressRequestTask task, int requestCode) {
		if (requestCode == AirportAppState.pageRequestCode){
			// The page is looked up by the shared current URL, so that URL must still name this
			// page when the task finishes.
			page = AirportAppState.getCachedPage(AirportAppState.getCurrentUrl());
			if (page != null){
				if (titleLabel != null){
					// A null title becomes an empty string.
					titleLabel.setText(page.getTitle()!=null?page.getTitle():"");
				}
				Picasso.with(activity).
				load(page.getHeaderImageForPhone()).
				into(pictureCallback);

				if (coverListView != null) {
					coverListView.setAdapter(new StaticPageAdapter(activity, page));
				}
			}
		}
	}
	
	/**
	 * Picasso keeps only a weak reference to a Target, so holding it in a field keeps the callback
	 * alive until the bitmap arrives. Load failures and placeholders are ignored.
	 */
	private Target pictureCallback = new Target() {
        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {}

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {}

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (coverListView != null){
                coverListView.setHeaderImage(bitmap);
            }
        }
    };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_food_beverage, container, false);
		
		activity = getActivity();
		closeImage = (ImageView) view.findViewById(R.id.closeImageView);
		titleLabel = (TextView) view.findViewById(R.id.pageLabelTextView);
		coverListView = (TwitterCoverListView) view.findViewById(R.id.layout_listview);
		// The touch delegate is set on the close icon's parent view, so that view is where the
		// larger hit area takes effect.
		final View parentView = (View) closeImage.getParent();
		// Enlarge the close button's touch area
	    parentView.post(new Runnable() {
	        public void run() {
	            final Rect r = new Rect();
	            closeImage.getHitRect(r);
	            r.top -= 100;
	            r.left -= 100;
	            r.bottom += 100;
	            r.right += 100;
	            parentView.setTouchDelegate( new TouchDelegate( r , closeImage));
	        }
	    });
		
		closeImage.setOnClickListener(new OnClickListener(){
			public void onClick(View v) {
				dismiss();
			}
		});
		
		if (page != null){
			titleLabel.setText(page.getTitle());
			// A page that is already held is reloaded with its stored version number, and its
			// title and header image are shown at once.
			loadPage(page.getFileName(), page.getVersionNumber(), false);
			Picasso.with(activity).
			load(page.getHeaderImageForPhone()).
	        into(pictureCallback);
		} else {
			titleLabel.setText("");
			// Version 0 is passed when nothing is held yet, and the title stays empty until
			// onRequestFinished sets it.
			loadPage(AirportAppState.getCurrentUrl(), 0, false);
		}
		
		coverListView.setAdapter(new StaticPageAdapter(activity, page));
		
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onLowMemory() {
	    super.onLowMemory();
	}
	
	@Override
    public void onDestroy(){
        super.onDestroy();
        // Restoring the parent URL after this dialog leaves lets later cache lookups by the
        // current URL find the page underneath.
        page = null;
        // The page under the dialog is again the current one.
        AirportAppState.setCurrentUrl(parentUrl);
    }

	public void setParentUrl(String parentUrl) {
		this.parentUrl = parentUrl;
	}
	
	/**
	 * The dialog itself is the listener, so results arrive in onRequestFinished. The loading text
	 * is always passed, although callers here pass false for showProgress.
	 */
	private void loadPage(String url, int versionNumber, boolean showProgress){
		PageLoadTask pageTask = new PageLoadTask(activity, url, versionNumber);
		pageTask.setActivity(activity);
		pageTask.start(activity, this, showProgress, getString(R.string.loading), "", false);
	}

}
