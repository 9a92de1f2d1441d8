/*
 * Builds flight board rows for a list of flights. Each row shows the airline code and number,
 * airline name and logo, scheduled time, localized remark, an airport, and a check-in/gate or
 * baggage line. Two leg values drive the row. The adapter's flightLeg chooses origin or
 * destination for the airport text. Each flight's own leg decides whether departure or arrival
 * details are shown. Text is Arabic only when the application language is exactly "AR". Rows are
 * recycled, so each field is rebound on every call.
 */
package com.brirovel.tibahairport.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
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
import com.brirovel.tibahairport.models.Flight;

import java.util.ArrayList;

public class TibahMobileFlightAdapter extends BaseAdapter {
	private Activity currentActivity;
	private LayoutInflater layoutInflater;
	private ArrayList<Flight> flights;
	/**
	 * Compared against "ARR" only; any other value, including other spellings, shows the
	 * destination.
	 */
	private String flightLeg;
	private TibahMobileApplication tibahMobileApplication;

	public TibahMobileFlightAdapter(Activity currentActivity, TibahMobileApplication tibahMobileApplication, ArrayList<Flight> flights, String flightLeg) {
		// inflate our reference to the item layout
		this.flights = flights;
		this.currentActivity = currentActivity;
		this.tibahMobileApplication = tibahMobileApplication;
		this.flightLeg = flightLeg;
		this.layoutInflater = (LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	};

	public int getCount() {
		// A null list counts as zero rows, so getItem is never called for it.
		return flights != null ? flights.size() : 0;
	}

	public Object getItem(int position) {
		return flights.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Flight item = (Flight) getItem(position);

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_with_flight_item, parent, false);
		}
		
		// A null entry skips all binding, so the row is returned as inflated or recycled with
		// whatever it last showed.
		if (item != null) {
			View verticalFlightLineView = convertView.findViewById(R.id.verticalFlightLineView);

			// Even positions get a faint white (alpha 0x11) background and odd ones a fully
			// transparent one, giving alternating stripes. The side-line colour is set too, but
			// that view is hidden straight after.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(Color.parseColor("#11FFFFFF"));
				verticalFlightLineView.setBackgroundColor(Color.parseColor("#FA757A"));
			} else {
				convertView.setBackgroundColor(Color.parseColor("#00FFFFFF"));
				verticalFlightLineView.setBackgroundColor(Color.parseColor("#27FCC2"));
			}
			
			
			verticalFlightLineView.setVisibility(View.GONE);
			
			TextView flightcodeTextView = (TextView) convertView.findViewById(R.id.flightcodeTextView);
			flightcodeTextView.setText(item.getAirlineIata() + " " + item.getFlightNumber());
			flightcodeTextView.setTypeface(tibahMobileApplication.getCondensedTypeface());
			flightcodeTextView.setTextColor(Color.parseColor("#33cc33"));

			TextView airlineNameTextView = (TextView) convertView.findViewById(R.id.flightairlineNameTextView);
		    airlineNameTextView.setText(item.getAirlineName());
		    airlineNameTextView.setTypeface(tibahMobileApplication.getCondensedTypeface());
		    airlineNameTextView.setTextColor(Color.parseColor("#ffffff"));
			
			// The scheduled time is reduced to hour and minute by the manager's helper before
			// display.
			String stadString = TibahMobileManager.getCurrentHourAndMinute(item.getStad());
			
			TextView dateTextView = (TextView) convertView.findViewById(R.id.dateTextView);
			dateTextView.setText(stadString);
			dateTextView.setTypeface(tibahMobileApplication.getCondensedTypeface());
			
			TextView statusTextView = (TextView) convertView.findViewById(R.id.statusTextView);
			statusTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR") ? item.getRemarkAr() : item.getRemarkEn());
			
			String estdString = TibahMobileManager.getCurrentHourAndMinute(item.getEtad());
			
			View verticallineView = convertView.findViewById(R.id.verticallineView);
			
			ImageView airlineLogoImageView = (ImageView) convertView.findViewById(R.id.airportnewlogoImageView);
			
			// An image string of four characters or fewer counts as absent and shows the default fin.
			// getAirlineImage must not return null.
			if(item.getAirlineImage().length() > 4){
				Picasso.with(currentActivity).load(item.getAirlineImage()).placeholder(R.drawable.default_fin).into(airlineLogoImageView);
			} else {
				// This cancels any Picasso load still pending from the row's previous flight, so
				// the default fin is not overwritten later.
				Picasso.with(currentActivity).cancelRequest(airlineLogoImageView);
				airlineLogoImageView.setImageResource(R.drawable.default_fin);
			}
			
			// This uses the flight's own leg string; only the exact value "DEPARTURE" counts as
			// departure.
			boolean isDeparture = item.getFlightLeg().equals("DEPARTURE");
			
			// Starts empty, so a flight with no gate, check-in or carousel shows an empty line and
			// not stale text.
			String dataCheckinGate = "";
			
			// The order depends on language. Arabic puts gate before check-in, and English puts
			// check-in before gate. For English with check-in "A1" and gate "5", the result is "
			// CHECK-IN: A1 GATE: 5". With only the gate, the += onto "" gives " GATE: 5". Null and
			// empty values are both skipped.
			if(isDeparture){
				if(TibahMobileManager.getApplicationLanguage().equals("AR")){
					if(item.getGate() != null && !item.getGate().equals("")){
						dataCheckinGate = " " + "بوابة" + ": " +  item.getGate();
					}
					if(item.getCheckin() != null && !item.getCheckin().equals("")){
						dataCheckinGate += " " + "إجراءات السفر" + ": " +  item.getCheckin(); 
					}
				}else{
					if(item.getCheckin() != null && !item.getCheckin().equals("")){
						dataCheckinGate = " " + "CHECK-IN" + ": " +  item.getCheckin(); 
					}
					
					if(item.getGate() != null && !item.getGate().equals("")){
						dataCheckinGate += " " + "GATE" + ": " + item.getGate();
					}	
				}
			}else{
				// For arrivals only the carousel is shown; the English text has no leading space
				// while the Arabic one does.
				if (item.getCarousel() != null && !item.getCarousel().equals("")) {
					dataCheckinGate = TibahMobileManager.getApplicationLanguage().equals("AR") ? " " + "أمتعة" + ": " + item.getCarousel() : "BAGGAGE: " + item.getCarousel();
				}
			}
			
			TextView carouselDataTextView = (TextView) convertView.findViewById(R.id.carouselDataTextView);
			carouselDataTextView.setText(dataCheckinGate);
			carouselDataTextView.setTextColor(Color.parseColor("#ff7117"));
			
			TextView airportTextView = (TextView) convertView.findViewById(R.id.airportTextView);
			
			// The airport text uses the adapter-wide leg, not the flight's own leg. "ARR" shows
			// the origin and anything else shows the destination.
			if (flightLeg.equals("ARR")) {
				airportTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR") ? item.getOriginAr() : item.getOriginEn());
			} else {
				airportTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR") ? item.getDestinationAr() : item.getDestinationEn());
			}
			
			airportTextView.setTypeface(tibahMobileApplication.getCondensedTypeface());
			airportTextView.setTextColor(Color.parseColor("#f2f203"));
			
			// This always receives the English remark, even when the Arabic remark is displayed,
			// and it runs after the status text is set.
			TibahMobileManager.changeRemark(statusTextView, item.getRemarkEn());
		}
		return convertView;
	}
}
