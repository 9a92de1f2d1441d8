/*
 * Runs the contact screen: a message form whose send button validates the input and posts it with
 * SendMessageHttpTask, plus four rows that hand off to an email app, the dialer, a browser and a
 * map app. On each send tap the four EditTexts are copied into String fields. checkFields reads
 * those copies and marks each bad field, and only when all of them pass does sendMail start the
 * task with this fragment as the observer. On success, onTaskFinished empties the form and shows a
 * confirmation toast.
 */
package com.brirovel.tibahairport.fragments;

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
import android.widget.TextView;
import android.widget.Toast;

import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.core.TibahMobileManager;
import com.brirovel.tibahairport.tasks.SendMessageHttpTask;
import com.brirovel.tibahairport.tasks.Task;
import com.brirovel.tibahairport.tasks.TaskObserver;

public class ContactFragment extends BaseFragment implements TaskObserver{

	private TibahMobileApplication tibahMobileApplication;
	private LinearLayout mailLinearLayout;
	private LinearLayout phoneLinearLayout;
	private LinearLayout webAddressLinearLayout;
	private LinearLayout addressLinearLayout;
    private EditText nameEditText;
    private EditText surnameEditText;
    private EditText emailEditText;
    private EditText commentEditText;
    private TextView sendTextView;
    private ImageView closeImageView;

    //variables
    private String firstName;
    /**
     * Snapshots of the form taken on each send tap. checkFields and sendMail read these, not the
     * EditTexts, so they must be refreshed before either runs.
     */
    private String lastName;
    private String email;
    private String comment;
    
    private Activity currentActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tibahMobileApplication = (TibahMobileApplication) getActivity().getApplication();
        currentActivity = getActivity();

        View view = inflater.inflate(R.layout.fragment_contact, container, false);
        
        //Interface
        mailLinearLayout = (LinearLayout) view.findViewById(R.id.mailLinearLayout);
        phoneLinearLayout = (LinearLayout) view.findViewById(R.id.phoneLinearLayout);
        webAddressLinearLayout = (LinearLayout) view.findViewById(R.id.webAddressLinearLayout);
        addressLinearLayout = (LinearLayout) view.findViewById(R.id.addressLinearLayout);
        nameEditText = (EditText) view.findViewById(R.id.nameEditText);
        surnameEditText = (EditText) view.findViewById(R.id.surnameEditText);
        emailEditText = (EditText) view.findViewById(R.id.emailEditText);
        commentEditText = (EditText) view.findViewById(R.id.commentEditText);
        sendTextView = (TextView) view.findViewById(R.id.sendTextView);
        closeImageView = (ImageView) view.findViewById(R.id.closeImageView);
        // Posted so the hit rectangle exists after layout; the close icon then answers taps up to
        // 100 pixels beyond each edge.
        View parent = (View) closeImageView.getParent();
		parent.post(new Runnable() {
		    public void run() {
		        Rect bounds = new Rect();
		        closeImageView.getHitRect(bounds);
		        bounds.top -= 100;    
		        bounds.left -= 100;   
		        bounds.bottom += 100; 
		        bounds.right += 100;   
		
		        parent.setTouchDelegate( new TouchDelegate( bounds , closeImageView));
		    }
		});
		
        sendTextView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Copied before checkFields because that method compares these fields, not the
					// EditTexts.
					firstName = nameEditText.getText().toString();
					lastName = surnameEditText.getText().toString();
					email = emailEditText.getText().toString();
					comment = commentEditText.getText().toString();

					//Controls
					if (checkFields()){
						sendMail();
					}else{
						// A failed check shows one toast in addition to the per-field markers that
						// checkFields has set.
						TibahMobileManager.displaytoastmessage(currentActivity, getString(R.string.please_dont_leave_empty), false);
					}
				}
		});
        
            closeImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().onBackPressed();
                }
            });
            
       mailLinearLayout.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent = new Intent(Intent.ACTION_SEND);
               // The "message/rfc822" type narrows the chooser to apps that handle email messages.
               // EXTRA_EMAIL takes an array of recipients, here only the info_mail string.
               intent.setType("message/rfc822");
               intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.info_mail)});

               try {
                   startActivity(Intent.createChooser(intent, currentActivity.getString(R.string.send_mail)));
               }
               catch (ActivityNotFoundException ex) {
                   // Reached when no app accepts the send intent. This toast text is in English
                   // only.
                   Toast toast = Toast.makeText(currentActivity, "There are no email clients installed.", Toast.LENGTH_SHORT);
                   toast.show();
               }
           }
       });
       
       phoneLinearLayout.setOnClickListener(new View.OnClickListener() {
    	   @Override
           public void onClick(View v) {
    		   // ACTION_DIAL only fills in the dialer, so the user still confirms the call and no
    		   // call permission is needed.
    		   Intent dialIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+1 555 010 0000"));
    		   startActivity(dialIntent);
    	   }
       });
       
       webAddressLinearLayout.setOnClickListener(new View.OnClickListener() {
    	   @Override
           public void onClick(View v) {
    		   Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.airport.example"));
    		   startActivity(browserIntent);
    	   }
       });
       
       
       addressLinearLayout.setOnClickListener(new View.OnClickListener() {
    	   @Override
           public void onClick(View v) {
    		   String lat = "24.5537422";
    		   String lng = "39.7150786";
    		   
    		   Intent mapIntent = new Intent(Intent.ACTION_VIEW);
    		   String title = getString(R.string.madinah_airport);
    		   // In the geo URI, lat,lng centres the map, q places a pin labelled with the title
    		   // in parentheses, and z=16 sets the zoom. The q value is encoded so that spaces,
    		   // commas and brackets survive parsing.
    		   String strUri = "geo:" + lat + "," + lng + "?q=" + Uri.encode(lat + "," + lng + "(" + title + ")") + "&z=16";
		       mapIntent.setData(Uri.parse(strUri));
		       
		       // resolveActivity returns null when no installed app handles geo URIs, and in that
		       // case the tap does nothing.
		       if (mapIntent.resolveActivity(getActivity().getPackageManager()) != null) {
		           startActivity(mapIntent);
		       }
    	   }
       });
           
       TibahMobileManager.sendGAScreen("Contact Page");
        
       return view;
    }
    
    /**
     * Send message
     */
    private void sendMail(){
    	// Called only after checkFields has passed, so all four values are non-empty and the
    	// address has passed isValidEmailAddress. Passing this fragment as the observer routes the
    	// result to onTaskFinished.
    	SendMessageHttpTask sendMessageHttpTask = new SendMessageHttpTask(getActivity() , firstName , lastName , email , comment);
    	sendMessageHttpTask.setCurrentActivity(getActivity());
    	sendMessageHttpTask.setIsFlightInfoParser(false);
    	// The progress text follows the app language: Arabic for "AR", English otherwise.
    	sendMessageHttpTask.start(getActivity(), this, true, TibahMobileManager.getApplicationLanguage().equals("AR") ? "إرسال..." : "sending...", "", false);
    }
    
    /**
     * Form Controls for controlling empty variables.
     * @return true if all fields are filled and the e-mail address is valid
     */
    protected boolean checkFields(){
		// Every field is checked without stopping at the first failure. Each empty or bad field
		// gets its own marker, and fields that pass have old markers cleared. Only an exactly
		// empty string counts as blank, so a field holding only spaces passes.
		boolean correct = true;
		
		//Name field check
		if(firstName.equals("")){
			nameEditText.setError(getString(R.string.please_dont_leave_empty));
			correct = false;
		}else
			nameEditText.setError(null);
		
		//Surname field Check
		if(lastName.equals("")){
            surnameEditText.setError(getString(R.string.please_dont_leave_empty));
			correct = false;
		}else
            surnameEditText.setError(null);
		
		//Email field Check
		if(email.equals("")){
			emailEditText.setError(getString(R.string.please_dont_leave_empty));
			correct = false;
		}else{
			// An empty address gets the blank message. A non-empty address that fails
			// isValidEmailAddress gets the invalid-address message instead.
			if (TibahMobileManager.isValidEmailAddress(email))
				emailEditText.setError(null);
			else{
				emailEditText.setError(getString(R.string.please_enter_valid_emailaddress));
				correct = false;
			}
		}
		
		//Comment field Check
		if(comment.equals("")){
			commentEditText.setError(getString(R.string.please_dont_leave_empty));
			correct = false;
		}else
			commentEditText.setError(null);
		
		return correct;
	}
    
    /**
     * Empties the four inputs but leaves the String snapshots alone; the next send tap overwrites
     * them before they are read.
     */
    private void clearForm(){
    	if(nameEditText != null)
			nameEditText.setText("");
		
    	if(surnameEditText != null)
    		surnameEditText.setText("");
		
    	if (emailEditText != null)
    		emailEditText.setText("");
		
		if (commentEditText != null)
			commentEditText.setText("");
    }
    
    @Override
	public void onResume() {
		MainActivity.lockUnlock(true);
		super.onResume();
	}
    
    @Override
	public void onTaskFinished(Task task, int statusCode){
    	//Control task finished. 
		if (statusCode == Task.TASK_RESULT_SUCCEED){
			// Only success clears the form. On any other status the typed message stays in place
			// so the user can send it again.
			clearForm();
			
			TibahMobileManager.displaytoastmessage(getActivity(), getString(R.string.message_sent_succesfully), false);
    	}
    }

}
