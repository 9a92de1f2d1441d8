/*
 * Turns an incoming Firebase push into a flight-status refresh and a notification the user can
 * tap. The alert text comes from the notification body or the FlightAlert data key. Handling
 * continues only when ReadableMessage is non-empty and AirportAppState holds a current flight
 * alert. It then refreshes that flight's details and the on-screen notifier when an activity is
 * showing. It also restarts the tracking service with a refresh status and posts a notification on
 * med_airport_channel that reopens MainActivity.
 */
package com.brirovel.tibahairport.components;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.models.Flight;

import java.util.Random;

import app.util.AirportAppState;
import enums.CallType;

import androidx.core.app.NotificationCompat;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
	/**
	 * This field is fetched anew on each message in onMessageReceived. createAdminChannel reads
	 * it, so it must only be called after that assignment.
	 */
	private NotificationManager notificationManager;

	/**
	 * Registers the high-importance med_airport_channel with ringtone-style audio, a red light and
	 * vibration. Its id must match the one given to the builder below. Creating a channel whose id
	 * already exists does not change its sound or vibration settings.
	 */
	private void createAdminChannel() {
		// create channel
		final String channelName = getString(R.string.notifications_admin_channel_name);
		final String channelDescription = getString(R.string.notifications_admin_channel_description);
		final AudioAttributes audioAttributes = new AudioAttributes.Builder()
				.setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
				.setLegacyStreamType(AudioManager.STREAM_RING)
				.setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
				.build();
		final Uri soundUri = Settings.System.DEFAULT_NOTIFICATION_URI;

		NotificationChannel adminChannel;
		adminChannel = new NotificationChannel("med_airport_channel", channelName, NotificationManager.IMPORTANCE_HIGH);
		adminChannel.setDescription(channelDescription);
		adminChannel.enableLights(true);
		adminChannel.setSound(soundUri, audioAttributes);
		adminChannel.setLightColor(Color.RED);
		adminChannel.enableVibration(true);
        if (notificationManager != null)
        {
            notificationManager.createNotificationChannel(adminChannel);
        }
	}

	@Override
	public void onMessageReceived(RemoteMessage remoteMessage) {
		super.onMessageReceived(remoteMessage);

		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		String flightAlert;
		String readableMessage;
		// Prefers the notification body. For data-only messages the FlightAlert data value is used
		// instead, and it may be null.
		if (remoteMessage.getNotification() != null && remoteMessage.getNotification().getBody() != null)
			flightAlert = remoteMessage.getNotification().getBody();
		else
			flightAlert = remoteMessage.getData().get("FlightAlert");
		if(remoteMessage.getData().get("ReadableMessage") != null)
			readableMessage = remoteMessage.getData().get("ReadableMessage");
		else
			readableMessage = null;

		// A missing or empty ReadableMessage ends handling, with no refresh and no notification.
		if( !(readableMessage != null && readableMessage.length() > 0) )
			return;

		// The refresh and the notification happen only when a current flight alert is stored.
		// Otherwise the message is dropped.
		if(AirportAppState.getCurrentFlightAlert() != null){
			Flight updatedFlight = AirportAppState.getCurrentFlightAlert();

			if(updatedFlight != null) {
				// A push that starts the app's process finds no screen to report the refresh to.
				if(AirportAppState.getCurrentActivity() != null)
					MainActivity.fetchFlightDetails(updatedFlight, false, false);
				// This runs whether or not a screen exists, and passes the readable message to the
				// tracking service along with the refresh status.
				MainActivity.startTrackingServiceWithStatus(TibahMobileService.EXTRA_REFRESH, readableMessage);
				// refreshNotifier works on UI, so it is posted to the current activity's UI
				// thread.
				if(AirportAppState.getCurrentActivity() != null)
					AirportAppState.getCurrentActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							MainActivity.refreshNotifier(AirportAppState.getCurrentActivity(), false);
						}
					});
			}


			Random random = new Random();
			// Ids fall between 0 and 59999 and also serve as the PendingIntent request code. A
			// repeated value replaces the earlier notification with that id.
			int notificationId = random.nextInt(60000);

			Intent notificationIntent = new Intent(this, MainActivity.class);
			// NEW_TASK is needed to start an activity from a service context. CLEAR_TOP clears any
			// activities above an existing MainActivity instead of stacking another one.
			notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			notificationIntent.putExtra("CallType", CallType.NOTIFICATION);
			notificationIntent.putExtra("flightTrack", true);

			PendingIntent intent;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				intent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
			} else {
				intent = PendingIntent.getActivity(this, notificationId, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
			}

			// Channels exist only from API 26, and older versions ignore the channel id given to
			// the builder.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				createAdminChannel();
			}
			final Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "med_airport_channel")
					.setSmallIcon(R.drawable.ic_notification)
					.setContentTitle("Bayview Terminal")
					.setContentText(flightAlert)
					.setAutoCancel(true)
					.setSound(soundUri)
					.setColor(ContextCompat.getColor(this, R.color.colorPrimary))
					.setContentIntent(intent);

			notificationManager.notify(notificationId, notificationBuilder.build());
		}
	}
}
