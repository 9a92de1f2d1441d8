/*
 * Binds a list of points of interest to rows that show a localized name and a picture. The
 * caller's list is used in place, so the row count follows whatever it holds when the list
 * redraws. Each row's text is Arabic or default depending on the application language. The picture
 * is loaded with Picasso or replaced by a bundled icon. Rows are recycled through convertView, so
 * every call rebinds the text, typeface and image.
 */
package com.brirovel.tibahairport.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.core.TibahMobileManager;
import com.brirovel.tibahairport.models.Poi;

import java.util.ArrayList;

public class IndoorLocationPoiAdapter extends BaseAdapter {
	private Activity currentActivity;
	private LayoutInflater layoutInflater;
	/**
	 * The caller's list reference itself, not a copy; the caller's changes show up after the next
	 * redraw.
	 */
	private ArrayList<Poi> pois;
	private TibahMobileApplication tibahMobileApplication;

	public IndoorLocationPoiAdapter(Activity currentActivity, TibahMobileApplication tibahMobileApplication, ArrayList<Poi> pois) {
		// inflate our reference to the item layout
		this.pois = pois;
		this.currentActivity = currentActivity;
		this.tibahMobileApplication = tibahMobileApplication;
		this.layoutInflater = (LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	};

	public int getCount() {
		return pois.size();
	}

	public Object getItem(int position) {
		return pois.get(position);
	}

	/**
	 * Every row reports id 0, so ids cannot tell rows apart.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Poi item = (Poi) getItem(position);

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_with_poi_item, parent, false);
		}
		TextView poiTextView = (TextView) convertView.findViewById(R.id.poiTextView);
		
		// Only the exact code "AR" picks the Arabic text; any other language value falls back to
		// the default text.
		poiTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR") ?  item.getTextAR() : item.getText());
		poiTextView.setTypeface(tibahMobileApplication.getMediumTypeface());
		
		ImageView poiImageView = (ImageView) convertView.findViewById(R.id.poiImageView);
		// A picture string of four characters or fewer counts as absent: no image load starts and
		// the row shows the default icon. getPicture must not return null here.
		if(item.getPicture().length() > 4){
			Picasso.with(currentActivity).load(item.getPicture()).into(poiImageView);
		} else {
			// A recycled row may still have a pending Picasso load from the item it showed before;
			// cancelling it stops that load from later replacing the default icon.
			Picasso.with(currentActivity).cancelRequest(poiImageView);
			poiImageView.setImageResource(R.drawable.icon_others);
		}

		return convertView;
	}
}
