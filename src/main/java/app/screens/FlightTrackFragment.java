/*
 * Fetches tracked flights of the type given to setFlightType through FlightTrackRequest and shows
 * them in a list. onCreateView wires the views and listeners and then calls startSearch, which
 * shows a shimmer placeholder until the request reports back through onRequestFinished. Each
 * change to the search text rebuilds the adapter from the full loaded list. Tapping a row opens a
 * FlightTrackMapFragment dialog; AirportAppState.displayFlag is set on open and cleared by that
 * dialog's onDestroy, so only one opens at a time. setFlightType must be called before
 * onCreateView, which reads flightType without a null check.
 */
package app.screens;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.models.FlightTrack;

import java.util.ArrayList;
import java.util.Date;

import app.adapters.FlightListAdapter;
import app.network.FlightTrackRequest;
import app.network.ProgressRequestTask;
import app.network.TaskListener;
import app.util.AirportAppState;

/**
 * Screen that lists tracked flights of one type and filters them by the text typed into the search
 * box. Each screen works on its own ListView; the most recently created one is also held in a
 * static field so applyListMargins can reach it without an instance.
 */
public class FlightTrackFragment extends BaseFragment implements TaskListener {
    private ListView listView;
    private static ListView shownListView;
    private EditText searchEditText;
    private TextView flightsLabel;
    private ShimmerFrameLayout loadingLayout;
    private ImageView closeImage;
    /**
     * The full, unfiltered result of the last request. The search filter reads from this without
     * changing it, so clearing the text brings every flight back.
     */
    private ArrayList<FlightTrack> flights;
    private Activity activity;
    private TibahMobileApplication app;
    private FlightTrackRequest flightRequest = null;
    /**
     * Compared to "INT" for the header label and passed to FlightTrackRequest; any other value
     * shows the domestic label.
     */
    private String flightType;

    /**
     * Sets the list's side and top margins, and adds a 40dp bottom margin while AirportAppState
     * has a current flight alert. It does nothing until onCreateView has run, because shownListView
     * is still null then. The cast assumes the list sits in a RelativeLayout.
     */
    public static void applyListMargins(Context context) {
        if (shownListView != null) {
            RelativeLayout.LayoutParams params = null;
            if (AirportAppState.getCurrentFlightAlert() == null) {
                params = (RelativeLayout.LayoutParams) shownListView.getLayoutParams();
                // dpToPx turns 16dp and 10dp into pixels for this screen's density, so the margins
                // keep the same physical size across devices.
                params.setMargins(AirportAppState.dpToPx(16, context), AirportAppState.dpToPx(10, context), AirportAppState.dpToPx(16, context), 0);
            } else {
                // leave room at the bottom while a flight alert is shown
                params = (RelativeLayout.LayoutParams) shownListView.getLayoutParams();
                params.setMargins(AirportAppState.dpToPx(16, context), AirportAppState.dpToPx(10, context), AirportAppState.dpToPx(16, context), AirportAppState.dpToPx(40, context));
            }
            // Setting the params back is what makes the list lay out again with the new margins.
            shownListView.setLayoutParams(params);
        }
    }

    private void startSearch() {
        // Hides the list behind the loading placeholder until onRequestFinished swaps them back.
        listView.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.VISIBLE);
        // Clearing the text fires the TextWatcher. Every string contains "", so it relists all of
        // flights, which is still empty on the first call from onCreateView.
        searchEditText.setText("");
        // Drops the shared flight list held in AirportAppState before new results are requested.
        AirportAppState.flights = null;
        if (listView != null) {
            listView.setAdapter(new FlightListAdapter(activity, app, new ArrayList<FlightTrack>()));
        }
        flightRequest = new FlightTrackRequest(activity, flightType);
        flightRequest.setActivity(activity);
        flightRequest.setUnescapeXml(true);
        // The request is sent the current local time as text in the form year-month-day with
        // 24-hour time and seconds.
        String currentDateTime = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date());
        // this is the TaskListener, so the outcome comes back in onRequestFinished.
        flightRequest.start(getActivity(), this, false, activity.getString(R.string.loading), currentDateTime, false);
    }

    @Override
    public void onResume() {
        // Re-enables swiping in MainActivity whenever this screen returns to the front.
        MainActivity.setSwipeEnabled(true);
        super.onResume();
    }

    public void setFlightType(String type) {
        this.flightType = type;
    }

    @Override
    public void onRequestFinished(ProgressRequestTask req, int requestCode) {
        // Only the flight-track request code replaces the list with the results. Code 9004 shows
        // the connectivity toast instead, and the list keeps the empty adapter set by startSearch.
        if (requestCode == AirportAppState.flightTrackListRequestCode) {
            flights = ((FlightTrackRequest) req).getFlightTracks();
            listView.setAdapter(new FlightListAdapter(activity, app, flights));
        } else if (requestCode == 9004) {
            AirportAppState.showCustomToast(activity, activity.getString(R.string.please_make_sure_internet_connection), true);
        }

        // Runs for every request code, so the placeholder is hidden after any reply.
        loadingLayout.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // app and activity are set first because the adapters built in startSearch and the
        // listeners below use them.
        app = ((TibahMobileApplication) getActivity().getApplication());
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_flight_track, container, false);
        // Assigning shownListView here is what lets the static applyListMargins reach this list.
        shownListView = listView = (ListView) view.findViewById(R.id.listviewresult);
        searchEditText = (EditText) view.findViewById(R.id.searchEditText);
        loadingLayout = (ShimmerFrameLayout) view.findViewById(R.id.loadingLayout);
        flightsLabel = (TextView) view.findViewById(R.id.flightsLabelTextView);
        flightsLabel.setText((flightType.equals("INT")) ? activity.getString(R.string.international_departure) : activity.getString(R.string.domestic_departure));
        closeImage = (ImageView) view.findViewById(R.id.closeImageView);
        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        // Starts empty so the search filter has a non-null list to read before the request
        // returns.
        flights = new ArrayList<>();
        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (flights != null) {
                    ArrayList<FlightTrack> tempList = new ArrayList<FlightTrack>();

                    for (FlightTrack flight : flights) {
                        // Matches case-insensitively on six fields. The code and number are joined
                        // without a space: typing "xy1" matches airline "XY" flight "123" through
                        // "xy123", while "xy 1" does not.
                        if ((flight.getAirlineIata() + flight.getFlightNumber()).toLowerCase().contains(s.toString().toLowerCase()) ||
                                flight.getAirlineName().toLowerCase().contains(s.toString().toLowerCase()) ||
                                flight.getOriginAr().toLowerCase().contains(s.toString().toLowerCase()) ||
                                flight.getOriginEn().toLowerCase().contains(s.toString().toLowerCase()) ||
                                flight.getDestinationAr().toLowerCase().contains(s.toString().toLowerCase()) ||
                                flight.getDestinationEn().toLowerCase().contains(s.toString().toLowerCase())
                                ) {
                            tempList.add(flight);
                        }
                    }

                    listView.setCacheColorHint(Color.TRANSPARENT);
                    listView.setTextFilterEnabled(true);
                    // The filtered rows go into a new adapter; flights itself is left as is.
                    listView.setAdapter(new FlightListAdapter(activity, app, tempList));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Called after shownListView is set above, so the margins apply to this list at once.
        applyListMargins(getContext());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                if (activity != null)
                    MainActivity.hideKeyboard(activity);
                // The item comes from the current adapter, so after filtering pos indexes the
                // filtered list, not flights.
                FlightTrack flight = (FlightTrack) listView.getItemAtPosition(pos);
                // only one map dialog at a time
                if (AirportAppState.displayFlag == false) {
                    // Set before the dialog is built so that a second tap while it is opening is
                    // ignored.
                    AirportAppState.displayFlag = true;
                    FlightTrackMapFragment newFragment = new FlightTrackMapFragment();
                    try {
                        newFragment.setFlight(flight);
                    } catch (NumberFormatException e) {
                        // A flight with empty or non-numeric coordinates has no route to draw; no
                        // map opens, and the flag is cleared so another flight's map can.
                        AirportAppState.displayFlag = false;
                        return;
                    }
                    // Uses the full-screen dialog style. The dialog goes on the activity's
                    // fragment manager under the tag FlightTrackMapFragment.
                    newFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                    newFragment.show(activity.getFragmentManager(), "FlightTrackMapFragment");
                }
            }
        });

        // startSearch runs last because clearing the search text triggers the watcher, which needs
        // listView and flights already set.
        startSearch();

        AirportAppState.logScreenView("Flight Track Page");
        return view;
    }

}
