/*
 * Lets the user pick a parking start and end moment, asks a ParkingPriceTask for the parking time
 * and price, and shows the result. Each side is picked as a date dialog followed by a time dialog.
 * The date listener stores a month-first value for parsing and the request, plus a day-first text
 * for display, then opens the matching time picker. The time listener stores HH:mm and writes the
 * combined text into the field. Tapping the calculate layout checks the four value strings and
 * starts the task. The task reports back through onRequestFinished, which swaps the shimmer
 * loading view for the result view and fills in the two result texts.
 */
package app.screens;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.core.TibahMobileApplication;

import app.network.ParkingPriceTask;
import app.network.ProgressRequestTask;
import app.network.TaskListener;
import app.util.AirportAppState;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CarParkCalculatorFragment extends BaseFragment implements TaskListener {

	private ImageView closeImageView;
	private LinearLayout carParkLayout;
	private TextView startDateTextView, endDateTextView, parkingTimeTextView, parkingPriceTextView;
	private TibahMobileApplication application;
	private Activity activity;
	private DatePickerDialog startDatePicker, endDatePicker;
	private TimePickerDialog startTimePicker, endTimePicker;
	private Calendar calendar;
	private ShimmerFrameLayout loadingLayout;
	private RelativeLayout resultLayout;
	public String datePickerTag = "datepicker";
	public String timePickerTag = "timepicker";
	private ParkingPriceTask parkingTask = null;
	/**
	 * Month-first values (MM.dd.yyyy) feed parsing and the request, while day-first texts
	 * (dd.MM.yyyy) are only shown. The empty string marks a part as not yet picked, and the
	 * calculate click relies on that to flag blank fields.
	 */
	private String startDateValue = "", startDateText = "", startTimeValue = "";
	private String endDateValue = "", endDateText = "", endTimeValue = "";

	/**
	 * Shows the shimmer and hides the previous result before starting, so old figures are not
	 * visible while the task runs. Both arguments have the form MM.dd.yyyy HH:mm, each part
	 * zero-padded to two digits except the year.
	 */
	private void requestParkingPrice(String inDate, String outDate) {
		loadingLayout.setVisibility(View.VISIBLE);
		resultLayout.setVisibility(View.GONE);
		parkingTask = new ParkingPriceTask(activity, inDate, outDate);
		parkingTask.setActivity(activity);
		// This fragment is passed as the listener, so completion arrives in onRequestFinished
		// below.
		parkingTask.start(getActivity(), this, false, activity.getString(R.string.loading),"", false);
	}
	@Override
	public void onResume() {
		MainActivity.setSwipeEnabled(true);
		super.onResume();
	}
	@Override
	public void onRequestFinished(ProgressRequestTask task, int requestCode) {
		if(requestCode == AirportAppState.parkingPriceRequestCode){
			loadingLayout.setVisibility(View.GONE);
            if (resultLayout != null) {
			    resultLayout.setVisibility(View.VISIBLE);
            }
			if(parkingTimeTextView != null){
				parkingTimeTextView.setText(((ParkingPriceTask)task).getParkingTime());
			}
            if(parkingPriceTextView != null){
				parkingPriceTextView.setText(((ParkingPriceTask)task).getParkingPrice());
			}
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Activity and application are cached so the click and dialog handlers below can use them.
		application = (TibahMobileApplication) getActivity().getApplication();
		activity = getActivity();
		View v = inflater.inflate(R.layout.fragment_carpark_calculator, container, false);
		// Read once, so every dialog below opens on the date and time at which the view was
		// created, not at the moment it is shown.
		calendar = Calendar.getInstance();
        loadingLayout = v.findViewById(R.id.loadingLayout);
		carParkLayout = v.findViewById(R.id.carParkCalculateRelativeLayout);
		resultLayout = v.findViewById(R.id.carParkCalculatorResultRelativeLayout);
		startDateTextView = v.findViewById(R.id.startDateTextView);
		parkingTimeTextView = v.findViewById(R.id.parkingTimeTextView);
		parkingPriceTextView = v.findViewById(R.id.parkingPriceTextView);
		endDateTextView = v.findViewById(R.id.endDateTextView);
		closeImageView = v.findViewById(R.id.closeImageView);
		View parent = (View) closeImageView.getParent();
		// enlarge the touch area of the close button
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                closeImageView.getHitRect(rect);
                rect.top -= 100;
                rect.left -= 100;
                rect.bottom += 100;
                rect.right += 100;
                parent.setTouchDelegate( new TouchDelegate( rect , closeImageView));
            }
        });
		closeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().onBackPressed();
			}
		});
		//start date picker
		startDatePicker = new DatePickerDialog(getContext(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker months are 0-based, so the first month arrives as 0 and becomes 1,
				// then is padded to 01. Days, and in the time listeners hours and minutes, are
				// padded the same way so every part has two digits, which the parse pattern needs.
				int month = (monthOfYear + 1);
				String tempMonth = Integer.toString(month);
				if (tempMonth.length() == 1) {
					tempMonth = "0" + month;
				}
				String tempDay = Integer.toString(dayOfMonth);
				if (tempDay.length() == 1) {
					tempDay = "0" + dayOfMonth;
				}
				if(startDateTextView != null){
					// The start field's text is not set here; it only changes when the time
					// listener runs. If the time dialog is dismissed, the new date value is kept
					// while the old text stays on screen.
					startDateValue = tempMonth + "." + tempDay + "." + year;
					startDateText = tempDay + "." + tempMonth + "." + year;
					startTimePicker.show();
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
		startDateTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startDatePicker.show();
			}
		});
		//start time picker
		startTimePicker = new TimePickerDialog(getContext(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar , new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
				String tempHour = Integer.toString(hourOfDay);
				if (tempHour.length() == 1) {
					tempHour = "0" + hourOfDay;
				}
				String tempMinute = Integer.toString(minute);
				if (tempMinute.length() == 1) {
					tempMinute = "0" + minute;
				}
				startTimeValue = tempHour + ":" + tempMinute;
				if(startDateTextView != null){
					startDateTextView.setError(null);
					startDateTextView.setText(startDateText + " " + startTimeValue);
				}
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
		//end date picker
		endDatePicker = new DatePickerDialog(getContext(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				int month = (monthOfYear + 1);
				String tempMonth = Integer.toString(month);
				if (tempMonth.length() == 1) {
					tempMonth = "0" + month;
				}
				String tempDay = Integer.toString(dayOfMonth);
				if (tempDay.length() == 1) {
					tempDay = "0" + dayOfMonth;
				}
				if(endDateTextView != null){
					endDateTextView.setError(null);
					// Unlike the start side, the end field shows the bare date at once, before a
					// time is chosen.
					endDateTextView.setText(tempDay + "." + tempMonth + "." + year);
					endDateValue = tempMonth + "." + tempDay + "." + year;
					endDateText = tempDay + "." + tempMonth + "." + year;
					endTimePicker.show();
				}
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
		endDateTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				endDatePicker.show();
			}
		});
		//end time picker
		endTimePicker = new TimePickerDialog(getContext(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar , new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker timePicker, int hourOfDay, int minute) {
				String tempHour = Integer.toString(hourOfDay);
				if (tempHour.length() == 1) {
					tempHour = "0" + hourOfDay;
				}
				String tempMinute = Integer.toString(minute);
				if (tempMinute.length() == 1) {
					tempMinute = "0" + minute;
				}
				endTimeValue = tempHour + ":" + tempMinute;
				if(endDateTextView != null){
					endDateTextView.setError(null);
					endDateTextView.setText(endDateText + " " + endTimeValue);
				}
			}
		}, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
		carParkLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// With no connection, only the internet toast is shown and no field is validated.
				if(AirportAppState.hasInternetConnection()){
					boolean cancel = false;
					// A side counts as blank until both its date and its time are picked; a date
					// picked with its time dialog dismissed leaves the time empty.
					if(startDateValue.length() == 0 || startTimeValue.length() == 0){
						startDateTextView.setError(activity.getString(R.string.dontleaveblank));
						cancel = true;
					}
					else{
						startDateTextView.setError(null);
					}
					if(endDateValue.length() == 0 || endTimeValue.length() == 0){
						endDateTextView.setError(activity.getString(R.string.dontleaveblank));
						cancel = true;
					}
					else{
						endDateTextView.setError(null);
					}
					if(!cancel){
						Date inDate = null, outDate = null;
						// HH takes 0 to 23 and the order matches the stored month-first values.
						// The formatter uses the device's default locale and time zone.
						DateFormat inputFormatter = new SimpleDateFormat("MM.dd.yyyy HH:mm");
						try {
							inDate = inputFormatter.parse(startDateValue +" " + startTimeValue);
							outDate = inputFormatter.parse(endDateValue +" " + endTimeValue);
						} catch (ParseException e) {
							e.printStackTrace();
						}
						// Both sides have a date and a time here, so both parses succeed.
						boolean valid = (outDate.compareTo(inDate) > 0);
						if(valid){
							requestParkingPrice(startDateValue + " " + startTimeValue, endDateValue + " " + endTimeValue);
						}
						else{
							AirportAppState.showCustomToast(activity, activity.getString(R.string.checkyourdate), true);
						}
					}
				}
                else{
                    AirportAppState.showCustomToast(activity, activity.getString(R.string.please_make_sure_internet_connection), true);
                }
			}
		});
		// Records this screen under a fixed name each time the view is created.
		AirportAppState.logScreenView("Carpark Calculator Page");
		return v;
	}

}
