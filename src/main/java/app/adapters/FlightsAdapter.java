/*
 * Builds one row per flight for an arrivals or departures board: flight code, airline, scheduled
 * and estimated times, a localized status, an airline logo, and either check-in and gate details
 * or baggage details. The direction string fixed at construction decides whether the airport
 * column shows the origin or the destination. When the estimated time differs from the scheduled
 * one, the scheduled time is struck through and recoloured and the estimated time is revealed. The
 * status text colour is set last by AirportAppState from the English remark.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.models.Flight;

import java.util.ArrayList;

import app.util.AirportAppState;
import app.navigation.LocaleUtils;

public class FlightsAdapter extends BaseAdapter {

    private ArrayList<Flight> flights;
    private Activity activity;
    private LayoutInflater inflater;
    private TibahMobileApplication application;
    /**
     * A value of exactly "ARR" makes rows show each flight's origin; any other value shows the
     * destination.
     */
    private String direction;


    public FlightsAdapter(Activity activity, TibahMobileApplication application, ArrayList<Flight> flights, String direction) {
        this.flights = flights;
        this.activity = activity;
        this.application = application;
        this.direction = direction;
        this.inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView and getItem are only reached when a list is
        // present.
        return (this.flights != null) ? this.flights.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return this.flights.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        final Flight flight = (Flight)getItem(i);

        View vi = convertView;
        if (vi == null) {
            vi = inflater.inflate(
                    R.layout.list_with_flight_item, parent,
                    false);
        }

        // A null entry leaves the row as it was inflated or recycled and returns it unbound.
        if (flight != null) {
            TextView textView = (TextView) vi.findViewById(R.id.flightcodeTextView); //flight number
            // Joins the airline IATA code and the flight number with a space; for example, "XX"
            // and "123" give "XX 123".
            textView.setText(flight.getAirlineIata() + " " + flight.getFlightNumber());

            TextView airlineNameTextView = (TextView) vi.findViewById(R.id.flightairlineNameTextView); //airline name
            airlineNameTextView.setText(flight.getAirlineName());

            TextView etadDateTextView = (TextView) vi.findViewById(R.id.etadDateTextView);
            TextView stadDateTextView = (TextView) vi.findViewById(R.id.stadDateTextView);

            // Either time view may be missing from the inflated layout, so each one is checked for
            // null before use.
            if (stadDateTextView != null) {
                // formatDate reads the value with the pattern "dd.MM.yyyy HH:mm" and writes
                // "HH:mm", so only the hour and minute, such as "14:30", appear in the row.
                stadDateTextView.setText(AirportAppState.formatDate("dd.MM.yyyy HH:mm", "HH:mm", flight.getStad())); //flight time

                // The raw strings are compared, so any textual difference between the estimate and
                // the schedule counts as a change.
                if (!flight.getEtad().equals(flight.getStad())) {
                    stadDateTextView.setPaintFlags(stadDateTextView.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                    // ContextCompat.getColor is used from API 23 onward, and Resources.getColor
                    // below that. Both resolve the same colour resource.
                    int color = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ContextCompat.getColor(activity, R.color.flightErrorColor)
                            : activity.getResources().getColor(R.color.flightErrorColor);
                    stadDateTextView.setTextColor(color);

                    // The estimated time appears only in this case, and the other branch hides it,
                    // so a recycled row does not keep showing it.
                    if (etadDateTextView != null) {
                        etadDateTextView.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Only strike-through is cleared, so a recycled row loses the mark and keeps
                    // its other paint flags.
                    stadDateTextView.setPaintFlags(stadDateTextView.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);

                    int color = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ContextCompat.getColor(activity, R.color.flightColor)
                            : activity.getResources().getColor(R.color.flightColor);
                    stadDateTextView.setTextColor(color);

                    if (etadDateTextView != null) {
                        etadDateTextView.setVisibility(View.GONE);
                    }
                }

            }


            // The text is set whether or not the view is visible, so it is already correct when
            // the view is shown.
            if (etadDateTextView != null) {
                etadDateTextView.setText(AirportAppState.formatDate("dd.MM.yyyy HH:mm", "HH:mm", flight.getEtad())); //flight time
            }

            TextView statusTextView = (TextView) vi.findViewById(R.id.statusTextView); //status

            // The Arabic remark is used only for language "ar"; every other language gets the
            // English remark.
            if (LocaleUtils.getLanguage(this.activity).equals("ar")) {
                statusTextView.setText(flight.getRemarkAr());
            } else {
                statusTextView.setText(flight.getRemarkEn());
            }

            AirportAppState.getSecondWord(flight.getEtad());
            TextView carouselDataTextView = (TextView) vi.findViewById(R.id.carouselDataTextView); //baggage or checin&gate info


            ImageView airportnewlogoImageView = (ImageView) vi.findViewById(R.id.airportnewlogoImageView);

            // Logo strings of four characters or fewer are not loaded, and a recycled row's
            // previous logo gives way to the default fin.
            if (flight.getAirlineImage().length() > 4) {
                Picasso.with(activity).load(flight.getAirlineImage())
                        .placeholder(R.drawable.default_fin)
                        .into(airportnewlogoImageView);
            } else {
                Picasso.with(activity).cancelRequest(airportnewlogoImageView);
                airportnewlogoImageView.setImageResource(R.drawable.default_fin);
            }

            // Built as a small HTML fragment with bold values. It stays empty when none of the
            // fields are present.
            String carouselData = "";
            // Only the exact leg "DEPARTURE" shows check-in and gate; any other leg is handled
            // like an arrival and shows the baggage carousel.
            if (flight.getFlightLeg().equals("DEPARTURE")) {
                if (LocaleUtils.getLanguage(this.activity).equals("ar")) {
                    // Arabic lists the gate first and English lists check-in first, and null or
                    // empty fields are skipped. In English, check-in "10-12" and gate "A3" give "
                    // CHECK-IN: <b>10-12</b> GATE: <b>A3</b>".
                    if (flight.getGate() != null && !flight.getGate().equals("")) {
                        carouselData += " بوابة: <b>" + flight.getGate() + "</b>";
                    }

                    if (flight.getCheckin() != null && !flight.getCheckin().equals("")) {
                        carouselData += " إجراءات السفر: <b>" + flight.getCheckin() + "</b>";
                    }
                } else {
                    if (flight.getCheckin() != null && !flight.getCheckin().equals("")) {
                        carouselData += " CHECK-IN: <b>" + flight.getCheckin() + "</b>";
                    }
                    if (flight.getGate() != null && !flight.getGate().equals("")) {
                        carouselData += " GATE: <b>" + flight.getGate() + "</b>";
                    }
                }
            } else {
                if (flight.getCarousel() != null && !flight.getCarousel().equals("")) {
                    if (LocaleUtils.getLanguage(this.activity).equals("ar")) {
                        carouselData += " أمتعة: <b>" + flight.getCarousel() + "</b>";
                    } else {
                        carouselData += "BAGGAGE: <b>" + flight.getCarousel() + "</b>";
                    }
                }
            }

            // The empty string is also rendered, which clears text left over on a recycled row.
            carouselDataTextView.setText(Html.fromHtml(carouselData));

            // The match is case-sensitive, so only "ARR" selects the origin.
            if (this.direction.equals("ARR")) {
                if (LocaleUtils.getLanguage(this.activity).equals("ar")) {
                    textView = (TextView) vi.findViewById(R.id.airportTextView); //airport name
                    textView.setText(flight.getOriginAr());
                } else {
                    textView = (TextView) vi.findViewById(R.id.airportTextView); //airport name
                    textView.setText(flight.getOriginEn());
                }
            } else {
                if (LocaleUtils.getLanguage(this.activity).equals("ar")) {
                    textView = (TextView) vi.findViewById(R.id.airportTextView); //airport name
                    textView.setText(flight.getDestinationAr());
                } else {
                    textView = (TextView) vi.findViewById(R.id.airportTextView); //airport name
                    textView.setText(flight.getDestinationEn());
                }
            }


            // Runs after the status text is set and always takes the English remark, whatever
            // language is shown.
            AirportAppState.setStatusColor(statusTextView, flight.getRemarkEn());
        }

        return vi;
    }
}
