/*
 * Exercises four tools end to end under Robolectric: currency conversion, the car park fee, the
 * car reminder with its photo, and the contact form with the intents its buttons start. Each test
 * launches MainActivity through AppHost and reaches its screen with openFromDrawer, which finds a
 * drawer row by link id rather than by position. Input goes through the helpers here, which type
 * through an input connection, answer the date and time pickers, and click then settle, so
 * assertions read the UI only after AppHost.settle. Expected results come from data served by
 * StandInServer, and the FileProvider roots are reset before and after every test.
 */
package com.brirovel.tibahairport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brirovel.tibahairport.models.ChildItem;
import com.brirovel.tibahairport.models.Currency;
import com.brirovel.tibahairport.models.GroupItem;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.screens.CarParkCalculatorFragment;
import app.screens.ContactFragment;
import app.screens.CurrencyConverterFragment;
import app.screens.HomeFragment;
import app.screens.WhereIsMyCarFragment;
import server.StandInServer;

/**
 * The tools from the app's start, each opened from the drawer as a user does, against the stand-in
 * server; screenshots in target/currency.png, carpark.png, where-is-my-car.png and contact.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h780dp-xhdpi")
public class ToolsTest {

    /** Clicks the drawer entry with this link id (a child, or a group without children). */
    private static Fragment openFromDrawer(MainActivity activity, String linkID) {
        // The adapter supplies the GroupItem and ChildItem objects whose link ids are compared, so
        // the search follows adapter order rather than what is on screen.
        ExpandableListView list = activity.findViewById(R.id.drawerMenuListView);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            if (((GroupItem) adapter.getGroup(g)).getLinkID().equals(linkID))
                list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(g)), 0);
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                if (((ChildItem) adapter.getChild(g, c)).getLinkID().equals(linkID)) {
                    // Expanding first matters, because a child of a collapsed group has no flat
                    // list position to click.
                    list.expandGroup(g);
                    list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c)), 0);
                }
            }
        }
        AppHost.settle();
        // Returns whatever fragment fills the content frame after settling, so callers can assert
        // that the right screen opened.
        return activity.getSupportFragmentManager().findFragmentById(R.id.contentFrameLayout);
    }

    /** Answers the date dialog the screen has just shown, then the time dialog it opens next. */
    private static void pick(int year, int month, int day, int hour, int minute) {
        // The screen must have just shown a DatePickerDialog, or this cast fails.
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(year, month, day);
        // Pressing the real positive button runs the screen's own date listener; setting the
        // picker values alone would not.
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling lets that listener open the time dialog, if the screen has one.
        shadowOf(Looper.getMainLooper()).idle();
        // When no time dialog follows, the latest dialog is still the date one, and the hour and
        // minute arguments go unused.
        if (!(ShadowDialog.getLatestDialog() instanceof TimePickerDialog))
            return;
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        time.updateTime(hour, minute);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types into the field as the keyboard does (which also clears a shown error). */
    private static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        // Clearing first makes the committed text replace the earlier value instead of being
        // appended to it.
        field.setText("");
        // Text is committed through the field's own InputConnection with the cursor after it (1),
        // the path a keyboard takes and a plain setText does not.
        field.onCreateInputConnection(new EditorInfo()).commitText(text, 1);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static CharSequence error(Activity activity, int id) {
        // Returns null when the field shows no error.
        return ((TextView) activity.findViewById(id)).getError();
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Settling after the click lets any work the click started finish before the caller
        // asserts.
        AppHost.settle();
    }

    /** The car photo's URI comes from FileProvider, which other tests in this JVM use too. */
    @Before
    @After
    public void clearFileProviderRoots() throws Exception {
        // Running both before and after keeps one test's provider roots from leaking into another
        // test in the same JVM.
        AppHost.clearFileProviderRoots();
    }

    @Test
    public void currencyConverterConvertsWithTheServersRates() throws Exception {
        MainActivity activity = AppHost.launch();
        assertTrue(openFromDrawer(activity, "currency-converter") instanceof CurrencyConverterFragment);
        // the stand-in's nine rates in SAR per unit, USD first
        assertEquals(9, ((ListView) activity.findViewById(R.id.currencyListView)).getAdapter().getCount());
        assertEquals("USD", text(activity, R.id.fromCurrencyTypeTextView));

        click(activity, R.id.converterLinearLayout);
        assertEquals(activity.getString(R.string.please_enter_number), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.fromExchangeNumberEditText, ".");
        // Resetting the toast shadow means the next assertion sees a toast raised by this click,
        // not the earlier one; a lone "." must be refused just as an empty field is.
        ShadowToast.reset();
        click(activity, R.id.converterLinearLayout);
        assertEquals(activity.getString(R.string.please_enter_number), ShadowToast.getTextOfLatestToast());

        type(activity, R.id.fromExchangeNumberEditText, "1,250");
        click(activity, R.id.converterLinearLayout);
        // The grouped input "1,250" is read as 1250, and 1250 × 3.75 = 4687.5 is shown with a
        // thousands separator and two decimals.
        assertEquals("4,687.50", text(activity, R.id.toExchangeNumberTextView));

        // picking EUR clears the result; 100 EUR at 3.75 / 0.921 SAR (stubs/server/data/currencies.json)
        click(activity, R.id.fromCurrencyTypeTextView);
        // The currency picker is a dialog whose list is listviewresult; EUR is found by its code,
        // so row order does not matter.
        ListView picker = ShadowDialog.getLatestDialog().findViewById(R.id.listviewresult);
        for (int i = 0; i < picker.getAdapter().getCount(); i++)
            if (((Currency) picker.getAdapter().getItem(i)).getCurrencyCode().equals("EUR"))
                picker.performItemClick(null, i, 0);
        assertEquals("EUR", text(activity, R.id.fromCurrencyTypeTextView));
        assertEquals("", text(activity, R.id.toExchangeNumberTextView));
        type(activity, R.id.fromExchangeNumberEditText, "100");
        click(activity, R.id.converterLinearLayout);
        AppHost.screenshot(activity, "currency");
        // 100 × 3.75 / 0.921 = 407.166…, shown rounded to two decimals.
        assertEquals("407.17", text(activity, R.id.toExchangeNumberTextView));
    }

    @Test
    public void carParkGivesTheServersDurationAndFee() throws Exception {
        MainActivity activity = AppHost.launch();
        assertTrue(openFromDrawer(activity, "carpark-calculator") instanceof CarParkCalculatorFragment);
        click(activity, R.id.carParkCalculateRelativeLayout);
        // One calculate press with nothing picked marks both date fields at once.
        assertEquals(activity.getString(R.string.dontleaveblank), error(activity, R.id.startDateTextView));
        assertEquals(activity.getString(R.string.dontleaveblank), error(activity, R.id.endDateTextView));

        // an end date whose time dialog is dismissed is still blank
        click(activity, R.id.startDateTextView);
        // pick answers the date and then the time; 5 March 2030 at 8:00 is shown below as
        // 05.03.2030 08:00.
        pick(2030, Calendar.MARCH, 5, 8, 0);
        click(activity, R.id.endDateTextView);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        date.updateDate(2030, Calendar.MARCH, 6);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the date's OK, the latest dialog is the time picker; cancelling it leaves the end
        // field unset.
        ShadowDialog.getLatestDialog().cancel();
        click(activity, R.id.carParkCalculateRelativeLayout);
        assertEquals(activity.getString(R.string.dontleaveblank), error(activity, R.id.endDateTextView));

        click(activity, R.id.endDateTextView);
        pick(2030, Calendar.MARCH, 6, 10, 30);
        // The start value survives the edits to the end date.
        assertEquals("05.03.2030 08:00", text(activity, R.id.startDateTextView));
        click(activity, R.id.carParkCalculateRelativeLayout);
        AppHost.screenshot(activity, "carpark");
        // one day at the daily cap (60) and a started 2 h 30 min: 10 + 2 x 5 (stubs/server/data/carpark.json)
        assertEquals("1 day 2 h 30 min", text(activity, R.id.parkingTimeTextView));
        // The span from 05.03 08:00 to 06.03 10:30 is 26 h 30 min, that is 1 day 2 h 30 min, and
        // 60 + (10 + 2 × 5) = 80.
        assertEquals("80 SAR", text(activity, R.id.parkingPriceTextView));

        click(activity, R.id.endDateTextView);
        pick(2030, Calendar.MARCH, 5, 7, 59);
        click(activity, R.id.carParkCalculateRelativeLayout);
        assertEquals(activity.getString(R.string.checkyourdate), ShadowToast.getTextOfLatestToast());
        // An end one minute before the start is refused, and the earlier 80 SAR stays, so a failed
        // calculation leaves the last result on screen.
        assertEquals("80 SAR", text(activity, R.id.parkingPriceTextView));
    }

    @Test
    public void whereIsMyCarRemindsAndShowsThePhoto() throws Exception {
        MainActivity activity = AppHost.launch();
        assertTrue(openFromDrawer(activity, "where-is-my-car") instanceof WhereIsMyCarFragment);
        AlarmManager alarms = activity.getSystemService(AlarmManager.class);
        click(activity, R.id.reminderSetLinearLayout);
        // Setting a reminder with no text is refused with an error on the text field.
        assertEquals(activity.getString(R.string.reminder_text_required), error(activity, R.id.reminderTextEditText));
        click(activity, R.id.reminderDateLinearLayout);
        pick(2020, Calendar.MARCH, 5, 8, 0);
        assertEquals(activity.getString(R.string.invalid_date), ShadowToast.getTextOfLatestToast());
        // A 2020 date lies before the test's clock, so the screen toasts invalid_date and
        // schedules nothing.
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());

        type(activity, R.id.reminderTextEditText, "Level 2, row C");
        click(activity, R.id.reminderDateLinearLayout);
        pick(2030, Calendar.MARCH, 5, 8, 0);
        // The one-hour option becomes the repeat interval checked below.
        click(activity, R.id.oneHourTextView);
        click(activity, R.id.reminderSetLinearLayout);
        assertEquals(activity.getString(R.string.reminder_added), ShadowToast.getTextOfLatestToast());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getScheduledAlarms().get(0);
        Calendar at = Calendar.getInstance();
        at.set(2030, Calendar.MARCH, 5, 8, 0, 0);
        // Compared in whole seconds because Calendar.getInstance keeps the current milliseconds
        // after set().
        assertEquals(at.getTimeInMillis() / 1000, alarm.getTriggerAtMs() / 1000);
        assertEquals(AlarmManager.INTERVAL_HOUR, alarm.getIntervalMs());

        // the alarm goes off: its broadcast reaches AlarmReceiver, which posts the reminder
        alarm.operation.send();
        // Idling delivers the broadcast, so the notification the receiver posts exists before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        Notification shown = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("Level 2, row C", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // the photo: camera permission (code 3) granted, the camera writes a JPEG to the given URI
        click(activity, R.id.cameraImageView);
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not call onRequestPermissionsResult itself, so the grant is recorded on
        // the application and the callback is invoked by hand.
        activity.onRequestPermissionsResult(3, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output URI is expected to come from the app's FileProvider authority; its last path
        // segment names the file the screen later reads.
        assertEquals("com.brirovel.tibahairport.my.package.name.provider", output.getAuthority());
        Bitmap photo = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(30, 120, 200));
        // A 1600×1200 solid blue JPEG is written under the external Pictures directory with that
        // file name, as a camera would.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // RESULT_OK arrives with no data, because the photo is already at EXTRA_OUTPUT.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.screenshot(activity, "where-is-my-car");
        assertPhotoShown(activity);

        // a later visit shows the photo, and deletes it with the reminder
        assertTrue(openFromDrawer(activity, "home") instanceof HomeFragment);
        assertTrue(openFromDrawer(activity, "where-is-my-car") instanceof WhereIsMyCarFragment);
        assertPhotoShown(activity);
        click(activity, R.id.reminderSetLinearLayout);
        assertEquals(activity.getString(R.string.reminder_deleted), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals(activity.getString(R.string.reminder_set), text(activity, R.id.reminderSetTextView));
        // The Pictures directory is empty afterwards, so deleting the reminder also removed the
        // photo file.
        assertEquals(0, file.getParentFile().list().length);
    }

    /** The car photo the camera wrote (a plain blue) is what the screen shows. */
    private static void assertPhotoShown(Activity activity) {
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.cameraImageView)).getDrawable()).getBitmap();
        int pixel = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        // JPEG compression and any scaling shift the colour a little, so a summed channel
        // difference under 12 counts as a match.
        assertTrue(Math.abs(Color.red(pixel) - 30) + Math.abs(Color.green(pixel) - 120) + Math.abs(Color.blue(pixel) - 200) < 12);
    }

    @Test
    public void contactFormIsSentAndTheButtonsStartTheirApps() throws Exception {
        MainActivity activity = AppHost.launch();
        Fragment screen = openFromDrawer(activity, "contact");
        assertTrue(screen instanceof ContactFragment);
        type(activity, R.id.emailEditText, "amina@example");
        type(activity, R.id.commentEditText, "A bag left at gate 3");
        click(activity, R.id.sendLinearLayout);
        assertEquals(activity.getString(R.string.please_dont_leave_empty), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.please_dont_leave_empty), error(activity, R.id.nameEditText));
        // One send with the name missing and an address the screen rejects shows the empty-field
        // toast and sets errors on both fields.
        assertEquals(activity.getString(R.string.please_enter_valid_emailaddress), error(activity, R.id.emailEditText));

        type(activity, R.id.nameEditText, "Amina");
        type(activity, R.id.emailEditText, "amina@example.com");
        click(activity, R.id.sendLinearLayout);
        assertEquals(activity.getString(R.string.message_sent_succesfully), ShadowToast.getTextOfLatestToast());
        // A successful send clears the comment field.
        assertEquals("", text(activity, R.id.commentEditText));
        // The last message StandInServer recorded carries the form values under the keys
        // firstName, email and message.
        JSONObject received = StandInServer.contactMessages().get(StandInServer.contactMessages().size() - 1);
        assertEquals("Amina", received.getString("firstName"));
        assertEquals("amina@example.com", received.getString("email"));
        assertEquals("A bag left at gate 3", received.getString("message"));

        // the embedded map shows its marker in the middle
        AppHost.screenshot(activity, "contact");
        // The map fragment sits in ContactFragment's child manager; its view is drawn into an
        // offscreen bitmap, and the centre pixel must be the colour 0xC62828.
        View map = screen.getChildFragmentManager().findFragmentById(R.id.map).getView();
        Bitmap drawn = Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888);
        map.draw(new Canvas(drawn));
        assertEquals(Color.rgb(0xC6, 0x28, 0x28), drawn.getPixel(map.getWidth() / 2, map.getHeight() / 2));

        click(activity, R.id.mailLinearLayout);
        // The started intent wraps the mail intent in EXTRA_INTENT, and the first recipient of
        // that mail intent is info_mail.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(activity.getString(R.string.info_mail), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        click(activity, R.id.phoneLinearLayout);
        assertEquals(Intent.ACTION_DIAL, shadowOf(activity).getNextStartedActivity().getAction());
        // a tablet without a dialer starts nothing
        shadowOf(activity.getApplication()).checkActivities(true);
        click(activity, R.id.phoneLinearLayout);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Turned back off so the web address click below is recorded without a registered handler.
        shadowOf(activity.getApplication()).checkActivities(false);
        click(activity, R.id.webAddressLinearLayout);
        // The web address opens an https URI.
        assertEquals("https", shadowOf(activity).getNextStartedActivity().getData().getScheme());
        // the address opens only where a maps app is installed
        click(activity, R.id.addressLinearLayout);
        // No activity handles geo URIs yet, so the address click starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ComponentName maps = new ComponentName("org.example.maps", "org.example.maps.Map");
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addDataScheme("geo");
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(maps);
        // Registering an activity with an ACTION_VIEW, geo-scheme, DEFAULT-category filter gives
        // the screen a handler, so the next click starts it.
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(maps, geo);
        click(activity, R.id.addressLinearLayout);
        assertEquals("geo", shadowOf(activity).getNextStartedActivity().getData().getScheme());
    }
}
