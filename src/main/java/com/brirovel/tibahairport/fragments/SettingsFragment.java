/*
 * Shows a full-screen settings dialog for language, beacon campaign notifications, a help video,
 * store rating, sharing and the terms page. When the view is built, the dialog reads the current
 * language and notification flags from TibahMobileManager and marks one button of each pair as
 * pressed. Its listeners write changes back to that manager. The campaign buttons live in static
 * fields, so activateCampaign can restyle them from outside after a dialog has inflated them. A
 * language change ends the current activity and starts MainActivity again.
 */
package com.brirovel.tibahairport.fragments;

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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.components.TibahMobileBeaconsMonitoringService;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.core.TibahMobileManager;

public class SettingsFragment extends DialogFragment
{

    /** every fragment must have an empty constructor, so it can be instantiated when restoring its activity's state */
    public SettingsFragment()
    {
    } // end constructor

    // reserved variables
    private TibahMobileApplication tibahMobileApplication;
    /**
     * Captured in onCreateView and used by the click listeners afterwards, so every launch, toast
     * and finish goes through the activity that hosted the dialog when its view was built.
     */
    private Activity currentActivity;

    // UI views
    private Button arabicButton;
    private Button englishButton;
    /**
     * Static so that activateCampaign can reach these buttons without an instance. They hold the
     * buttons of the most recently inflated dialog and are null until the first onCreateView.
     */
    private static Button campaignONButton;
    private static Button campaignOFFButton;
    private LinearLayout shareLinearLayout;
    private LinearLayout rateLinearLayout;
    private TextView legalInformationLabelTextView;
    private LinearLayout clickVideoHelpLinearLayout;
    private LinearLayout clickReadTermOfServicesLinearLayout;
    private ImageView closeImageView;
    private View verticalThirdPopuplineView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is created, for the FULLSCREEN_DIALOG theme
        // to apply to it.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.FULLSCREEN_DIALOG);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Get the TibahMobile Application ( To share and strore and manage data across activities )
        tibahMobileApplication = ((TibahMobileApplication) SettingsFragment.this.getActivity().getApplication());
        // get the current activity
        currentActivity = SettingsFragment.this.getActivity();

        // attachToRoot is false because the DialogFragment adds the returned view to its dialog
        // itself.
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        // remove the title bar of the dialog
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // use the full screen size dialog
        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        Window window = getDialog().getWindow();
        // The slide animation is written straight into the window's current attributes.
        window.getAttributes().windowAnimations = R.style.SlideUpDialogAnimation;
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // instantiate the UI views
        arabicButton = (Button) view.findViewById(R.id.arabicButton);
        englishButton = (Button) view.findViewById(R.id.englishButton);
        campaignONButton = (Button) view.findViewById(R.id.campaignONButton);
        campaignOFFButton = (Button) view.findViewById(R.id.campaignOFFButton);
        closeImageView = (ImageView) view.findViewById(R.id.closeImageView);
        clickVideoHelpLinearLayout = (LinearLayout) view.findViewById(R.id.clickVideoHelpLinearLayout);
        verticalThirdPopuplineView = view.findViewById(R.id.verticalThirdPopuplineView);
        // A TouchDelegate only works when installed on an ancestor of the target view, so the
        // close icon's direct parent receives it.
        final View parent = (View) closeImageView.getParent();
        parent.post( new Runnable() {
            public void run() {
                // Post in the parent's message queue to make sure the parent
                // lays out its children before we call getHitRect()
                Rect delegateArea = new Rect();
                closeImageView.getHitRect(delegateArea);
                // getHitRect gives parent coordinates, and each side grows by 100 pixels, not dp.
                // For example, a 48x48 icon at (10,10) gets the rect (-90,-90)-(158,158), a
                // 248-pixel square that forwards taps to the icon.
                delegateArea.top -= 100;
                delegateArea.left -= 100;
                delegateArea.bottom += 100;
                delegateArea.right += 100;
                TouchDelegate expandedArea = new TouchDelegate(delegateArea, closeImageView);
                // give the delegate to an ancestor of the view we're delegating the area to
                parent.setTouchDelegate(expandedArea);
            }
        });

        // Close Button
        closeImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                SettingsFragment.this.dismiss();
            }
        });

        // update the selected language button
        if(TibahMobileManager.getApplicationLanguage().equals("AR"))
        {
            // Only the exact code "AR" selects the Arabic styling; any other language value shows
            // English as pressed.
            arabicButton.setBackgroundResource(R.drawable.language_pressed_left_button);
            englishButton.setBackgroundResource(R.drawable.language_right_button);
        }
        else
        {
            arabicButton.setBackgroundResource(R.drawable.language_left_button);
            englishButton.setBackgroundResource(R.drawable.language_pressed_right_button);
        }

        // if video help found
        if(clickVideoHelpLinearLayout != null && verticalThirdPopuplineView != null )
        {
            // The entry appears only when a guide video exists and its English Android URL is
            // non-empty. A tap while the language is "AR" still opens the Arabic URL instead.
            if(TibahMobileManager.getGuideVideo()!=null && TibahMobileManager.getGuideVideo().getVideoUrlForAndroidPhoneEN().toString().length()!=0)
            {
                clickVideoHelpLinearLayout.setVisibility(View.VISIBLE);
                verticalThirdPopuplineView.setVisibility(View.VISIBLE);

                clickVideoHelpLinearLayout.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View view)
                    {
                        // The video is looked up again at tap time, so if it is gone by then the
                        // empty default is used.
                        String videoUrl = "";
                        if(TibahMobileManager.getGuideVideo() != null)
                        {
                            if(TibahMobileManager.getApplicationLanguage().equals("AR"))
                            {
                                videoUrl = TibahMobileManager.getGuideVideo().getVideoUrlForAndroidPhoneAR();
                            }
                            else
                            {
                                videoUrl = TibahMobileManager.getGuideVideo().getVideoUrlForAndroidPhoneEN();
                            }
                        }
                        // A missing or empty URL, or one that no app can view, leaves the tap
                        // without effect.
                        Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl == null ? "" : videoUrl));
                        try
                        {
                            currentActivity.startActivity(myIntent);
                        }
                        catch (ActivityNotFoundException e)
                        {
                        }
                    }
                });
            }
            else
            {
                // The separator line is hidden together with the entry so the row keeps no stray
                // divider.
                clickVideoHelpLinearLayout.setVisibility(View.GONE);
                verticalThirdPopuplineView.setVisibility(View.GONE);
            }
        }

        // Check campaign status
        if(TibahMobileManager.getApplicationNotification() == true)
        {
            // Uses the same left/right pressed drawables as the language pair, with ON on the
            // left.
            campaignONButton.setBackgroundResource(R.drawable.language_pressed_left_button);
            campaignOFFButton.setBackgroundResource(R.drawable.language_right_button);
        }
        else
        {
            campaignONButton.setBackgroundResource(R.drawable.language_left_button);
            campaignOFFButton.setBackgroundResource(R.drawable.language_pressed_right_button);
        }

        // Campaign ON Button
        campaignONButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // check if the device Bluetooth is supported
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // Three checks run in order: Bluetooth exists, Bluetooth is enabled, location
                // permission is granted. Only when all pass is the notification flag set and the
                // service queued. A missing location permission ends the tap silently, with no
                // toast.
                if (mBluetoothAdapter == null)
                {
                    // Device does not support Bluetooth
                    TibahMobileManager.displaytoastmessage(TibahMobileManager.getTibahMobileActivity(), TibahMobileManager.getApplicationLanguage().equals("AR") ? "جهازك لا يدعم البلوتوث" : "Device does not support bluetooth." ,true);
                }
                else
                {
                    // check if Bluetooth is enabled
                    if(!mBluetoothAdapter.isEnabled())
                    {
                        // then display the warning and exit
                        TibahMobileManager.displaytoastmessage(TibahMobileManager.getTibahMobileActivity(), TibahMobileManager.getApplicationLanguage().equals("AR")?"يجب تمكين البلوتوث!":"You must enable bluetooth!",true);
                    }
                    else
                    {
                        // Check campaign and location status
                        if(TibahMobileManager.isLocationPermissionGranted())
                        {
                            // turn on the push notification
                            TibahMobileManager.setApplicationNotification(true);
                            // the monitoring service's work is queued, then the buttons restyled
                            Intent intent = new Intent(TibahMobileManager.getTibahMobileActivity(), TibahMobileBeaconsMonitoringService.class);
                            // The monitoring service is given work through its own enqueueWork
                            // rather than started directly, using the manager's stored activity as
                            // the context.
                            TibahMobileBeaconsMonitoringService.enqueueWork(TibahMobileManager.getTibahMobileActivity(), intent);
                            // The buttons are restyled only after the flag and service are set, so
                            // a failed check leaves the old styling in place.
                            campaignOFFButton.setBackgroundResource(R.drawable.language_right_button);
                            campaignONButton.setBackgroundResource(R.drawable.language_pressed_left_button);
                        }
                    }
                }
            }
        });

        // Campaign OFF Button
        campaignOFFButton.setOnTouchListener(new View.OnTouchListener()
        {
            // ACTION_DOWN only restyles, and returning true there is what lets this view receive
            // the later ACTION_UP. ACTION_UP clears the flag and stops the service. A gesture that
            // ends in ACTION_CANCEL leaves the OFF styling shown while the setting stays
            // unchanged.
            public boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    // turn off the push notification
                    TibahMobileManager.setApplicationNotification(false);
                    Intent intent = new Intent(TibahMobileManager.getTibahMobileActivity(), TibahMobileBeaconsMonitoringService.class);
                    // Stopping goes through the manager's stored activity, the same context used
                    // to queue the service when switching on.
                    TibahMobileManager.getTibahMobileActivity().stopService(intent);
                    return true;
                }
                else if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    campaignONButton.setBackgroundResource(R.drawable.language_left_button);
                    campaignOFFButton.setBackgroundResource(R.drawable.language_pressed_right_button);
                    return true;
                }
                // Moves, cancels and other actions are not consumed.
                return false;
            }
        });


        // Arabic Button
        arabicButton.setOnTouchListener(new View.OnTouchListener()
        {
            // Follows the same press and release split as the OFF button. On release, the language
            // changes, the dialog closes, the host activity finishes and a fresh MainActivity
            // starts, so every screen reloads in the new language.
            public boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    // The Arabic path stores the language before sending the analytics event; the
                    // English path does the reverse.
                    TibahMobileManager.changeLanguage("AR");
                    TibahMobileManager.sendGAEvent("Settings", "Change Language", "AR");
                    SettingsFragment.this.dismiss();
                    // finish only marks the activity to end, so startActivity can still be called
                    // on it right after.
                    currentActivity.finish();
                    currentActivity.startActivity(new Intent(SettingsFragment.this.getActivity(), com.brirovel.tibahairport.MainActivity.class));
                    return true;
                }
                else if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    englishButton.setBackgroundResource(R.drawable.language_right_button);
                    arabicButton.setBackgroundResource(R.drawable.language_pressed_left_button);
                    return true;
                }
                return false;
            }
        });

        // English Button
        englishButton.setOnTouchListener(new View.OnTouchListener()
        {
            public boolean onTouch(View v, MotionEvent event)
            {
                if(event.getAction() == MotionEvent.ACTION_UP)
                {
                    // The event is logged before the language switch here, the opposite order to
                    // the Arabic button.
                    TibahMobileManager.sendGAEvent("Settings", "Change Language", "EN");
                    TibahMobileManager.changeLanguage("EN");
                    SettingsFragment.this.dismiss();
                    currentActivity.finish();
                    currentActivity.startActivity(new Intent(SettingsFragment.this.getActivity(), com.brirovel.tibahairport.MainActivity.class));
                    return true;
                }
                else if(event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    arabicButton.setBackgroundResource(R.drawable.language_left_button);
                    englishButton.setBackgroundResource(R.drawable.language_pressed_right_button);
                    return true;
                }
                return false;
            }
        });


        rateLinearLayout = (LinearLayout)view.findViewById(R.id.rateLinearLayout);
        rateLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {

                Uri uri = Uri.parse("market://details?id=" + currentActivity.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                try
                {
                    currentActivity.startActivity(goToMarket);
                }
                catch (ActivityNotFoundException e)
                {
                    TibahMobileManager.displaytoastmessage(currentActivity, currentActivity.getString(R.string.couldnt_launch_market), true);
                }
            }
        });

        shareLinearLayout = (LinearLayout)view.findViewById(R.id.shareLinearLayout);
        shareLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, currentActivity.getString(R.string.app_name));
                // The link is an HTML anchor whose text is the URL itself, so
                // Html.fromHtml(...).toString() below removes the tags and keeps the URL once as
                // plain text.
                String bodyText = TibahMobileManager.getApplicationLanguage().equals("AR")? "مطار المدينة \n\n\nالرجاء الضغط على الرابط لتثبيت التطبيق.\n<a href=\"https://play.google.com/store/apps/details?id=com.brirovel.tibahairport\">https://play.google.com/store/apps/details?id=com.brirovel.tibahairport</a>" : "MED Airport Android \n\n\nPlease click the link to install app. \n<a href=\"https://play.google.com/store/apps/details?id=com.brirovel.tibahairport\">https://play.google.com/store/apps/details?id=com.brirovel.tibahairport</a>";
                sendIntent.putExtra(Intent.EXTRA_TEXT,  Html.fromHtml(bodyText).toString());

                sendIntent.setType("text/plain");

                // A null title gives the system's default chooser title. Because the chooser
                // always resolves, this launch needs no try/catch.
                Intent shareIntent = Intent.createChooser(sendIntent, null);
                // This uses the fragment's own startActivity, unlike the other launches, which go
                // through currentActivity.
                startActivity(shareIntent);
            }
        });

        // click to read the term of services
        clickReadTermOfServicesLinearLayout = (LinearLayout)view.findViewById(R.id.clickReadTermOfServicesLinearLayout);
        clickReadTermOfServicesLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                TermOfServicesFragment fragment = new TermOfServicesFragment();
                // The page name is stored on the manager before the terms dialog is shown, not
                // passed to that fragment as an argument.
                TibahMobileManager.setPageFileName("terms");
                // The terms dialog opens on top of this one; this settings dialog stays open.
                fragment.show(getFragmentManager(), "Term Of Services Fragment");
            }
        });

        // send a screen view for google analytics
        TibahMobileManager.sendGAScreen("Settings Page");

        return view;
    }

    /**
     * Marks notifications as on and restyles the static buttons when a dialog has inflated them. A
     * false status does nothing. The monitoring service's work is queued as well.
     */
    public static void activateCampaign(boolean status)
    {
        // This path skips the Bluetooth and permission checks that the ON button applies, and a
        // false status leaves the flag and the service untouched.
        if(status)
        {
            // turn on the push notification
            TibahMobileManager.setApplicationNotification(true);
            Intent intent = new Intent(TibahMobileManager.getTibahMobileActivity(), TibahMobileBeaconsMonitoringService.class);
            TibahMobileBeaconsMonitoringService.enqueueWork(TibahMobileManager.getTibahMobileActivity(), intent);
            // The null checks let this run before any settings dialog has inflated its buttons.
            // Afterwards it restyles the buttons last stored by onCreateView.
            if(campaignONButton!=null)
            {
                campaignONButton.setBackgroundResource(R.drawable.language_pressed_left_button);
            }

            if(campaignOFFButton!=null)
            {
                campaignOFFButton.setBackgroundResource(R.drawable.language_right_button);
            }
        }
    }
}
