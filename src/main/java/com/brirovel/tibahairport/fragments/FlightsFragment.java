/*
 * Shows the flights of the selected airport, filtered by international or domestic type and by
 * departure or arrival leg, with a search box that narrows the loaded list. onCreateView binds the
 * views, wires one click handler per selector and calls setDefaultFlights, which picks
 * international departures and starts the first fetch. Every selector click stores a type and leg,
 * restyles the icons and tabs, and calls getCurrentFlights. That method clears the search, empties
 * the shared TibahMobileManager.flights list and the list view, then starts
 * GetCurrentFligthsHttpTask with this fragment as observer. onTaskFinished then shows
 * TibahMobileManager.flights, which the search watcher also filters.
 */
package com.brirovel.tibahairport.fragments;

import android.app.Activity;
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

import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.adapters.TibahMobileFlightAdapter;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.core.TibahMobileManager;
import com.brirovel.tibahairport.enums.ScreenType;
import com.brirovel.tibahairport.models.Flight;
import com.brirovel.tibahairport.tasks.GetCurrentFligthsHttpTask;
import com.brirovel.tibahairport.tasks.Task;
import com.brirovel.tibahairport.tasks.TaskObserver;

import java.util.ArrayList;
import java.util.Date;

public class FlightsFragment extends BaseFragment implements TaskObserver{

	/**
	 * Static so that the static changeFlightListView can reach it without an instance; it holds
	 * the list of whichever fragment view was inflated last.
	 */
	private static ListView flightListView;
	private ImageView internationalDepartureImageView ;
	private ImageView internationalArrivalImageView ;
	private ImageView domesticDepartureImageView ;
	private ImageView domesticArrivalImageView ;
	private ImageView closeImageView;
	private TextView internationalTextView;
	private TextView domesticTextView ;
	private EditText searchEditText;
	private TibahMobileApplication tibahMobileApplication;
	private Activity currentActivity;
	/**
	 * Holds "INT" or "DOM"; it goes to the HTTP task together with flightLeg.
	 */
	private String flightType;
	/**
	 * Holds "DEP" or "ARR"; besides the task, each TibahMobileFlightAdapter built here receives
	 * it.
	 */
	private String flightLeg;
	/**
	 * Replaced by a new task on every fetch; the old reference is simply overwritten.
	 */
	private GetCurrentFligthsHttpTask getCurrentFligthsHttpTask=null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The cast requires the application class to be TibahMobileApplication, and getActivity()
		// must be non-null, so the fragment has to be attached.
		tibahMobileApplication=(TibahMobileApplication)getActivity().getApplication();
		currentActivity=getActivity();
		View view = inflater.inflate(R.layout.fragment_flights, container, false);
		flightListView=(ListView)view.findViewById(R.id.listviewresult);
		internationalDepartureImageView =(ImageView)view.findViewById(R.id.internationalDepartureImageView);
		internationalArrivalImageView =(ImageView)view.findViewById(R.id.internationalArrivalImageView);
		domesticDepartureImageView =(ImageView)view.findViewById(R.id.domesticDepartureImageView);
		domesticArrivalImageView =(ImageView)view.findViewById(R.id.domesticArrivalImageView);
		internationalTextView=(TextView)view.findViewById(R.id.internationalTextView);
		domesticTextView =(TextView)view.findViewById(R.id.domesticTextView);
		searchEditText=(EditText)view.findViewById(R.id.searchEditText);
		// Must run after searchEditText and both tab text views are bound, because it sets tab
		// labels and getCurrentFlights clears searchEditText; calling it earlier would dereference
		// null fields.
		setDefaultFlights();
		closeImageView =(ImageView)view.findViewById(R.id.closeImageView);
		// Close delegates to the activity's back handling rather than removing the fragment
		// itself.
		closeImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}

		});
		
		// International departure icon: stores INT/DEP, makes only this icon active and highlights
		// the international tab with dark text while the domestic tab reverts to the plain style
		// with white text.
		internationalDepartureImageView.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				setFlightType("INT");
				setFlightLeg("DEP");
				TibahMobileManager.sendGAEvent("Flights", "Click", "International Departure");
				internationalDepartureImageView.setImageResource(R.drawable.icon_depart_active);
				domesticDepartureImageView.setImageResource(R.drawable.icon_depart_passive);
				internationalArrivalImageView.setImageResource(R.drawable.icon_landed_passive);
				domesticArrivalImageView.setImageResource(R.drawable.icon_landed_passive);

				internationalTextView.setBackgroundResource(R.drawable.flight_selected_button);
				internationalTextView.setTextColor(Color.parseColor("#5F5F5F"));
				domesticTextView.setBackgroundResource(R.drawable.flight_button);
				domesticTextView.setTextColor(Color.parseColor("#FFFFFF"));

				// The fetch runs before the labels change; the labels depend only on the chosen
				// selector and the language, not on the fetch result.
				getCurrentFlights();
				
				// Only the selected tab shows the leg ("INT DEPARTURE"); the other tab shows its
				// generic name, and Arabic is chosen when the language code equals "AR".
				internationalTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR")?"المغادرة الدولية":"INT DEPARTURE");
				domesticTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR")?"محلي":"DOMESTIC");
			}
		});
		
		// Same as the departure icon but with leg ARR and the international arrival icon active.
		internationalArrivalImageView.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {				
				setFlightType("INT");
				setFlightLeg("ARR");
				TibahMobileManager.sendGAEvent("Flights", "Click", "International Arrival");
				internationalDepartureImageView.setImageResource(R.drawable.icon_depart_passive);
				domesticDepartureImageView.setImageResource(R.drawable.icon_depart_passive);
				internationalArrivalImageView.setImageResource(R.drawable.icon_landed_active);
				domesticArrivalImageView.setImageResource(R.drawable.icon_landed_passive);

				internationalTextView.setBackgroundResource(R.drawable.flight_selected_button);
				internationalTextView.setTextColor(Color.parseColor("#5F5F5F"));
				domesticTextView.setBackgroundResource(R.drawable.flight_button);
				domesticTextView.setTextColor(Color.parseColor("#FFFFFF"));

				getCurrentFlights();
				
				internationalTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR")?"الوصول الدولي":"INT ARRIVAL");
				domesticTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR")?"محلي":"DOMESTIC");
			}
		});
		
		// Tapping the international tab repeats the international departure handler exactly, so
		// the leg resets to DEP even when arrival was selected before.
		internationalTextView.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				setFlightType("INT");
				setFlightLeg("DEP");
				TibahMobileManager.sendGAEvent("Flights", "Click", "International Departure");
				internationalDepartureImageView.setImageResource(R.drawable.icon_depart_active);
				domesticDepartureImageView.setImageResource(R.drawable.icon_depart_passive);
				internationalArrivalImageView.setImageResource(R.drawable.icon_landed_passive);
				domesticArrivalImageView.setImageResource(R.drawable.icon_landed_passive);

				internationalTextView.setBackgroundResource(R.drawable.flight_selected_button);
				internationalTextView.setTextColor(Color.parseColor("#5F5F5F"));
				domesticTextView.setBackgroundResource(R.drawable.flight_button);
				domesticTextView.setTextColor(Color.parseColor("#FFFFFF"));

				getCurrentFlights();
				
				internationalTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR")?"المغادرة الدولية":"INT DEPARTURE");
				domesticTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR")?"محلي":"DOMESTIC");
			}
		});
		
		// Mirror of the international departure handler for DOM/DEP: the domestic tab becomes the
		// highlighted one.
		domesticDepartureImageView.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				setFlightType("DOM");
				setFlightLeg("DEP");
				TibahMobileManager.sendGAEvent("Flights", "Click", "Domestic Departure");
				internationalDepartureImageView.setImageResource(R.drawable.icon_depart_passive);
				domesticDepartureImageView.setImageResource(R.drawable.icon_depart_active);
				internationalArrivalImageView.setImageResource(R.drawable.icon_landed_passive);
				domesticArrivalImageView.setImageResource(R.drawable.icon_landed_passive);

				internationalTextView.setBackgroundResource(R.drawable.flight_button);
				internationalTextView.setTextColor(Color.parseColor("#FFFFFF"));
				domesticTextView.setBackgroundResource(R.drawable.flight_selected_button);
				domesticTextView.setTextColor(Color.parseColor("#5F5F5F"));

				getCurrentFlights();
				
				internationalTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR")?"دولي":"INTERNATIONAL");
				domesticTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR")?"المغادرة الداخلية":"DOM DEPARTURE");
			}
		});
		
		// Domestic arrival: DOM/ARR, with only the domestic arrival icon active and the domestic
		// tab labelled with the arrival leg.
		domesticArrivalImageView.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				setFlightType("DOM");
				setFlightLeg("ARR");
				TibahMobileManager.sendGAEvent("Flights", "Click", "Domestic Arrival");
				internationalDepartureImageView.setImageResource(R.drawable.icon_depart_passive);
				domesticDepartureImageView.setImageResource(R.drawable.icon_depart_passive);
				internationalArrivalImageView.setImageResource(R.drawable.icon_landed_passive);
				domesticArrivalImageView.setImageResource(R.drawable.icon_landed_active);

				internationalTextView.setBackgroundResource(R.drawable.flight_button);
				internationalTextView.setTextColor(Color.parseColor("#FFFFFF"));
				domesticTextView.setBackgroundResource(R.drawable.flight_selected_button);
				domesticTextView.setTextColor(Color.parseColor("#5F5F5F"));

				getCurrentFlights();
				
				internationalTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR")?"دولي":"INTERNATIONAL");
				domesticTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR")?"الوصول الداخلي":"DOM ARRIVAL");
			}
		});
		
		
		// The domestic tab repeats the domestic departure handler, so it also resets the leg to
		// DEP.
		domesticTextView.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				setFlightType("DOM");
				setFlightLeg("DEP");
				TibahMobileManager.sendGAEvent("Flights", "Click", "Domestic Departure");
				internationalDepartureImageView.setImageResource(R.drawable.icon_depart_passive);
				domesticDepartureImageView.setImageResource(R.drawable.icon_depart_active);
				internationalArrivalImageView.setImageResource(R.drawable.icon_landed_passive);
				domesticArrivalImageView.setImageResource(R.drawable.icon_landed_passive);

				internationalTextView.setBackgroundResource(R.drawable.flight_button);
				internationalTextView.setTextColor(Color.parseColor("#FFFFFF"));
				domesticTextView.setBackgroundResource(R.drawable.flight_selected_button);
				domesticTextView.setTextColor(Color.parseColor("#5F5F5F"));

				getCurrentFlights();
				
				internationalTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR")?"دولي":"INTERNATIONAL");
				domesticTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR")?"المغادرة الداخلية":"DOM DEPARTURE");
			}
		});
		
		searchEditText.setTypeface(tibahMobileApplication.getMediumTypeface());
		// Filters on every text change and rebuilds the adapter from the full shared list, so
		// deleting characters widens the result again.
		searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The list is null from the start of getCurrentFlights until the task fills it, so
				// typing during a load leaves the list view unchanged.
				if(TibahMobileManager.flights!=null){
				    ArrayList<Flight> flightListTemp=new ArrayList<Flight>();
				    for(Flight flight : TibahMobileManager.flights)
				    {
				        // Case-insensitive substring match over six fields; the first one joins
				        // airline code and number, so "SV" plus "123" gives "sv123" and the query
				        // "V12" matches it. An empty query matches every flight.
				        if((flight.getAirlineIata()+flight.getFlightNumber()).toLowerCase().contains(s.toString().toLowerCase())||
				        		flight.getAirlineName().toLowerCase().contains(s.toString().toLowerCase())||
				        		flight.getOriginAr().toLowerCase().contains(s.toString().toLowerCase())||
				        		flight.getOriginEn().toLowerCase().contains(s.toString().toLowerCase())||
				        		flight.getDestinationAr().toLowerCase().contains(s.toString().toLowerCase())||
				        		flight.getDestinationEn().toLowerCase().contains(s.toString().toLowerCase()))
				        {
				            flightListTemp.add(flight);
				        }
				    }
					flightListView.setCacheColorHint(0);
					flightListView.setTextFilterEnabled(true);
					// A fresh adapter is created per keystroke and gets the current leg, just like
					// the adapter built after a fetch.
					flightListView.setAdapter(new TibahMobileFlightAdapter(currentActivity, tibahMobileApplication, flightListTemp,getFlightLeg()));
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
		
		// Single choice mode lets one row at a time be marked as chosen.
		flightListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Applies the alert-dependent margins as soon as the list is bound; other code can call
		// the static method again later.
		changeFlightListView(getContext());
		flightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            	// currentActivity was captured when the view was created; the null check only
            	// guards the keyboard hiding.
            	if(currentActivity!=null){
            		MainActivity.hideKeyboard(currentActivity);
            	}
            	// The adapter's items are Flight objects; the chosen one goes to MainActivity's
            	// static methods, which fill and slide in the flight info screen.
            	Flight info = (Flight) flightListView.getItemAtPosition(position);
            	MainActivity.visibleNotificationField();
            	MainActivity.setFlightInfoDetailContent(info);
            	MainActivity.SlideToAbove(ScreenType.screenTypeFlightInfoPage);
            	TibahMobileManager.sendGAScreen("Flight Detail Page");
            }
        });
		TibahMobileManager.sendGAScreen("Flights Page");
		return view;
	}
	
	/**
	 * Top margin is always 20 dip; the bottom margin is 40 dip when
	 * TibahMobileManager.getFlightAlert() is non-null and 0 otherwise. It does nothing before any
	 * view exists, and the cast requires the list's parent to be a RelativeLayout.
	 */
	public static void changeFlightListView(Context context){
		if(flightListView!=null)
		{
			if(TibahMobileManager.getFlightAlert()==null)
			{
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)flightListView.getLayoutParams();
				params.setMargins(0, TibahMobileManager.getDips(20,context), 0, 0);
				flightListView.setLayoutParams(params);
			}
			else
			{
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)flightListView.getLayoutParams();
				params.setMargins(0, TibahMobileManager.getDips(20,context), 0, TibahMobileManager.getDips(40,context));
				flightListView.setLayoutParams(params);
			}
		}
	}

	/**
	 * Leaves the icons and tab styles untouched, so their initial look comes from the layout; only
	 * the stored type and leg and the tab labels are set before the first fetch.
	 */
	private void setDefaultFlights(){
		
		setFlightType("INT");
		setFlightLeg("DEP");
				
		internationalTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR")?"المغادرة الدولية":"INT DEPARTURE");
		domesticTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR")?"محلي":"DOMESTIC");
		
		// Logs the same analytics event as a manual tap on international departure.
		TibahMobileManager.sendGAEvent("Flights", "Click", "International Departure");

		getCurrentFlights();

	}

	/**
	 * The order matters: clearing the search first means the filter no longer narrows the new
	 * results, nulling the shared list makes the watcher skip filtering while loading, and the
	 * empty adapter hides flights from the previous selection.
	 */
	private void getCurrentFlights(){
		
		searchEditText.setText("");
		
		TibahMobileManager.flights=null;
		
		if(flightListView!=null){
			// The empty adapter placed here replaces whatever the watcher built when setText("")
			// cleared the search box.
			flightListView.setAdapter(new TibahMobileFlightAdapter(currentActivity, tibahMobileApplication, new ArrayList<Flight>(),this.getFlightLeg()));
		}
       	
		// The request is keyed on the selected airport's code plus the current flightType and
		// flightLeg, so both must be set before this call.
		getCurrentFligthsHttpTask = new GetCurrentFligthsHttpTask(currentActivity, TibahMobileManager.getSelectedAirport().getCode(),flightType,flightLeg);
		getCurrentFligthsHttpTask.setCurrentActivity(currentActivity);
		getCurrentFligthsHttpTask.setIsFlightInfoParser(true);
		
        // Local time as a 24-hour "yyyy-MM-dd HH:mm:ss" string; HH gives hours from 00 to 23.
        String date = (String) DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date());
		// Passing this as observer makes the task call onTaskFinished; the loading text follows
		// the app language.
		getCurrentFligthsHttpTask.start(getActivity(), this, true, TibahMobileManager.getApplicationLanguage().equals("AR")?"جار التحميل...":"Loading...", date, false);
	}
	
	private void setFlightType(String flightType){
		this.flightType=flightType;
	}

	private String getFlightType(){
		return this.flightType;
	}
	
	private void setFlightLeg(String flightLeg){
		this.flightLeg=flightLeg;
	}

	private String getFlightLeg(){
		return this.flightLeg;
	}

	/**
	 * On success the list shows TibahMobileManager.flights with the leg that is current now; on a
	 * connection problem a localized toast appears. Any other code shows nothing, so the list
	 * stays empty from getCurrentFlights.
	 */
	@Override
	public void onTaskFinished(Task task, int resultCode) {
		
		if (resultCode==TibahMobileManager.TIBAH_MOBILE_GET_FLIGHTS_SUCCESS_CODE) {
			
			flightListView.setAdapter(new TibahMobileFlightAdapter(currentActivity, tibahMobileApplication, TibahMobileManager.flights, this.getFlightLeg()));
			
		} else if (resultCode==Task.TASK_RESULT_CONNECTION_PROBLEM) {

			TibahMobileManager.displaytoastmessage(currentActivity, TibahMobileManager.getApplicationLanguage().equals("AR")?"نرجوا منك التأكد من فعالية اتصالك بالإنترنت":"Please make sure that you have an active Internet connection.", true);

		}
	}
	
	@Override
	public void onResume() {
		// Calls MainActivity.lockUnlock(true) before super.onResume() each time the fragment
		// resumes.
		MainActivity.lockUnlock(true);
		super.onResume();
	}

}
