/*
 * Lets the user pick a parking start and end date and time through four picker dialogs, then asks
 * for the parking duration and price and shows them in a result panel. Each picker listener writes
 * a zero-padded display string into its TextView and a matching machine-readable string into one
 * of the four String fields. The calculate button reads only those fields, checks that none is
 * empty and that the end is after the start, then starts CarParkCalculatorHttpTask with this
 * fragment as the observer. When the task reports success, onTaskFinished reveals the result panel
 * and fills in the returned duration and price.
 */
package com.brirovel.tibahairport.fragments;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.core.TibahMobileManager;
import com.brirovel.tibahairport.tasks.CarParkCalculatorHttpTask;
import com.brirovel.tibahairport.tasks.Task;
import com.brirovel.tibahairport.tasks.TaskObserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CarParkCalculatorFragment extends BaseFragment implements TaskObserver{

    public String DATEPICKER_TAG 									= "datepicker";
    public String TIMEPICKER_TAG   									= "timepicker";

    private TibahMobileApplication 									tibahMobileApplication;
    private TextView 												carParkCalculateTextView;
    
    private TextView 												startDateTextView;
    private TextView 												startTimeTextView;
    private TextView 												endDateTextView;
    private TextView 												endTimeTextView;
    private TextView 												parkingTimeTextView;
    private TextView 												parkingPriceTextView;
    
    private RelativeLayout											carParkCalculatorResultRelativeLayout;
    private ImageView												closeImageView;
    
    private Activity												currentActivity;
    
    private DatePickerDialog startDatePickerDialog;
    private TimePickerDialog startTimePickerDialog;
    private DatePickerDialog endDatePickerDialog;
    private TimePickerDialog endTimePickerDialog;
    
    /**
     * Read once when the view is created, so all four pickers open on the date and time of that
     * moment, not the time they are shown.
     */
    private Calendar calendar;
    
    /**
     * Replaced on every calculation and holds the latest task started by calculateCarParking.
     */
    private CarParkCalculatorHttpTask 								carParkCalculatorHttpTask				= null;
    
    //Variables
    private String													startDate								= "";
    /**
     * An empty string means the value has not been picked yet, and the calculate button tests each
     * of these four fields for length zero. Dates are kept as "MM.dd.yyyy" and times as 24-hour
     * "HH:mm", so joining a date and a time with a space matches the parse pattern used on
     * calculate.
     */
    private String													startTime								= "";
    private String													endDate									= "";
    private String													endTime									= "";
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
        tibahMobileApplication = (TibahMobileApplication) getActivity().getApplication();
        currentActivity = getActivity();

        View view = inflater.inflate(R.layout.fragment_carpark_calculator, container, false);
        
        calendar = Calendar.getInstance();
        
        //Interface
        carParkCalculateTextView = (TextView) view.findViewById(R.id.carParkCalculateTextView);
        carParkCalculatorResultRelativeLayout = (RelativeLayout) view.findViewById(R.id.carParkCalculatorResultRelativeLayout);
        startDateTextView = (TextView) view.findViewById(R.id.startDateTextView);
        startTimeTextView = (TextView) view.findViewById(R.id.startTimeTextView);
        parkingTimeTextView = (TextView) view.findViewById(R.id.parkingTimeTextView);
        parkingPriceTextView = (TextView) view.findViewById(R.id.parkingPriceTextView);
        endDateTextView = (TextView) view.findViewById(R.id.endDateTextView);
        endTimeTextView = (TextView) view.findViewById(R.id.endTimeTextView);
        closeImageView = (ImageView) view.findViewById(R.id.closeImageView);
        // The delegate is installed from a posted Runnable because the icon's hit rectangle is
        // known only after layout; read earlier, getHitRect would give an empty rectangle at the
        // origin.
        View parent = (View) closeImageView.getParent();
		parent.post(new Runnable() {
		    public void run() {
		        Rect bounds = new Rect();
		        closeImageView.getHitRect(bounds);
		        // Grows the close icon's touch area by 100 pixels on each side, in the parent's
		        // coordinates, so taps near the icon also close the screen.
		        bounds.top -= 100;    
		        bounds.left -= 100;  
		        bounds.bottom += 100; 
		        bounds.right += 100;   
		
		        // A view holds a single touch delegate, so this replaces any delegate already set
		        // on the same parent.
		        parent.setTouchDelegate( new TouchDelegate( bounds , closeImageView));
		    }
		});
        
        closeImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Closing goes through the activity's back handling, so it behaves the same as
					// the back key.
					getActivity().onBackPressed();
				}
		});
        
        startDatePickerDialog = new DatePickerDialog(getContext(),
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
				new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// DatePicker months are zero-based, hence the +1. One-digit months and
						// days get a leading zero, so March 5 gives "03" and "05".
						String monthOfYear_ = Integer.toString(monthOfYear+1);
						if (monthOfYear_.length() == 1)
							monthOfYear_ = "0" + monthOfYear_;
						String dayOfMonth_ = Integer.toString(dayOfMonth);
						if (dayOfMonth_.length() == 1)
							dayOfMonth_ = "0" + dayOfMonth_;
						
						if (startDateTextView != null){
							// Clears any "don't leave blank" marker left by an earlier failed
							// calculate.
							startDateTextView.setError(null);
							// The label is day-first, for example "05.03.<year>". The stored field
							// is month-first, "03.05.<year>", to match the "MM.dd.yyyy" parse
							// pattern.
							startDateTextView.setText(dayOfMonth_+"."+monthOfYear_+"."+year);
							startDate = monthOfYear_+"."+dayOfMonth_+"."+year;
						}
					}
				},
				calendar.get(Calendar.YEAR), 
				calendar.get(Calendar.MONTH), 
				calendar.get(Calendar.DAY_OF_MONTH));

		startDateTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					startDatePickerDialog.show();
			}
		});
		
		// The final false makes the dialog show a 12-hour clock, but onTimeSet still receives
		// hourOfDay from 0 to 23. So 9:07 PM is stored as "21:07" and parses with "HH:mm".
		startTimePickerDialog = new TimePickerDialog(getContext(),
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar, 
				new TimePickerDialog.OnTimeSetListener() {
					
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						String hourOfDay_ = Integer.toString(hourOfDay);
						if (hourOfDay_.length() == 1)
							hourOfDay_ = "0" + hourOfDay_;
						String minute_ = Integer.toString(minute);
						if (minute_.length() == 1)
							minute_ = "0" + minute_;
						
						if (startTimeTextView != null){
							startTimeTextView.setError(null);
							startTimeTextView.setText(hourOfDay_+":"+minute_);
							startTime = hourOfDay_+":"+minute_;
						}
					}
				}, 
				calendar.get(Calendar.HOUR_OF_DAY), 
				calendar.get(Calendar.MINUTE), 
				false);
		
		startTimeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					startTimePickerDialog.show();
			}
		});
        
		

		// The end date picker repeats the start date formatting but writes to endDateTextView and
		// endDate.
		endDatePickerDialog = new DatePickerDialog(getContext(),
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
				new DatePickerDialog.OnDateSetListener() {
			
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						String monthOfYear_ = Integer.toString(monthOfYear+1);
						if (monthOfYear_.length() == 1)
							monthOfYear_ = "0" + monthOfYear_;
						String dayOfMonth_ = Integer.toString(dayOfMonth);
						if (dayOfMonth_.length() == 1)
							dayOfMonth_ = "0" + dayOfMonth_;
						
						if (endDateTextView != null){
							endDateTextView.setError(null);
							endDateTextView.setText(dayOfMonth_+"."+monthOfYear_+"."+year);
							endDate = monthOfYear_+"."+dayOfMonth_+"."+year;
						}
					}
				},
				calendar.get(Calendar.YEAR),  
				calendar.get(Calendar.MONTH), 
				calendar.get(Calendar.DAY_OF_MONTH));
		
		endDateTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					endDatePickerDialog.show();
			}
		});
        
		
		// The end time picker repeats the start time formatting but writes to endTimeTextView and
		// endTime.
		endTimePickerDialog = new TimePickerDialog(getContext(),
				android.R.style.Theme_Holo_Light_Dialog_NoActionBar, 
				new TimePickerDialog.OnTimeSetListener() {
					
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
						String hourOfDay_ = Integer.toString(hourOfDay);
						if (hourOfDay_.length() == 1)
							hourOfDay_ = "0" + hourOfDay_;
						String minute_ = Integer.toString(minute);
						if (minute_.length() == 1)
							minute_ = "0" + minute_;
						
						if (endTimeTextView != null){
							endTimeTextView.setError(null);
							endTimeTextView.setText(hourOfDay_+":"+minute_);
							endTime = hourOfDay_+":"+minute_;
						}
					}
				}, 
				calendar.get(Calendar.HOUR_OF_DAY), 
				calendar.get(Calendar.MINUTE), 
				false);
		
		endTimeTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					endTimePickerDialog.show();
			}
		});
        
        
        
        
        carParkCalculateTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a connection only a toast appears, in Arabic when the app language is
				// "AR" and in English otherwise. No field is validated in that case.
				if(!TibahMobileManager.hasConnection()){
					TibahMobileManager.displaytoastmessage(currentActivity, TibahMobileManager.getApplicationLanguage().equals("AR") ? "نرجوا منك التأكد من فعالية اتصالك بالإنترنت" : "Please make sure that you have an active Internet connection.", true);
				}else{
						// Set to 1 by any blank field. All four checks run, so every blank field
						// gets its own error marker, not just the first one.
						int showErrorMessage = 0;
						
						if(startDate.length() == 0){
							startDateTextView.setError(currentActivity.getString(R.string.dontleaveblank));
							showErrorMessage = 1;
						}else
							startDateTextView.setError(null);
						
						if(startTime.length() == 0){
							startTimeTextView.setError(currentActivity.getString(R.string.dontleaveblank));
							showErrorMessage = 1;
						}else
							startTimeTextView.setError(null);
						
						if(endDate.length() == 0){
							endDateTextView.setError(currentActivity.getString(R.string.dontleaveblank));
							showErrorMessage = 1;
						}else
							endDateTextView.setError(null);
						
						if(endTime.length() == 0){
							endTimeTextView.setError(currentActivity.getString(R.string.dontleaveblank));
							showErrorMessage = 1;
						}else
							endTimeTextView.setError(null);
						
						Date startDate_ 			= null;
						Date endDate_ 				= null;
						
						// Matches the stored month-first date plus the 24-hour time, for example
						// "03.05.<year> 21:07".
						SimpleDateFormat sdf = new SimpleDateFormat("MM.dd.yyyy HH:mm");
						
						if (showErrorMessage == 0){
							try {
								startDate_ = sdf.parse(startDate + " " + startTime);
								endDate_ = sdf.parse(endDate + " " + endTime);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							
							// Only an end strictly later than the start triggers the calculation.
							// An end equal to or before the start shows the checkyourdate message
							// instead.
							if (endDate_.compareTo(startDate_) > 0) {
								// The task receives the joined strings, not the parsed Dates.
								calculateCarParking(startDate + " " + startTime, endDate + " " + endTime);
							}else{
								TibahMobileManager.displaytoastmessage(currentActivity, currentActivity.getString(R.string.checkyourdate), true);
							}
						}
				    }
			}
		});
        
        TibahMobileManager.sendGAScreen("Carpark Calculator Page");
        
        return view;
    }
    
    
    
    
    /**
     * Starts the task that calculates parking duration and price for the given period.
     */
    private void calculateCarParking(String startDate, String endDate){
    	// Called only from the calculate button after validation, with both arguments in
    	// "MM.dd.yyyy HH:mm" form. Passing this fragment as the observer is what routes the
    	// outcome to onTaskFinished.
    	carParkCalculatorHttpTask = new CarParkCalculatorHttpTask(currentActivity, startDate, endDate);
		carParkCalculatorHttpTask.setCurrentActivity(currentActivity);
		// The loading text follows the app language in the same way as the offline message.
		carParkCalculatorHttpTask.start(getActivity(), this, true, TibahMobileManager.getApplicationLanguage().equals("AR") ? "جاري التحميل..." : "Loading...", "", false);
    }
    
    @Override
	public void onResume() {
		MainActivity.lockUnlock(true);
		super.onResume();
	}
    
    @Override
	public void onTaskFinished(Task task, int statusCode){
    	//Control task finished. 
		if (statusCode == TibahMobileManager.TIBAH_MOBILE_CALCULATE_CAR_PARK_SUCCESS_CODE){
    		 // Only the success code is handled. Any other status leaves the result panel as it
    		 // was, hidden if no calculation has succeeded yet.
    		 if (carParkCalculatorResultRelativeLayout != null)
				 carParkCalculatorResultRelativeLayout.setVisibility(View.VISIBLE);
			 
			 // A view reference that is null is skipped, so a result arriving when the views do
			 // not exist updates nothing.
			 if (parkingTimeTextView != null)
				 parkingTimeTextView.setText(((CarParkCalculatorHttpTask) task).getTotalDate());
			 
			 if (parkingPriceTextView != null)
				 parkingPriceTextView.setText(((CarParkCalculatorHttpTask) task).getTotalPrice());
    	}
    }

}
