/*
 * Shows the contact screen: a message form, shortcut rows that hand off to mail, dialer, browser
 * and map apps through intents, and an embedded Google map with one marker. The send click copies
 * the three field texts into string fields. validateInputs then marks each bad field, and only a
 * fully valid form starts a ContactFormTask. When the task reports request code 200,
 * onRequestFinished clears the form and shows a confirmation toast. onCreateView wires every
 * listener and asks the child map fragment for its map, which arrives later in onMapReady.
 */
package app.screens;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.core.TibahMobileApplication;

import app.network.ContactFormTask;
import app.network.ProgressRequestTask;
import app.network.TaskListener;
import app.util.AirportAppState;

public class ContactFragment extends BaseFragment implements TaskListener, OnMapReadyCallback {

	private ImageView closeImageView;
	private LinearLayout mailLayout, phoneLayout, webLayout, addressLayout;
	private LinearLayout sendLayout;
	private TibahMobileApplication application;
	private Activity activity;
	private EditText nameEditText, emailEditText, commentEditText;
	/**
	 * Copies of the edit texts, taken on each send click. validateInputs and sendContactMessage
	 * read these rather than the views, so they must be refreshed first; before the first click
	 * they are null.
	 */
	private String nameValue, emailValue, commentValue;
	private SupportMapFragment mapFragment = null;

	/**
	 * Called only after a successful send, so a failed send keeps what the user typed.
	 */
	private void clearFields(){
		if(nameEditText != null){
			nameEditText.setText("");
		}
		if(emailEditText != null){
			emailEditText.setText("");
		}
		if(commentEditText != null){
			commentEditText.setText("");
		}
	}
	private void sendContactMessage() {
		// The second string argument is passed empty. The fragment is the listener, so completion
		// reaches onRequestFinished.
		ContactFormTask task = new ContactFormTask(getActivity(), nameValue, "", emailValue, commentValue);
		task.setActivity(getActivity());
		task.start(getActivity(),this,true, activity.getString(R.string.sending), "",false);
	}
    @Override
    public void onResume() {
        MainActivity.setSwipeEnabled(true);
        super.onResume();
    }
	
	/**
	 * Checks every field instead of stopping at the first failure, so all bad fields show their
	 * errors at once. Email gets one of two messages: empty, or present but rejected by
	 * isValidEmail. A field that passes has its previous error cleared.
	 */
	protected boolean validateInputs() {
		boolean result = true;
		if(nameValue.equals("")){
			nameEditText.setError(getString(R.string.please_dont_leave_empty));
			result = false;
		}
		else{
			nameEditText.setError(null);
		}
		if(emailValue.equals("")){
			emailEditText.setError(getString(R.string.please_dont_leave_empty));
			result = false;
		}
		else{
			if(!AirportAppState.isValidEmail(emailValue)){
				emailEditText.setError(getString(R.string.please_enter_valid_emailaddress));
				result = false;
			}
			else{
				emailEditText.setError(null);
			}
		}
		if(commentValue.equals("")){
			commentEditText.setError(getString(R.string.please_dont_leave_empty));
			result = false;
		}
		else{
			commentEditText.setError(null);
		}
		return result;
	}
	
    @Override
    public void onRequestFinished(ProgressRequestTask task, int requestCode) {
		// Only code 200 clears the form and confirms; any other code leaves the form untouched.
		if(requestCode == 200){
			clearFields();
            AirportAppState.showCustomToast(getActivity(), getString(R.string.message_sent_succesfully), false);
		}
    }
	
    @Override
    public void onMapReady(GoogleMap map) {
    	// Places one marker at a fixed coordinate and centres the camera there at zoom 12.
    	// moveCamera jumps without animating.
    	LatLng position = new LatLng(24.553333, 39.705000);
		map.addMarker(new MarkerOptions()
		.position(position));
    	map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 12.0F));
    }    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		application = (TibahMobileApplication) getActivity().getApplication();
		activity = getActivity();
		View v = inflater.inflate(R.layout.fragment_contact, container, false);
		mailLayout = v.findViewById(R.id.mailLinearLayout);
		phoneLayout = v.findViewById(R.id.phoneLinearLayout);
		webLayout = v.findViewById(R.id.webAddressLinearLayout);
		addressLayout = v.findViewById(R.id.addressLinearLayout);
        
        nameEditText = v.findViewById(R.id.nameEditText);
        emailEditText = v.findViewById(R.id.emailEditText);
        commentEditText = v.findViewById(R.id.commentEditText);
		sendLayout = v.findViewById(R.id.sendLinearLayout);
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
        sendLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				nameValue = nameEditText.getText().toString();
				emailValue = emailEditText.getText().toString();
				commentValue = commentEditText.getText().toString();
				// If validation fails, a general toast is shown on top of the per-field errors,
				// and nothing is sent.
				if(validateInputs()){
					sendContactMessage();
				}
				else{
					AirportAppState.showCustomToast(activity, getString(R.string.please_dont_leave_empty), false);
				}
			}
		});
		closeImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().onBackPressed();
			}
		});
        mailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
                // The message/rfc822 type limits the chooser to apps that handle mail. EXTRA_EMAIL
                // takes an array of recipients, here one address from resources. If no app
                // matches, the catch shows a short toast instead of crashing.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_EMAIL , new String[]{getString(R.string.info_mail)});
                try {
                    startActivity(Intent.createChooser(intent, activity.getString(R.string.send_mail)));
                }
                catch (ActivityNotFoundException ex) {
                    Toast.makeText(activity, "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
			}
		});
		phoneLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// ACTION_DIAL only fills in the number in the dialer; the user still places the
				// call, so no call permission is involved.
				Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+000 00 000 0000"));
				// A device without a dialer, such as a tablet, has nothing to start.
				try {
					startActivity(dialIntent);
				} catch (ActivityNotFoundException ex) {
				}
			}
		});
		webLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.contact-site.example"));
                startActivity(intent);
			}
		});
		addressLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
				final String myPlaceName = getString(R.string.madinah_airport);
				// The geo URI opens the map app at the coordinate with zoom 16. The encoded q
				// parameter adds a pin there, labelled with the place name in parentheses.
				intent.setData(Uri.parse("geo:" + 24.5537422 + "," + 39.7150786 + "?q=" + Uri.encode(24.5537422 + "," + 39.7150786 + "("+myPlaceName+")") + "&z=16"));
				// resolveActivity returns null when no installed app handles the geo URI, and in
				// that case the tap does nothing.
				if(intent.resolveActivity(getActivity().getPackageManager()) != null){
				    startActivity(intent);
				}
			}
		});
		// Records this screen under a fixed name each time the view is created.
		AirportAppState.logScreenView("Contact Page");
		// The map lives in a child fragment found by its id; this fragment receives the ready
		// callback in onMapReady.
		mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.map);
		mapFragment.getMapAsync(this);
		return v;
	}

}
