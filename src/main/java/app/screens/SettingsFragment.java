/*
 * Builds a full-screen settings dialog whose controls switch the app language, turn campaign
 * notifications on or off, and open the guide video, store rating, sharing and terms screens.
 * onCreate sets the dialog style, and onCreateView then adjusts the dialog window, widens the
 * close icon's touch area, paints each two-button toggle from saved state and wires the listeners.
 * A language change restarts the app at MainActivity. A campaign change saves the choice through
 * AirportAppState and starts or stops AppActivity. The campaign buttons are static so
 * setCampaignState can repaint them without an instance.
 */
package app.screens;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import app.navigation.LocaleUtils;
import app.navigation.AppActivity;
import app.util.AirportAppState;

import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.core.TibahMobileApplication;

public class SettingsFragment extends DialogFragment {
	private Button arabicButton,englishButton;
	/**
	 * Static so the static setCampaignState can reach them; they hold whichever buttons the most
	 * recent onCreateView found, and stay null until a settings view has been created.
	 */
	private static Button campaignOnButton,campaignOffButton;
	private ImageView closeImageView;
	private LinearLayout shareLayout,rateLayout,termsLayout;
	private LinearLayout videoHelpLayout;
	private View  verticalLine;
	private Activity activity;
	private TibahMobileApplication application;
	

	
	public SettingsFragment() {
	}


	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must run here, before the dialog is built, because setStyle only affects a dialog
		// created after the call; the window calls in onCreateView depend on this style.
		setStyle(DialogFragment.STYLE_NORMAL, R.style.FULLSCREEN_DIALOG);
	}
	
	
	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, Bundle savedInstanceState) {
		
		application = (TibahMobileApplication) getActivity()
				.getApplication();
		activity = getActivity();
		
		View v = inflater.inflate(R.layout.fragment_settings, container, false);
	    // Window changes go through the dialog created from the style set in onCreate, so they run only
	    // after that step.
	    getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	    getDialog().getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	    // The slide-up animation is set on the window attributes of the dialog made from the style
	    // set in onCreate.
	    getDialog().getWindow().getAttributes().windowAnimations = R.style.SlideUpDialogAnimation;
	    getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		arabicButton = (Button) v.findViewById(R.id.arabicButton);
		englishButton = (Button) v.findViewById(R.id.englishButton);
		campaignOnButton = (Button) v.findViewById(R.id.campaignONButton);
		campaignOffButton = (Button) v.findViewById(R.id.campaignOFFButton);
		closeImageView =  (ImageView) v.findViewById(R.id.closeImageView);
		
		videoHelpLayout = (LinearLayout) v.findViewById(R.id.clickVideoHelpLinearLayout);
		verticalLine = v.findViewById(R.id.verticalThirdPopuplineView);
		
		
//////////////////////////////////////This code is used to increase the size of image touch area/////////////////////////////////////////////////////
	    
	    final View parentView = (View) closeImageView.getParent(); 
		// Posted so the hit rectangle is read after the parent has laid out its children; read
		// earlier, getHitRect would give bounds that are not yet final.
		parentView.post(new Runnable() {         
	        public void run() {            
	            Rect bounds = new Rect();            
	            closeImageView.getHitRect(bounds); 
	            
	            // Grows the hit area by 100 pixels on each side, not by density units: an icon
	            // with hit rect (20,20)-(68,68) gets bounds (-80,-80)-(168,168), a 248-pixel
	            // square.
	            int clickArea = 100;
	            bounds.top -= clickArea;            
	            bounds.left -= clickArea;            
	            bounds.bottom += clickArea;            
	            bounds.right += clickArea; 
  
	            TouchDelegate touchDelegate = new TouchDelegate(bounds,closeImageView);            

	            // A view holds a single touch delegate, so this replaces any delegate the parent
	            // already had.
	            parentView.setTouchDelegate(touchDelegate);            
	        }
		});
		
		
		closeImageView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				dismiss();
			   	
			}
		});
		    
	    
		// Any saved language other than "ar" is drawn as English, so the pressed-looking button
		// always matches the locale that is in use.
		if(LocaleUtils.getLanguage(this.activity).equals("ar")){
			
			arabicButton.setBackgroundResource(R.drawable.language_pressed_left_button);
			arabicButton.setTextColor(this.activity.getResources().getColor(R.color.headerColor));
			englishButton.setBackgroundResource(R.drawable.language_right_button);
			englishButton.setTextColor(this.activity.getResources().getColor(R.color.colorDark));
			
			
			
		}else{
			
			arabicButton.setBackgroundResource(R.drawable.language_left_button);
			englishButton.setBackgroundResource(R.drawable.language_pressed_right_button);
			englishButton.setTextColor(this.activity.getResources().getColor(R.color.headerColor));
			arabicButton.setTextColor(this.activity.getResources().getColor(R.color.colorDark));
			
			
		}
		
		if(videoHelpLayout != null && verticalLine != null){
			
			// The entry is shown only when a guide video exists and its English phone URL is not
			// empty; the Arabic URL is first read when the entry is tapped.
			if(AirportAppState.getGuideVideo() == null || (AirportAppState.getGuideVideo() != null && AirportAppState.getGuideVideo().getVideoUrlForAndroidPhoneEN().toString().length() == 0)){
	
				videoHelpLayout.setVisibility(View.GONE);
				verticalLine.setVisibility(View.GONE);
				
	
			}else{
				
				videoHelpLayout.setVisibility(View.VISIBLE);
				verticalLine.setVisibility(View.VISIBLE);
				videoHelpLayout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						// Stays empty if the guide video is cleared after the entry was shown, so
						// the view intent gets an empty URI, which no app opens.
						String videoUrl = "";
						
						if(AirportAppState.getGuideVideo() != null){
							
							// The URL is chosen by the language at click time, so both language
							// variants are read from the same guide video object.
							if(LocaleUtils.getLanguage(SettingsFragment.this.activity).equals("ar")){
								
								videoUrl = AirportAppState.getGuideVideo().getVideoUrlForAndroidPhoneAR();

								
							}else{
								
								videoUrl = AirportAppState.getGuideVideo().getVideoUrlForAndroidPhoneEN();

							}
							
						}
										
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
						// When no installed app can handle the view intent, the exception is
						// caught and the tap does nothing.
						try {
							SettingsFragment.this.activity.startActivity(intent);
						} catch (ActivityNotFoundException e) {
						}
	
						
					}
				});

			}

		}

		// Repaints the on/off pair from the saved campaign flag. The on button always uses the
		// left-button shapes and the off button the right-button shapes, pressed or not.
		if(AirportAppState.isNotificationSelected())
		{
			campaignOnButton.setBackgroundResource(R.drawable.language_pressed_left_button);
			campaignOffButton.setBackgroundResource(R.drawable.language_right_button);
			campaignOnButton.setTextColor(this.activity.getResources().getColor(R.color.headerColor));
			campaignOffButton.setTextColor(this.activity.getResources().getColor(
					R.color.colorDark));
		}
		else
		{
			campaignOnButton.setBackgroundResource(R.drawable.language_left_button);
			campaignOffButton.setBackgroundResource(R.drawable.language_pressed_right_button);
			campaignOffButton.setTextColor(this.activity.getResources()
				.getColor(R.color.headerColor));
			campaignOnButton.setTextColor(this.activity.getResources().getColor(
					R.color.colorDark));
		}
		
		
		campaignOnButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
				
				// Each branch that reaches the toast assigns currentActivity and message; the
				// branch for an enabled adapter returns before it.
				Activity currentActivity;
				String message = "";
				
				// Phone does not support Bluetooth so let the user know.
        		if (mBluetoothAdapter == null) { 
        			
        			currentActivity = AirportAppState.getCurrentActivity();
		        	if (LocaleUtils.getLanguage(activity).equals("ar")) {
		        		
		        		message = "جهازك لا يدعم البلوتوث";
		        	} else {
		        		message = "Device does not support bluetooth.";
		        	}

        		} else if(!mBluetoothAdapter.isEnabled()){
    				
        			currentActivity = AirportAppState.getCurrentActivity();
                	if (LocaleUtils.getLanguage(activity).equals("ar")) {
                		message = "يجب تمكين البلوتوث!";    		 
                	} else {
                		message = "You must enable bluetooth!";    		 
                	}
    				
    			}
        		else{
        			
        			// Both outcomes return without a toast. With location permission missing,
        			// nothing is saved or repainted, and the buttons keep their old look.
        			if(AirportAppState.checkLocationPermission()){

            			AirportAppState.saveNotificationSelected(true);
            			
            			Intent i = new Intent(AirportAppState.getCurrentActivity(), AppActivity.class);
            			// Starts AppActivity through enqueueWork, using the activity held in
            			// AirportAppState rather than this fragment's activity.
            			AppActivity.enqueueWork(AirportAppState.getCurrentActivity(), i);
            			
            			campaignOffButton.setBackgroundResource(R.drawable.language_right_button);        
                		campaignOnButton.setBackgroundResource(R.drawable.language_pressed_left_button);
                		
        			}
        			
        			return;

        		}
        		
	        	AirportAppState.showCustomToast(currentActivity, message, true);

			}
		});

		// Uses raw touches, not clicks: DOWN repaints the pair and UP saves the flag and stops
		// AppActivity. Returning true for DOWN is what makes the UP of that gesture reach this
		// listener.
		campaignOffButton.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_UP) {

					AirportAppState.saveNotificationSelected(false);
					
					Intent i = new Intent(AirportAppState.getCurrentActivity(), AppActivity.class);
					// Stops the service with an intent aimed at the same class that the on path
					// enqueues.
					AirportAppState.getCurrentActivity().stopService(i);
					
					return true;

				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					campaignOnButton.setBackgroundResource(R.drawable.language_left_button);
					campaignOffButton.setBackgroundResource(R.drawable.language_pressed_right_button);
					return true;
				}
				return false;
			}
		});

		
		arabicButton.setOnTouchListener(new OnTouchListener() {
			
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
					
				
				
				// Language is applied and saved through LocaleUtils; the
				// dialog is dismissed, then the host activity is finished and MainActivity
				// started, so the new locale is picked up on a fresh screen.
				if ( event.getAction() == MotionEvent.ACTION_UP ) {

		        	// The language is applied to the activity and then saved, so the MainActivity
		        	// started below reads the saved value.
		        	LocaleUtils.applyLanguage(activity, "ar");
		        	LocaleUtils.saveLanguage(activity, "ar");

		        	AirportAppState.logSelectContent("Settings", "Change Language", "AR");

		    		dismiss();
		    		
		    		activity.finish();

			  		// getActivity() is read after dismiss(); the fragment must still be attached at this point,
			  		// or building the intent fails.
			  		Intent i = new Intent(getActivity(),
		    				MainActivity.class);
		    		activity.startActivity(i);

		        	return true;

				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// Gives visual feedback on press only. Nothing is saved until the finger
					// lifts, and a cancelled gesture falls through to return false.
					englishButton.setBackgroundResource(R.drawable.language_right_button);
					arabicButton.setBackgroundResource(R.drawable.language_pressed_left_button);
					return true;
				}
				
				
				return false;
			}
		});

		
		englishButton.setOnTouchListener(new OnTouchListener() {
			
			 

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if ( event.getAction() == MotionEvent.ACTION_UP ) {
					
			    	// Logs before switching, unlike the Arabic handler; the order makes no
			    	// difference to the logged values.
			    	AirportAppState.logSelectContent("Settings", "Change Language", "EN");

		        	LocaleUtils.applyLanguage(activity, "en");
		        	LocaleUtils.saveLanguage(activity, "en");
		        	dismiss();
		    		
		    		activity.finish();

			  		Intent i = new Intent(getActivity(),
		    				MainActivity.class);
		    		activity.startActivity(i);
		        	


		        	return true;
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					arabicButton.setBackgroundResource(R.drawable.language_left_button);
					englishButton.setBackgroundResource(R.drawable.language_pressed_right_button);
					return true;
				}
				
				return false;

			}

		
			
		});
		
		// rate the app in the store
		rateLayout = (LinearLayout) v.findViewById(R.id.rateLinearLayout);
		rateLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The market scheme opens the device's store app at this package's page; without
				// an app for that scheme, the catch shows a toast instead.
				final Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
				final Intent intent = new Intent(Intent.ACTION_VIEW, uri);

				try {
					activity.startActivity(intent);
				} catch (final ActivityNotFoundException e) {

					AirportAppState.showCustomToast(activity, activity.getString(R.string.couldnt_launch_market), true);

				}
			}
		});
		
		
		shareLayout = (LinearLayout) v.findViewById(R.id.shareLinearLayout);
		shareLayout.setOnClickListener(new OnClickListener() {
			 
			@Override
			public void onClick(View v) {
				 
				 Intent sendIntent = new Intent();
				 sendIntent.setAction(Intent.ACTION_SEND);
				 sendIntent.putExtra(Intent.EXTRA_SUBJECT,activity.getString(R.string.app_name));
				 String message = "";
				 // Builds HTML so the link is an anchor; Html.fromHtml(...).toString() at the end
				 // strips the tags, leaving plain text with the URL as it is shown.
				 if (LocaleUtils.getLanguage(activity).equals("ar")) {
		        		
		        		message = "مطار المدينة ";
		        		message += "\n\n";
		        		message += "\n";
		        		message += "الرجاء الضغط على الرابط لتثبيت التطبيق.";
		        		message += "\n<a href=\"https://play.google.com/store/apps/details?id=com.brirovel.tibahairport\">https://play.google.com/store/apps/details?id=com.brirovel.tibahairport</a>";

		        	} else {
		        		message = "MED Airport Android ";
		        		message += "\n\n";
		        		message += "\n";
		        		message += "Please click the link to install app. ";
		        		message += "\n<a href=\"https://play.google.com/store/apps/details?id=com.brirovel.tibahairport\">https://play.google.com/store/apps/details?id=com.brirovel.tibahairport</a>";
		        	}
				 
				 
				 sendIntent.putExtra(Intent.EXTRA_TEXT,Html.fromHtml(message).toString());
				 sendIntent.setType("text/plain");

				 // A null title lets the system use its default chooser heading.
				 Intent chooserIntent = Intent.createChooser(sendIntent, null);
				 startActivity(chooserIntent);

			 }
		 });
		
		termsLayout = (LinearLayout) v.findViewById(R.id.clickReadTermOfServicesLinearLayout);
		termsLayout.setOnClickListener(new OnClickListener() {
		 
			@Override
			public void onClick(View v) {
				 DialogFragment newFragment = new TermsOfServiceFragment();
				 // The "terms" key must be set before the new dialog creates its view, because
				 // TermsOfServiceFragment reads the current URL in onCreateView to find its cached
				 // page.
				 AirportAppState.setCurrentUrl("terms");				
				 newFragment.show(getParentFragmentManager(), "Term Of Services Fragment");
			}
		});
		
		AirportAppState.logScreenView("Settings Page");
		
		return v;
	}
	
	/**
	 * Only true does anything: it saves the flag, enqueues AppActivity work and repaints the
	 * buttons if they exist. A false argument changes nothing.
	 */
	public static void setCampaignState(boolean isOn){
		
		if(isOn){
		
			AirportAppState.saveNotificationSelected(true);
			
			Intent i = new Intent(AirportAppState.getCurrentActivity(), AppActivity.class);
			AppActivity.enqueueWork(AirportAppState.getCurrentActivity(), i);
			
            // The null checks cover a call made before any settings view has been inflated.
            if(campaignOnButton != null ) 
            campaignOnButton.setBackgroundResource(R.drawable.language_pressed_left_button);
            if(campaignOffButton != null )      
			campaignOffButton.setBackgroundResource(R.drawable.language_right_button);  
		}
	}

	
}
