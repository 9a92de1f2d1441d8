/*
 * Shows tracked flights as striped rows with the scheduled time, a localized origin-to-destination
 * route, the airline name and the estimated time. Times are cut to hour and minute by the
 * manager's helper. The route is Arabic only when the application language is exactly "AR".
 * Recycled row views are refilled on every call.
 */
package com.brirovel.tibahairport.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.core.TibahMobileManager;
import com.brirovel.tibahairport.models.FlightTrack;

import java.util.ArrayList;

public class TibahMobileFlightTrackAdapter extends BaseAdapter {
	private Activity currentActivity;
	private LayoutInflater layoutInflater;
	/**
	 * The caller's list by reference; it must not be null, since getCount reads its size without a
	 * check.
	 */
	private ArrayList<FlightTrack> flightTracks;
	private TibahMobileApplication tibahMobileApplication;

	public TibahMobileFlightTrackAdapter(Activity currentActivity, TibahMobileApplication tibahMobileApplication, ArrayList<FlightTrack> flightTracks) {
		// inflate our reference to the item layout
		this.flightTracks = flightTracks;
		this.currentActivity = currentActivity;
		this.tibahMobileApplication = tibahMobileApplication;
		this.layoutInflater = (LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	};

	public int getCount() {
		return flightTracks.size();
	}

	public Object getItem(int position) {
		return flightTracks.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		FlightTrack item = (FlightTrack) getItem(position);

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_with_flight_track_item, parent, false);
		}

		View verticalFlightLineView = convertView.findViewById(R.id.verticalFlightLineView);

		// Even rows get a faint white background and a red side line, and odd rows a transparent
		// background and a green line. Both are set every time, because recycled views would
		// otherwise keep the other stripe.
		if (position % 2 == 0) {
			convertView.setBackgroundColor(Color.parseColor("#11FFFFFF"));
			verticalFlightLineView.setBackgroundColor(Color.parseColor("#FA757A"));
		} else {
			convertView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
			verticalFlightLineView.setBackgroundColor(Color.parseColor("#27FCC2"));
		}

		TextView stadTextView = (TextView) convertView.findViewById(R.id.stadTextView);
		String nStadTextView = TibahMobileManager.getCurrentHourAndMinute(item.getStad());
		stadTextView.setText(nStadTextView);
		stadTextView.setTypeface(tibahMobileApplication.getCondensedTypeface());

		TextView destinationsTextView = (TextView) convertView.findViewById(R.id.destinationsTextView);
		// The route joins the two names with " - ", giving for example "OriginName -
		// DestinationName". A null name appears as the text "null".
		String nDestinationsTextView = TibahMobileManager.getApplicationLanguage().equals("AR") ? item.getOriginAr() + " - " + item.getDestinationAr()
				: item.getOriginEn() + " - " + item.getDestinationEn();
		destinationsTextView.setText(nDestinationsTextView);
		destinationsTextView.setTypeface(tibahMobileApplication.getCondensedTypeface());

		TextView airlineNameTextView = (TextView) convertView.findViewById(R.id.airlineNameTextView);
		airlineNameTextView.setText(item.getAirlineName());
		airlineNameTextView.setTypeface(tibahMobileApplication.getMediumTypeface());

		// The estimated time goes through the same hour-and-minute helper as the scheduled time,
		// so both columns share one format.
		TextView etadTextView = (TextView) convertView.findViewById(R.id.etadTextView);
		String nEtadTextView = TibahMobileManager.getCurrentHourAndMinute(item.getEtad());
		etadTextView.setText(nEtadTextView);
		etadTextView.setTypeface(tibahMobileApplication.getCondensedTypeface());

		return convertView;
	}
}
