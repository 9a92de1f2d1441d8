/*
 * Shows a static content page in a full-screen dialog, chosen by the current URL key kept in
 * AirportAppState. onCreateView looks up the cached page for that key. With a cached page it shows
 * the title and header image and loads that page's file and version; without one it clears the
 * title and loads the key itself with version 0. When the load reports the page request code,
 * onRequestFinished reads the cache again and, if the page is there, refreshes the title, header
 * and list adapter.
 */
package app.screens;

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

import androidx.fragment.app.DialogFragment;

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

public class TermsOfServiceFragment extends DialogFragment implements TaskListener {

	protected TextView pageLabel;
	protected Page page;
	
	protected TwitterCoverListView listView;

	private ImageView closeButton;
    /**
     * Held in a field because Picasso keeps only a weak reference to a Target, so one created
     * inline could be collected before its bitmap arrives.
     */
    private Target headerTarget = new Target() {
        @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        	if ( listView != null )
        		listView.setHeaderImage(bitmap);
        }
        @Override public void onBitmapFailed(Drawable errorDrawable) {
        }
        @Override public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };
    
	
	public TermsOfServiceFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_page,
				container, false);
		// Makes this dialog's activity the current one in AirportAppState, for code that later
		// reads it from there.
		AirportAppState.setCurrentActivity(getActivity());
		page = AirportAppState.getCachedPage(AirportAppState.getCurrentUrl());
		
		pageLabel = (TextView) view.findViewById(R.id.pageLabelTextView);
		closeButton = (ImageView) view.findViewById(R.id.closeImageView);
		
		//////////////////////////////////////This code is used to increase the size of image touch area/////////////////////////////////////////////////////
	    
	    final View parentView = (View) closeButton.getParent(); 
		parentView.post(new Runnable() {         
	        public void run() {            
	            Rect bounds = new Rect();            
	            closeButton.getHitRect(bounds); 
	            
	            int clickArea = 100;
	            bounds.top -= clickArea;            
	            bounds.left -= clickArea;            
	            bounds.bottom += clickArea;            
	            bounds.right += clickArea; 
  
	            TouchDelegate touchDelegate = new TouchDelegate(bounds,closeButton);            

	            parentView.setTouchDelegate(touchDelegate);            
	        }
		});
		
		
		closeButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				dismiss();
			   	
			}
		});
		
		listView = (TwitterCoverListView) view.findViewById(R.id.layout_listview);
		
		if(page != null ){
			
			pageLabel.setText(page.getTitle());

			loadPage(page.getFileName(), page.getVersionNumber(), false);
			Picasso.with(getActivity()).load(page.getHeaderImageForPhone()).into(headerTarget);

		}else{
			pageLabel.setText("");

			// With no cached page, the URL key is passed as the file name and 0 as the version.
			loadPage(AirportAppState.getCurrentUrl(), 0, false);

		}

		// Set even when page is null; onRequestFinished replaces the adapter once the loaded page
		// is in the cache.
		listView.setAdapter(new StaticPageAdapter(getActivity(), page));
		
		AirportAppState.logScreenView("Term of Services Page");

		return view;
	}
	
	private void loadPage(String filename, int versionNumber, boolean showProgress) {
		
        PageLoadTask pageTask = new PageLoadTask(getActivity(), filename, versionNumber);
        pageTask.setActivity(getActivity());
        // Both calls in this class pass false for showProgress, so the loading text is passed
        // along with progress display off.
        pageTask.start(getActivity(), this,
        		showProgress, getString(R.string.loading), "",
                false);
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setStyle(DialogFragment.STYLE_NORMAL, R.style.FULLSCREEN_DIALOG);
		
	}

	@Override
	public void onRequestFinished(ProgressRequestTask source, int requestCode) {

		// Other request codes sent to this listener are ignored, and a page still missing from the
		// cache leaves the view unchanged.
		if (requestCode == AirportAppState.pageRequestCode) {
			
			page = AirportAppState.getCachedPage(AirportAppState.getCurrentUrl());
			
			if(page!=null){
				
				pageLabel.setText(page.getTitle());
				Picasso.with(getActivity()).load(page.getHeaderImageForPhone()).into(headerTarget);
				listView.setAdapter(new StaticPageAdapter(getActivity(), page));
				
			}

		}
	}

	
	@Override
	public void onResume() {
		// Swiping on the main screen is turned back on each time this dialog resumes.
		MainActivity.setSwipeEnabled(true);
		super.onResume();
	}

}
