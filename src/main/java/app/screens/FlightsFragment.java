/*
 * Shows the flights board for the current airport in a list and lets the user switch between
 * international or domestic departures and arrivals, filter by text and open a flight's details.
 * Each tab click sets the flightType and flightDirection fields, restyles the four icons and two
 * labels, and calls loadFlights, which clears the list and starts a FlightsTask with those fields.
 * The task reports back through onRequestFinished, which builds the adapter from the shared
 * AirportAppState.flights list. The search watcher filters that same shared list, and an item
 * click stores the chosen flight in AirportAppState before swapping in the detail screen.
 */
package app.screens;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.models.Flight;
import app.adapters.FlightsAdapter;
import app.network.FlightsTask;
import app.network.ProgressRequestTask;
import app.network.TaskListener;
import app.util.AirportAppState;

import java.util.ArrayList;
import java.util.Date;

/**
 * Acts as its own TaskListener, so loadFlights passes this to the task and onRequestFinished
 * receives the result.
 */
public class FlightsFragment extends BaseFragment implements TaskListener {
	/**
	 * Holds "DEP" or "ARR"; it is sent to FlightsTask and passed to every FlightsAdapter built
	 * here.
	 */
	private String flightDirection;
	/**
	 * Holds "INT" or "DOM"; it is sent to FlightsTask together with flightDirection to choose
	 * which board is fetched.
	 */
	private String flightType;
	private Activity activity;
	private TibahMobileApplication app;

	private ImageView closeIcon;
	private ImageView internationalDepartureIcon;
	private ImageView internationalArrivalIcon;
	private ImageView domesticDepartureIcon;
	private ImageView domesticArrivalIcon;
	
	private TextView internationalLabel;
	private TextView domesticLabel;
    private EditText searchField;
	private ShimmerFrameLayout loadingLayout;
	/**
	 * Static so that applyListMargins can reach the list without a fragment instance; it refers to
	 * the list of the view created most recently.
	 */
	private static ListView flightListView;
	/**
	 * Replaced on every loadFlights call; the previous task is not kept.
	 */
	private FlightsTask flightsTask = null;

	/**
	 * Sets 16dp side margins and a 10dp top margin, with a 40dp bottom margin while
	 * AirportAppState has a current flight alert and 0 otherwise. For example, on a 2x density
	 * screen the bottom margin is 80px with an alert and 0px without one. It does nothing before
	 * any view has been created.
	 */
	public static void applyListMargins(Context mContext){
		if(flightListView != null){
			RelativeLayout.LayoutParams params;
			if (AirportAppState.getCurrentFlightAlert() == null){
				params = (RelativeLayout.LayoutParams) flightListView.getLayoutParams();
				params.setMargins(AirportAppState.dpToPx(16, mContext), AirportAppState.dpToPx(10, mContext), AirportAppState.dpToPx(16, mContext), 0);
			} else{
				params = (RelativeLayout.LayoutParams) flightListView.getLayoutParams();
				params.setMargins(AirportAppState.dpToPx(16, mContext), AirportAppState.dpToPx(10, mContext), AirportAppState.dpToPx(16, mContext), AirportAppState.dpToPx(40, mContext));
			}
			flightListView.setLayoutParams(params);
		}
	}
	
	/**
	 * Resets the screen for a new fetch and starts the request; it is called once when the view is
	 * built and again on every tab click.
	 */
	private void loadFlights(){
		// The shimmer layout stays visible until onRequestFinished hides it and shows the list
		// again, whatever the result.
		flightListView.setVisibility(View.GONE);
		loadingLayout.setVisibility(View.VISIBLE);
		// Clearing the field can run the search watcher while the shared list still holds the
		// previous results; nulling the list and setting an empty adapter afterwards leaves the
		// list empty until the new data arrives. On the first load the watcher is not registered
		// yet.
		searchField.setText("");
		// With the shared list null, the search watcher skips filtering until the task has
		// finished.
		AirportAppState.flights = null;
		if (flightListView != null){
		    flightListView.setAdapter(new FlightsAdapter(activity, app, new ArrayList<Flight>(), getFlightDirection()));
		}
		// The airport code comes from the shared state; type and direction must already be set by
		// the caller before this runs.
		flightsTask = new FlightsTask(activity, AirportAppState.getCurrentAirport().getCode(), flightType, flightDirection);
		flightsTask.setActivity(activity);
		flightsTask.setUnescapeXml(true);
		// The current local time, formatted as year-month-day and 24-hour time, is passed to the
		// task with the loading message.
		CharSequence cs = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date());
		flightsTask.start(getActivity(), this, false, activity.getString(R.string.loading), cs.toString(), false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	private String getFlightDirection(){
		return flightDirection;
	}

	/**
	 * Used only on first display. It sets the international departures selection and labels
	 * without changing the icon images, so the icons keep whatever the layout defines.
	 */
	private void selectDefaultTab(){
		flightType = "INT";
		flightDirection = "DEP";
		internationalLabel.setText(getString(R.string.int_departure));
		domesticLabel.setText(getString(R.string.domestic));
		AirportAppState.logSelectContent("Flights", "Click", "International Departure");
		loadFlights();
	}
	
	/**
	 * Every view lookup has to finish before selectDefaultTab, because loadFlights uses the list,
	 * the shimmer layout and the search field.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		app = (TibahMobileApplication) getActivity().getApplication();
		activity = getActivity();
		View view = inflater.inflate(R.layout.fragment_flights, container, false);
		flightListView = (ListView) view.findViewById(R.id.listviewresult);
		internationalDepartureIcon = (ImageView) view.findViewById(R.id.internationalDepartureImageView);
		internationalArrivalIcon = (ImageView) view.findViewById(R.id.internationalArrivalImageView);
		domesticDepartureIcon = (ImageView) view.findViewById(R.id.domesticDepartureImageView);
		domesticArrivalIcon = (ImageView) view.findViewById(R.id.domesticArrivalImageView);
		internationalLabel = (TextView) view.findViewById(R.id.internationalTextView);
		domesticLabel = (TextView) view.findViewById(R.id.domesticTextView);
        searchField = (EditText) view.findViewById(R.id.searchEditText);
		loadingLayout = (ShimmerFrameLayout) view.findViewById(R.id.loadingLayout);
		
		// Runs before the search watcher is added below, so clearing the field here does not
		// trigger filtering.
		selectDefaultTab();
		
		closeIcon = (ImageView) view.findViewById(R.id.closeImageView);
		closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing delegates to the activity's back handling instead of removing the
                // fragment directly.
                getActivity().onBackPressed();
            }
        });

		// Each of the six tab handlers below follows the same pattern. It sets type and direction,
		// logs the choice, shows the chosen icon as active with the selected background, and shows
		// the other three as passive. It gives the chosen group's label the selected background
		// and the color #2C75FF, while the other label gets #0E2973. Only then does it reload and
		// update the label texts.
		internationalDepartureIcon.setOnClickListener(new OnClickListener(){
 			@Override
			public void onClick(View v) {
				flightType = "INT";
				flightDirection = "DEP";
				AirportAppState.logSelectContent("Flights", "Click", "International Departure");
				internationalDepartureIcon.setImageResource(R.drawable.icon_dep_active);
				domesticDepartureIcon.setImageResource(R.drawable.icon_dep_passive);
				internationalArrivalIcon.setImageResource(R.drawable.icon_arr_passive);
				domesticArrivalIcon.setImageResource(R.drawable.icon_arr_passive);
				internationalDepartureIcon.setBackgroundResource(R.drawable.flight_selected_button);
                domesticDepartureIcon.setBackgroundResource(R.drawable.flight_button);
                internationalArrivalIcon.setBackgroundResource(R.drawable.flight_button);
                domesticArrivalIcon.setBackgroundResource(R.drawable.flight_button);
				internationalLabel.setBackgroundResource(R.drawable.flight_selected_button);
			    internationalLabel.setTextColor(Color.parseColor("#2C75FF"));
                domesticLabel.setBackgroundResource(R.drawable.flight_button);
                domesticLabel.setTextColor(Color.parseColor("#0E2973"));
				// The label texts are set after loadFlights, so the request starts with the new
				// type and direction while the labels are still updating.
				loadFlights();
				// The selected group's label shows the chosen direction, and the other group's
				// label goes back to its plain name.
				internationalLabel.setText(getString(R.string.int_departure));
				domesticLabel.setText(getString(R.string.domestic));
			}
		});
		
		// The international arrival handler is the only one that leaves both departure icons
		// passive while giving the international label the selected style.
		internationalArrivalIcon.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				flightType = "INT";
				flightDirection = "ARR";
				AirportAppState.logSelectContent("Flights", "Click", "International Arrival");
				internationalDepartureIcon.setImageResource(R.drawable.icon_dep_passive);
				domesticDepartureIcon.setImageResource(R.drawable.icon_dep_passive);
				internationalArrivalIcon.setImageResource(R.drawable.icon_arr_active);
				domesticArrivalIcon.setImageResource(R.drawable.icon_arr_passive);
				internationalLabel.setBackgroundResource(R.drawable.flight_selected_button);
				internationalDepartureIcon.setBackgroundResource(R.drawable.flight_button);
				domesticDepartureIcon.setBackgroundResource(R.drawable.flight_button);
				internationalArrivalIcon.setBackgroundResource(R.drawable.flight_selected_button);
				domesticArrivalIcon.setBackgroundResource(R.drawable.flight_button);
				internationalLabel.setTextColor(Color.parseColor("#2C75FF"));
				domesticLabel.setBackgroundResource(R.drawable.flight_button);
				domesticLabel.setTextColor(Color.parseColor("#0E2973"));
				loadFlights();
				internationalLabel.setText(getString(R.string.int_arrival));
				domesticLabel.setText(getString(R.string.domestic));
			}
		});
		
		// Tapping the international label acts exactly like tapping the international departure
		// icon.
		internationalLabel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				flightType = "INT";
				flightDirection = "DEP";
				AirportAppState.logSelectContent("Flights", "Click", "International Departure");
				internationalDepartureIcon.setImageResource(R.drawable.icon_dep_active);
				domesticDepartureIcon.setImageResource(R.drawable.icon_dep_passive);
				internationalArrivalIcon.setImageResource(R.drawable.icon_arr_passive);
				domesticArrivalIcon.setImageResource(R.drawable.icon_arr_passive);
				internationalLabel.setBackgroundResource(R.drawable.flight_selected_button);
				internationalDepartureIcon.setBackgroundResource(R.drawable.flight_selected_button);
				domesticDepartureIcon.setBackgroundResource(R.drawable.flight_button);
				internationalArrivalIcon.setBackgroundResource(R.drawable.flight_button);
				domesticArrivalIcon.setBackgroundResource(R.drawable.flight_button);
				internationalLabel.setTextColor(Color.parseColor("#2C75FF"));
				domesticLabel.setBackgroundResource(R.drawable.flight_button);
				domesticLabel.setTextColor(Color.parseColor("#0E2973"));
				loadFlights();
				internationalLabel.setText(getString(R.string.int_departure));
				domesticLabel.setText(getString(R.string.domestic));
			}
		});
		
		// The domestic handlers reverse the label styling: domestic gets the selected background
		// and #2C75FF, and international gets #0E2973.
		domesticDepartureIcon.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				flightType = "DOM";
				flightDirection = "DEP";
				AirportAppState.logSelectContent("Flights", "Click", "Domestic Departure");
				internationalDepartureIcon.setImageResource(R.drawable.icon_dep_passive);
				domesticDepartureIcon.setImageResource(R.drawable.icon_dep_active);
				internationalArrivalIcon.setImageResource(R.drawable.icon_arr_passive);
				domesticArrivalIcon.setImageResource(R.drawable.icon_arr_passive);
				internationalLabel.setBackgroundResource(R.drawable.flight_button);
				internationalDepartureIcon.setBackgroundResource(R.drawable.flight_button);
				domesticDepartureIcon.setBackgroundResource(R.drawable.flight_selected_button);
				internationalArrivalIcon.setBackgroundResource(R.drawable.flight_button);
				domesticArrivalIcon.setBackgroundResource(R.drawable.flight_button);
				internationalLabel.setTextColor(Color.parseColor("#0E2973"));
				domesticLabel.setBackgroundResource(R.drawable.flight_selected_button);
				domesticLabel.setTextColor(Color.parseColor("#2C75FF"));
				loadFlights();
				internationalLabel.setText(getString(R.string.international));
				domesticLabel.setText(getString(R.string.dom_departure));
			}
		});
		
		domesticArrivalIcon.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				flightType = "DOM";
				flightDirection = "ARR";
				AirportAppState.logSelectContent("Flights", "Click", "Domestic Arrival");
				internationalDepartureIcon.setImageResource(R.drawable.icon_dep_passive);
				domesticDepartureIcon.setImageResource(R.drawable.icon_dep_passive);
				internationalArrivalIcon.setImageResource(R.drawable.icon_arr_passive);
				domesticArrivalIcon.setImageResource(R.drawable.icon_arr_active);
				internationalLabel.setBackgroundResource(R.drawable.flight_button);
				internationalDepartureIcon.setBackgroundResource(R.drawable.flight_button);
				domesticDepartureIcon.setBackgroundResource(R.drawable.flight_button);
				internationalArrivalIcon.setBackgroundResource(R.drawable.flight_button);
				domesticArrivalIcon.setBackgroundResource(R.drawable.flight_selected_button);
				internationalLabel.setTextColor(Color.parseColor("#0E2973"));
				domesticLabel.setBackgroundResource(R.drawable.flight_selected_button);
				domesticLabel.setTextColor(Color.parseColor("#2C75FF"));
				loadFlights();
				internationalLabel.setText(getString(R.string.international));
				domesticLabel.setText(getString(R.string.dom_arrival));
			}
		});
		
		// Tapping the domestic label acts like tapping the domestic departure icon; only the order
		// of the style calls differs.
		domesticLabel.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				flightType = "DOM";
				flightDirection = "DEP";
				AirportAppState.logSelectContent("Flights", "Click", "Domestic Departure");
				internationalDepartureIcon.setImageResource(R.drawable.icon_dep_passive);
				domesticDepartureIcon.setImageResource(R.drawable.icon_dep_active);
				internationalArrivalIcon.setImageResource(R.drawable.icon_arr_passive);
				domesticArrivalIcon.setImageResource(R.drawable.icon_arr_passive);
				internationalLabel.setBackgroundResource(R.drawable.flight_button);
				internationalLabel.setTextColor(Color.parseColor("#0E2973"));
				domesticLabel.setBackgroundResource(R.drawable.flight_selected_button);
				internationalDepartureIcon.setBackgroundResource(R.drawable.flight_button);
				domesticDepartureIcon.setBackgroundResource(R.drawable.flight_selected_button);
				internationalArrivalIcon.setBackgroundResource(R.drawable.flight_button);
				domesticArrivalIcon.setBackgroundResource(R.drawable.flight_button);
				domesticLabel.setTextColor(Color.parseColor("#2C75FF"));
				loadFlights();
				internationalLabel.setText(getString(R.string.international));
				domesticLabel.setText(getString(R.string.dom_departure));
			}

		});
        // Filters on each change by building a new list and adapter from the shared flights. An
        // empty query keeps every flight, because each string contains the empty string.
        searchField.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if(AirportAppState.flights != null){
                    ArrayList<Flight> resultList = new ArrayList<Flight>();
                    for (Flight f : AirportAppState.flights) {
                        // For example, airline IATA "SV" and flight number "123" give the code
                        // "SV123", so typing "v12" matches because both sides are lower-cased
                        // before the substring check.
                        String flightCode = f.getAirlineIata() + f.getFlightNumber();
                        String airlineNameEn = f.getAirlineName();
                        String originAr = f.getOriginAr();
                        String originEn = f.getOriginEn();
                        String destinationAr = f.getDestinationAr();
                        String destinationEn = f.getDestinationEn();
                        // A flight is kept when any of the six fields contains the query, whether
                        // code, airline name, or origin or destination in either language.
                        if (flightCode.toLowerCase().contains(s.toString().toLowerCase()) || airlineNameEn.toLowerCase().contains(s.toString().toLowerCase()) || originAr.toLowerCase().contains(s.toString().toLowerCase()) || originEn.toLowerCase().contains(s.toString().toLowerCase()) || destinationAr.toLowerCase().contains(s.toString().toLowerCase()) || destinationEn.toLowerCase().contains(s.toString().toLowerCase()) ) {
                            resultList.add(f);
                        }
                    }
                    flightListView.setCacheColorHint(Color.TRANSPARENT);
                    flightListView.setTextFilterEnabled(true);
                    // The filtered list is handed over with the current direction, which is the
                    // same information the unfiltered adapter in onRequestFinished receives.
                    flightListView.setAdapter(new FlightsAdapter(activity, app, resultList, getFlightDirection()));
                }
            }
            public void afterTextChanged(Editable s) {
            }
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }
        });
		// Single choice mode lets one row be checked at a time; the click handler below reads the
		// item by position instead of through the checked state.
		flightListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The margins are applied once when the view is created; later alert changes need another
		// call to this static method.
		FlightsFragment.applyListMargins(getContext());
        flightListView.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				if (activity != null){
			        MainActivity.hideKeyboard(activity);
				}
				
				// Reads from the list's current adapter, so after filtering the position refers to
				// the filtered list.
				Flight value = (Flight) flightListView.getItemAtPosition(position);

				AirportAppState.logScreenView("Flight Detail Page");
				// The chosen flight is stored in the shared state because the detail fragment is
				// created with no arguments.
				AirportAppState.setSelectedFlight(value);
				FlightInfoDetailFragment flightDetailDialog = new FlightInfoDetailFragment();
				AirportAppState.replaceFragment(FlightsFragment.this, flightDetailDialog);

			}
		});
        AirportAppState.logScreenView("Flights Page");
		return view;
	}

	/**
	 * Hides the shimmer and shows the list again for every request code. The adapter is rebuilt
	 * only for the flights request, using the list the shared state holds at that moment.
	 */
	@Override
	public void onRequestFinished(ProgressRequestTask task, int requestCode) {
		if (requestCode == AirportAppState.flightsRequestCode){
			flightListView.setAdapter(new FlightsAdapter(activity, app, AirportAppState.flights, getFlightDirection()));
		} else if (requestCode == 9004){
			// For request code 9004 the only output is a toast telling the user to check their
			// internet connection; the list keeps the empty adapter set by loadFlights.
			AirportAppState.showCustomToast(activity, activity.getString(R.string.please_make_sure_internet_connection), true);
		}
		loadingLayout.setVisibility(View.GONE);
		flightListView.setVisibility(View.VISIBLE);
	}	
	
	@Override
	public void onResume(){
		// Swipe is enabled again each time this screen returns to the foreground.
		MainActivity.setSwipeEnabled(true);
	    super.onResume();   
	}

}
