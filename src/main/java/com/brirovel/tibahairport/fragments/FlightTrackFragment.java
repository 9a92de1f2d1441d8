/*
 * Lists current flights of one type fetched by GetFlightTracksHttpTask, lets the user filter them
 * locally by typing, and opens a map dialog for a tapped flight. setFlightType must run before the
 * view is created, since the title and the task both read flightType. getCurrentFlights clears the
 * list and starts the task; onTaskFinished then takes the results from the task's static
 * getCurrentFlightTracks and fills the list, which the search box filters. The static
 * currentFlightListView lets changeFlightListView adjust the list's margins from outside an
 * instance, depending on whether TibahMobileManager holds a flight alert.
 */
package com.brirovel.tibahairport.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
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

import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.adapters.TibahMobileFlightTrackAdapter;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.core.TibahMobileManager;
import com.brirovel.tibahairport.models.FlightTrack;
import com.brirovel.tibahairport.tasks.GetFlightTracksHttpTask;
import com.brirovel.tibahairport.tasks.Task;
import com.brirovel.tibahairport.tasks.TaskObserver;

import java.util.ArrayList;
import java.util.Date;

public class FlightTrackFragment extends BaseFragment implements TaskObserver {

    /**
     * "INT" selects the international departure title; any other value selects domestic; a null
     * value throws at the equals call in onCreateView.
     */
    private String flightType;
    private Activity currentActivity;
    private TibahMobileApplication tibahMobileApplication;
    private EditText searchEditText;
    private ListView flightListView;
    /**
     * Holds the most recently created list view so the static changeFlightListView can reach it
     * without a fragment instance.
     */
    private static ListView currentFlightListView;
    private GetFlightTracksHttpTask getFlightTracksHttpTask = null;
    private ArrayList<FlightTrack> flightTrackData;
    private ImageView closeImageView;
    private TextView flightsLabelTextView;

    public FlightTrackFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.tibahMobileApplication = (TibahMobileApplication) this.getActivity().getApplication();
        this.currentActivity = this.getActivity();
        View view = inflater.inflate(R.layout.fragment_flight_track, container, false);
        this.flightListView = (ListView) view.findViewById(R.id.listviewresult);
        currentFlightListView = this.flightListView;
        searchEditText = (EditText) view.findViewById(R.id.searchEditText);
        flightsLabelTextView = (TextView) view.findViewById(R.id.flightsLabelTextView);
        flightsLabelTextView.setText(this.flightType.equals("INT") ? this.currentActivity.getString(R.string.international_departure) : this.currentActivity.getString(R.string.domestic_departure));
        closeImageView = (ImageView) view.findViewById(R.id.closeImageView);
        closeImageView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View button) {
                getActivity().onBackPressed();
            }
        });
        // Starts empty, so typing before the task finishes filters nothing and shows an empty
        // list.
        this.flightTrackData = new ArrayList<FlightTrack>();
        searchEditText.setTypeface(tibahMobileApplication.getMediumTypeface());
        searchEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // A flight is kept if the lower-cased query occurs in the airline IATA code joined to
            // the flight number, the airline name, or the Arabic or English origin or destination;
            // "sv12" matches "SV" plus "123" because "sv123" contains it. An empty query keeps
            // every flight, and every keystroke builds a new adapter.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (flightTrackData != null) {
                    ArrayList<FlightTrack> filteredFlightTracks = new ArrayList<FlightTrack>();
                    for (FlightTrack flightTrack : flightTrackData) {
                        if ((!(flightTrack.getAirlineIata() + flightTrack.getFlightNumber()).toLowerCase().contains(s.toString().toLowerCase())
                            && !flightTrack.getAirlineName().toLowerCase().contains(s.toString().toLowerCase())
                            && !flightTrack.getOriginAr().toLowerCase().contains(s.toString().toLowerCase())
                            && !flightTrack.getOriginEn().toLowerCase().contains(s.toString().toLowerCase())
                            && !flightTrack.getDestinationAr().toLowerCase().contains(s.toString().toLowerCase())
                            && !flightTrack.getDestinationEn().toLowerCase().contains(s.toString().toLowerCase()))) {
                            continue;
                        }
                        filteredFlightTracks.add(flightTrack);
                    }
                    flightListView.setCacheColorHint(0);
                    flightListView.setTextFilterEnabled(true);
                    flightListView.setAdapter(new TibahMobileFlightTrackAdapter(currentActivity, tibahMobileApplication, filteredFlightTracks));
                }
            }
        });
        flightListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Applies the margins for whether a flight alert is present at the time the view is built.
        changeFlightListView(getContext());
        flightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (currentActivity != null) {
                    MainActivity.hideKeyboard(currentActivity);
                }
                FlightTrack flightTrack = (FlightTrack) flightListView.getItemAtPosition(position);
                // The manager-wide flag is set before the map is built, so further taps do nothing
                // while a map is open.
                if (!TibahMobileManager.isMapVisible) {
                    TibahMobileManager.isMapVisible = true;
                    FlightTrackMapFragment flightTrackMapFragment = new FlightTrackMapFragment();
                    try {
                        flightTrackMapFragment.setFlightTrack(flightTrack);
                    } catch (NumberFormatException e) {
                        // A flight with empty or non-numeric coordinates has no route to draw; no
                        // map opens, and the flag is cleared so another flight's map can.
                        TibahMobileManager.isMapVisible = false;
                        return;
                    }
                    flightTrackMapFragment.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialog);
                    flightTrackMapFragment.show(currentActivity.getFragmentManager(),"FlightTrackMapFragment");
                }
            }
        });
        getCurrentFlights();
        TibahMobileManager.sendGAScreen("Flight Track Page");
        return view;
    }

    /**
     * The top margin is always 20 dips; the bottom margin is 40 dips while getFlightAlert is
     * non-null and 0 otherwise. The casts require the list's parent to be a RelativeLayout.
     */
    public static void changeFlightListView(Context context) {
        if (currentFlightListView != null) {
            if (TibahMobileManager.getFlightAlert() == null) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) currentFlightListView.getLayoutParams();
                layoutParams.setMargins(0, TibahMobileManager.getDips(20, context), 0, 0);
                currentFlightListView.setLayoutParams(layoutParams);
            } else {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) currentFlightListView.getLayoutParams();
                layoutParams.setMargins(0, TibahMobileManager.getDips(20, context), 0, TibahMobileManager.getDips(40, context));
                currentFlightListView.setLayoutParams(layoutParams);
            }
        }
    }

    public void setFlightType(String flightType) {
        this.flightType = flightType;
    }

    private void getCurrentFlights() {
        // Clearing the text fires onTextChanged, which filters the current data; on first creation
        // that data is the empty list.
        this.searchEditText.setText("");
        TibahMobileManager.flights = null;
        if (flightListView != null) {
            // An empty adapter hides rows from a previous load while the new request runs.
            flightListView.setAdapter(new TibahMobileFlightTrackAdapter(this.currentActivity, this.tibahMobileApplication, new ArrayList<FlightTrack>()));
        }
        getFlightTracksHttpTask = new GetFlightTracksHttpTask(currentActivity, flightType);
        getFlightTracksHttpTask.setCurrentActivity(currentActivity);
        getFlightTracksHttpTask.setIsFlightInfoParser(true);
        String loading = TibahMobileManager.getApplicationLanguage().equals("AR") ? "جار التحميل..." : "Loading...";
        // The request start time is sent formatted as yyyy-MM-dd HH:mm:ss in the device's local
        // time.
        String startTime = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString();
        getFlightTracksHttpTask.start(this.getActivity(), this, true, loading, startTime, false);
    }

    public void onTaskFinished(Task task, int statusCode) {
        if (statusCode == TibahMobileManager.TIBAH_MOBILE_GET_FLIGHT_TRACK_SUCCESS_CODE) {
            // The new data replaces what the search box filters; the full list is shown regardless
            // of any text already typed, until the next keystroke filters it again.
            flightTrackData = GetFlightTracksHttpTask.getCurrentFlightTracks();
            flightListView.setAdapter(new TibahMobileFlightTrackAdapter(currentActivity, tibahMobileApplication, flightTrackData));
        } else {
            // Only a connection problem produces a message, in Arabic when the language is "AR";
            // any other failure code leaves the list empty without notice.
            if (statusCode == Task.TASK_RESULT_CONNECTION_PROBLEM) {
                String pleaseMakeSureString = TibahMobileManager.getApplicationLanguage().equals("AR") ? "نرجوا منك التأكد من فعالية اتصالك بالإنترنت" : "Please make sure that you have an active Internet connection.";
                TibahMobileManager.displaytoastmessage(currentActivity, pleaseMakeSureString, true);
            }
        }
    }

    @Override
    public void onResume() {
        MainActivity.lockUnlock(true);
        super.onResume();

    }
}
