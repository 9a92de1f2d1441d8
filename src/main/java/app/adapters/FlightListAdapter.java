/*
 * Renders flight-track rows with a scheduled time, an actual time, a localized origin–destination
 * pair and the airline name. Each getView takes the FlightTrack at the position and fills four
 * text views of a recycled or newly inflated row.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.models.FlightTrack;

import java.util.ArrayList;

import app.util.AirportAppState;
import app.navigation.LocaleUtils;

public class FlightListAdapter extends BaseAdapter {

    private ArrayList<FlightTrack> flightTracks;
    private Activity activity;
    private LayoutInflater inflater;
    private TibahMobileApplication application;

    public FlightListAdapter(Activity activity, TibahMobileApplication application, ArrayList<FlightTrack> flightTracks) {
        this.flightTracks = flightTracks;
        this.activity = activity;
        this.application = application;
        this.inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.flightTracks.size();
    }

    @Override
    public Object getItem(int i) {
        return this.flightTracks.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        final FlightTrack flightTrack = (FlightTrack)getItem(i);

        View vi = convertView;
        if (vi == null) {
            vi = inflater.inflate(
                    R.layout.list_with_flight_track_item, parent,
                    false);
        }


        TextView stadTextView = (TextView) vi.findViewById(R.id.stadTextView);
        // Only what AirportAppState.getSecondWord returns from the scheduled value is displayed,
        // not the raw string.
        stadTextView.setText(AirportAppState.getSecondWord(flightTrack.getStad()));

        TextView destinationsTextView = (TextView) vi.findViewById(R.id.destinationsTextView);

        // Origin and destination are joined with " - "; for example, origin "Cairo" and
        // destination "Riyadh" become "Cairo - Riyadh". The Arabic names are used only for
        // language "ar".
        if ( LocaleUtils.getLanguage(this.activity).equals("ar")) {
            destinationsTextView.setText(flightTrack.getOriginAr() + " - " + flightTrack.getDestinationAr());
        }else   {

            destinationsTextView.setText(flightTrack.getOriginEn() + " - " + flightTrack.getDestinationEn());
        }

        TextView airLineNameTextView = (TextView) vi.findViewById(R.id.airlineNameTextView);
        airLineNameTextView.setText(flightTrack.getAirlineName());

        TextView etadTextView = (TextView) vi.findViewById(R.id.etadTextView);
        // Filled from the actual-time value and trimmed through getSecondWord in the same way as
        // the scheduled time.
        etadTextView.setText(AirportAppState.getSecondWord(flightTrack.getAtad()));

        return vi;
    }

}
