/*
 * Lets the user keep one parking reminder: a text, a date and time picked with a date picker and
 * then a time picker, a repeat choice (none, hourly or daily) and a camera photo saved to one
 * fixed file. The set/delete control either schedules an AlarmManager broadcast to AlarmReceiver
 * carrying the text and trigger time, or cancels that alarm, deletes the photo and clears the
 * saved values. Whether reminder text is saved in AirportAppState decides which of the two the
 * control does, through its "set" or "delete" tag. The static activity, cameraImageView and
 * mCurrentPhotoPath are shared with the static photo helpers, so onCreateView must run before any
 * of them.
 */
package app.screens;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.components.AlarmReceiver;
import com.brirovel.tibahairport.core.TibahMobileApplication;

import app.util.AirportAppState;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The fragment is its own listener for both pickers: onDateSet validates the day and opens the
 * time picker, and onTimeSet finishes the label.
 */
public class WhereIsMyCarFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener,TimePickerDialog.OnTimeSetListener{
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    private Calendar calendar;
    private TextView dateTextView;
    private RelativeLayout dateLayout;
    private LinearLayout setLayout;
    private TextView reminderSetTextView;
    private EditText reminderEditText;
    private ImageView closeImageView;
    /**
     * The PendingIntent request code, the same on every visit, so a later visit's delete matches
     * the alarm an earlier one set.
     */
    public int requestCode = 0;

    /**
     * Static so loadScaledPhoto and refreshPhoto can reach the view without an instance; it holds
     * the view from the most recent onCreateView.
     */
    private static ImageView cameraImageView;

    /**
     * Written by createImageFile; read by the photo check, the decoder and the delete branch.
     */
    public static String mCurrentPhotoPath;
    /**
     * Set in onCreateView; every static helper here dereferences it.
     */
    private static Activity activity;
    /**
     * Holds the picked day as "dd.MM.yyyy" between onDateSet and onTimeSet, which appends the time
     * to it.
     */
    private String dateString;
    /**
     * Today as "ddMMyyyy", set by updateToday and parsed by isDateValid.
     */
    private String todayString;
    private TibahMobileApplication app;
    private DatePickerDialog.OnDateSetListener dateListener;
    private TimePickerDialog.OnTimeSetListener timeListener;
    /**
     * These five fields build the alarm time; month is zero-based, as Calendar expects.
     */
    private int year;
    private int month;
    private int dayOfMonth;
    private int hour;
    private int minute;
    private String savedText;
    private ImageView noneImageView;
    private TextView noneTextView;
    private ImageView oneHourImageView;
    private TextView oneHourTextView;
    private ImageView oneDayImageView;
    private TextView oneDayTextView;
    /**
     * 0 is a one-shot alarm, 1 repeats hourly, 2 repeats daily; only the three select methods
     * change it.
     */
    private int reminderType = 0;

    // Builds the screen's view and wires up its controls.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        app = (TibahMobileApplication) getActivity().getApplication();
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_where_is_my_car, container, false);

        closeImageView = (ImageView) view.findViewById(R.id.closeImageView);
        final View parentView = (View) closeImageView.getParent();
        parentView.post(new Runnable() {
            // Post in the parent's message queue to make sure the parent
            // lays out its children before we call getHitRect()
            @Override
            public void run() {
                final Rect r = new Rect();
                closeImageView.getHitRect(r);
                // Grows the close button's touch area by 100 pixels on each side, e.g. a hit rect
                // (200,300)-(248,348) becomes (100,200)-(348,448), a 248 pixel square.
                r.top -= 100;
                r.left -= 100;

                r.bottom += 100;
                r.right += 100;
                parentView.setTouchDelegate(new TouchDelegate(r, closeImageView));
            }
        });
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing goes through the activity's back handling, just as the system back key
                // would.
                getActivity().onBackPressed();
            }
        });

        dateLayout = (RelativeLayout) view.findViewById(R.id.reminderDateLinearLayout);
        calendar = Calendar.getInstance();
        timeListener = this;
        this.dateListener = this;

        // The alarm fields start at the moment the view is created, so setting a reminder without
        // picking a date schedules it for about now.
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);

        // The photo's one fixed path is recorded on every view creation, so a later visit finds
        // the photo an earlier one took. That path is the one the photo checks and the delete
        // branch use.
        try {
            mCurrentPhotoPath = createImageFile().getAbsolutePath();
        } catch (IOException e) {
        }

        dateTextView = (TextView) view.findViewById(R.id.reminderDateTextView);
        reminderEditText = (EditText) view.findViewById(R.id.reminderTextEditText);
        // Kept so the text box can be refilled near the end of this method.
        savedText = AirportAppState.getReminderText();
        noneImageView = (ImageView) view.findViewById(R.id.noneImageView);
        noneTextView = (TextView) view.findViewById(R.id.noneTextView);

        // Icon and label of each option call the same select method, so either one can be tapped.
        noneImageView.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                            selectNoneOption();
                                         }
                                     });

        noneTextView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                selectNoneOption();
                                            }
                                        });

        oneHourImageView = (ImageView) view.findViewById(R.id.oneHourImageView);
        oneHourTextView = (TextView) view.findViewById(R.id.oneHourTextView);

        oneHourImageView.setOnClickListener(new View.OnClickListener() {
                                         @Override
                                         public void onClick(View v) {
                                            selectOneHourOption();
                                         }
                                     });

        oneHourTextView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                selectOneHourOption();
                                            }
                                        });

        oneDayImageView = (ImageView) view.findViewById(R.id.oneDayImageView);
        oneDayTextView = (TextView) view.findViewById(R.id.oneDayTextView);

        oneDayImageView.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                selectOneDayOption();
                                            }
                                        });

        oneDayTextView.setOnClickListener(new View.OnClickListener() {
                                           @Override
                                           public void onClick(View v) {
                                               selectOneDayOption();
                                           }
                                       });

        // Both pickers open at the current date and time; the false argument makes the time picker
        // use 12-hour display.
        if( calendar != null && dateListener != null && timeListener != null) {
            datePickerDialog = new DatePickerDialog(getContext(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
                    dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

            timePickerDialog = new TimePickerDialog(getContext(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar,
                    timeListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        }

        // Only the date picker is opened here; the time picker follows from onDateSet once the day
        // passes validation.
        dateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog.show();
            }
        });

        // Must run before any date is picked, because isDateValid parses todayString.
        this.updateToday();

        cameraImageView = (ImageView) view.findViewById(R.id.cameraImageView);
        setLayout = (LinearLayout) view.findViewById(R.id.reminderSetLinearLayout);
        reminderSetTextView = (TextView) view.findViewById(R.id.reminderSetTextView);

        setLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The tag is compared by reference; it matches because updateButtonLabel and
                // updatePhotoState assign the literal "set" or "delete", and Java interns equal
                // literals, so a tag built any other way goes to the delete branch.
                if (reminderSetTextView.getTag() == "set") {


                    // An empty text returns before anything is saved or scheduled, and it also
                    // skips the relabel at the end of this listener.
                    if (reminderEditText.getText().toString().length() == 0) {

                        reminderEditText.setError(getString(R.string.reminder_text_required));
                        return;

                    } else {

                        Calendar alarmDate = Calendar.getInstance();
                        // Seconds are set to zero; this overload of set leaves the milliseconds
                        // taken from getInstance.
                        alarmDate.set(year, month, dayOfMonth, hour, minute, 0);

                        Intent myIntent = new Intent(activity.getApplicationContext(), AlarmReceiver.class);
                        // The receiver gets the text and the trigger time in milliseconds.
                        myIntent.putExtra("UDKEY_REMINDER_TEXT", reminderEditText.getText().toString());
                        myIntent.putExtra("times", alarmDate.getTimeInMillis());
                        // Saving the text makes hasReminderText true, so the relabel at the end of
                        // this listener turns the control into "delete".
                        AirportAppState.saveReminderText(reminderEditText.getText().toString());

                        PendingIntent pendingIntent = null;

                        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with this request
                        // code, so the new extras take effect.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), requestCode, myIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
                        } else {
                            pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), requestCode, myIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                        }
                        AlarmManager alarmManager = (AlarmManager) activity.getApplicationContext().getSystemService(Activity.ALARM_SERVICE);

                        // Only the one-shot type saves the shown date text;
                        // setExactAndAllowWhileIdle lets it fire even while the device idles.
                        if (reminderType == 0) {
                            AirportAppState.saveReminderDateText(dateTextView.getText().toString());
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, alarmDate.getTimeInMillis(), pendingIntent);
                            } else {
                                alarmManager.setExact(AlarmManager.RTC_WAKEUP, alarmDate.getTimeInMillis(), pendingIntent);
                            }
                        } else {
                            // Type 1 gives 3,600,000 ms between deliveries and type 2 gives
                            // 86,400,000 ms, counted from alarmDate; from API 19 setRepeating is
                            // inexact, so the system may shift them.
                            long delay = 0;
                            if (reminderType == 2) {
                                delay = AlarmManager.INTERVAL_DAY;
                            } else if (reminderType == 1){
                                delay = AlarmManager.INTERVAL_HOUR;
                            }
                            AirportAppState.saveReminderText(reminderEditText.getText().toString());
                            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmDate.getTimeInMillis(), delay, pendingIntent);
                        }

                        AirportAppState.showCustomToast(activity, getString(R.string.reminder_added), false);

                    }
                } else {

                    // PendingIntent matching ignores extras, so this bare intent with the same
                    // target and request code finds the PendingIntent set earlier, and cancelling
                    // it removes the alarm.
                    Intent myIntent = new Intent(activity.getApplicationContext(), AlarmReceiver.class);
                    PendingIntent pendingIntent;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), requestCode, myIntent, PendingIntent.FLAG_UPDATE_CURRENT | (PendingIntent.FLAG_MUTABLE));
                    } else {
                        pendingIntent = PendingIntent.getBroadcast(activity.getApplicationContext(), requestCode, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    }
                    AlarmManager alarmManager = (AlarmManager) activity.getApplicationContext().getSystemService(Activity.ALARM_SERVICE);

                    try {
                        alarmManager.cancel(pendingIntent);
                        pendingIntent.cancel();

                        // Removes the photo and puts the placeholder image back in the view.
                        File photoFile = new File(mCurrentPhotoPath);

                        if (photoFile.exists()) {
                            photoFile.delete();
                        }

                        if (cameraImageView != null) {
                            cameraImageView.setImageResource(R.drawable.image_car_place);
                        }

                        // Clearing the saved text makes hasReminderText false, so the relabel
                        // below returns the control to "set".
                        reminderEditText.setText("");
                        AirportAppState.saveReminderText(reminderEditText.getText().toString());
                        if (dateTextView != null)
                            dateTextView.setText("");

                        AirportAppState.saveReminderDateText("");
                        AirportAppState.saveReminderTimeText("");

                        AirportAppState.showCustomToast(activity, getString(R.string.reminder_deleted), false);

                        // Cleared as well, so this screen's copy of the text matches what was
                        // saved.
                        savedText = "";

                    } catch(Exception e) {

                    }
                }
                // Runs after either branch unless the empty-text check returned early.
                updateButtonLabel(reminderSetTextView);
            }
        });

        // The restored text is only for display; the alarm fields still hold the moment the view
        // was created.
        if (dateTextView != null && !AirportAppState.getReminderDateText().equals("")) {
            dateTextView.setText(AirportAppState.getReminderDateText());
        } else {
            dateTextView.setText("");
        }

        // Shows the saved photo, or removes one that has no reminder text.
        updatePhotoState();

        if (cameraImageView != null) {
            cameraImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The camera runs asynchronously, so the updatePhotoState after it sees the
                    // file as it was before the capture.
                    checkCameraPermission();
                    updatePhotoState();
                }
            });
        }

        updateButtonLabel(reminderSetTextView);

        reminderEditText.setError(null);
        if(savedText!=null && !savedText.equals("")){
            reminderEditText.setText(savedText);
        }
        AirportAppState.logScreenView("Where Is My Car Page");
        return view;
    }

    /**
     * If the photo file exists and reminder text is saved, it shows the scaled photo and sets the
     * control to delete; if the file exists without text, it deletes the file. Any exception,
     * including a failure to decode the photo, is printed and the view left unchanged.
     */
    private void updatePhotoState(){

        try{
            File photoFile = new File(mCurrentPhotoPath);

            if (photoFile.exists()) {
                if (hasReminderText()) {
                    if (cameraImageView != null && reminderSetTextView != null) {
                        reminderSetTextView.setTag("delete");
                        reminderSetTextView.setText(getString(R.string.reminder_delete));
                    }

                    if (cameraImageView != null) {

                        cameraImageView.setImageDrawable(loadScaledPhoto());
                    }
                } else {
                    photoFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The one test that decides whether a reminder exists, used both for labelling and for keeping
     * the photo.
     */
    private boolean hasReminderText() {
        return AirportAppState.getReminderText().length() > 0;
    }


    /**
     * Below Android M the permission is granted at install time, so the camera opens straight
     * away. Otherwise the camera opens only if permission is already held; if not, a request is
     * made with code 3 and the result arrives in onRequestPermissionsResult.
     */
    private static void checkCameraPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            launchCamera();
        } else {
            if (activity.checkSelfPermission(Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.CAMERA},
                        3);
            } else {

                launchCamera();
            }
        }
    }

    /**
     * The photo has one fixed file, so every visit finds the photo an earlier one took and a new
     * photo replaces it. The file itself is written only by the camera.
     */
    private static File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "SampleCarPark";

        // An app-specific pictures directory, so the file lives under the app's own external
        // storage.
        File storageDir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = new File(storageDir, imageFileName + ".jpg");


        // Updating the static path here means any caller of this method also changes which file
        // the other helpers use.
        mCurrentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * The file at mCurrentPhotoPath must exist and decode: decodeFile returns null otherwise, and
     * getWidth then throws.
     */
    private static BitmapDrawable loadScaledPhoto() {
        // Decode at a quarter of the original resolution
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // A sample size of 4 decodes a quarter of each side, e.g. 4000x3000 becomes 1000x750.
        bmOptions.inSampleSize = 4;

        Bitmap bitmap = BitmapFactory.decodeFile(mCurrentPhotoPath, bmOptions);

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // With a 1080 pixel display and a 1000 pixel wide bitmap this is 1.08; height is left
        // unscaled.
        float scaleWidth = (float) activity.getWindowManager().getDefaultDisplay().getWidth() / width;

        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, 1);
        // The rotation swaps the sides, so 1080x750 after scaling comes out as 750x1080.
        matrix.postRotate(90);

        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        BitmapDrawable bd = new BitmapDrawable(resizedBitmap);
        return bd;
    }

    protected boolean isDateValid(String strDate) {


        // Both strings are parsed with this pattern, giving midnight of each day, so only the day
        // is compared.
        DateFormat format = new SimpleDateFormat("ddMMyyyy");

        Date todayDate;
        Date chosenDate;
        boolean bValidDate = true;

        try {
            todayDate = format.parse(todayString);

            chosenDate = format.parse(strDate);

            // A chosen day equal to today passes because after is false; the time of day isn't
            // checked, so a time already past today is accepted.
            bValidDate = !todayDate.after(chosenDate);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A string that fails to parse leaves the initial true, so the date counts as valid.
        return bValidDate;

    }

    /**
     * Computed once per view creation, so the date check uses the day the screen was opened.
     */
    private void updateToday() {
        Date todayDate = new Date();


        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
        this.todayString = sdf.format(todayDate);

    }


    /**
     * Static so it can be called without the fragment instance; it uses the view from the latest
     * onCreateView.
     */
    public static void refreshPhoto() {

        if (cameraImageView != null) {

            cameraImageView.setImageDrawable(loadScaledPhoto());
        }
    }

    /**
     * Each select method sets reminderType and ticks exactly one of the three icons, so they act
     * as a radio group.
     */
    protected void selectNoneOption(){

        reminderType = 0;
        noneImageView.setImageResource(R.drawable.ic_check);
        oneHourImageView.setImageResource(R.drawable.ic_uncheck);
        oneDayImageView.setImageResource(R.drawable.ic_uncheck);

    }

    protected void selectOneDayOption(){

        reminderType = 2;
        noneImageView.setImageResource(R.drawable.ic_uncheck);
        oneHourImageView.setImageResource(R.drawable.ic_uncheck);
        oneDayImageView.setImageResource(R.drawable.ic_check);

    }

    protected void selectOneHourOption(){

        reminderType = 1;
        noneImageView.setImageResource(R.drawable.ic_uncheck);
        oneHourImageView.setImageResource(R.drawable.ic_check);
        oneDayImageView.setImageResource(R.drawable.ic_uncheck);
    }

    /**
     * The file is handed to the camera through a FileProvider content URI. Every app that can
     * handle the capture intent is granted read and write access to that URI so it can save the
     * image there.
     */
    private static void launchCamera() {
        File photoFile = null;

        try {
            // If this fails, photoFile stays null and the camera isn't launched.
            photoFile = createImageFile();
        } catch (IOException e) {
        }

        if (photoFile != null) {
            // The authority must match a FileProvider configured for the app, or getUriForFile
            // throws IllegalArgumentException.
            Uri imageUri = FileProvider.getUriForFile(activity,
                    activity.getApplicationContext().getPackageName() + ".my.package.name.provider", photoFile);
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Provide explicit Read / Write permissions to camera
            List<ResolveInfo> resInfoList = activity.getPackageManager().queryIntentActivities(cameraIntent, PackageManager.MATCH_DEFAULT_ONLY);

            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                activity.grantUriPermission(packageName, imageUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            // Set camera output
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // Started from the activity, so the result with request code 1 goes to the activity's
            // onActivityResult.
            activity.startActivityForResult(cameraIntent, 1);

        }
    }

    /**
     * The tag and text both come from whether reminder text is saved, which keeps the label in
     * step with the set/delete branch.
     */
    private void updateButtonLabel(TextView reminderSetText) {

        String buttonText;
        if (!hasReminderText()) {
            reminderSetText.setTag("set");
            buttonText = activity.getString(R.string.reminder_set);
        } else {
            reminderSetText.setTag("delete");
            buttonText = getString(R.string.reminder_delete);
        }

        reminderSetText.setText(buttonText);
    }


    // Handles the result of the camera permission request.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {

        // Code 3 is the one checkCameraPermission uses; the request is made on the activity, so
        // this method runs only when the activity passes the result on.
        switch (requestCode) {

            case 3:

                // An empty result array means the request was interrupted and is treated like a
                // denial.
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {

                    // The camera opens only if the storage check also passes; otherwise nothing
                    // happens here.
                    if (AirportAppState.checkStoragePermission(activity)) {
                        launchCamera();
                    }

                } else {

                    AirportAppState.createAlertDialog(activity, activity.getString(R.string.warning), activity.getString(R.string.to_continue_you_need_allow_camera), activity.getString(R.string.ok_label), "", "non-camera").show();

                }

                return;
        }
    }

    // Re-enables swiping in the main activity.
    @Override
    public void onResume() {
        // Runs on each return to this screen, not only on its first display.
        MainActivity.setSwipeEnabled(true);
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The picker's month is zero-based; adding one gives 1 to 12 for the text, and it is
        // stored back minus one.
        month++;
        String sMonth = Integer.toString(month);
        // Zero-padding keeps the "ddMMyyyy" form, e.g. day 5 of month 3 becomes "05" and "03".
        if (sMonth.length() == 1)
            sMonth = "0" + sMonth;

        String sDayOfMonth = Integer.toString(dayOfMonth);
        if (sDayOfMonth.length() == 1)
            sDayOfMonth = "0" + sDayOfMonth;

        String pickedDate = sDayOfMonth + sMonth + year;
        // An invalid day shows a toast and leaves the alarm fields and the label unchanged, and
        // the time picker isn't opened.
        if (isDateValid(pickedDate)) {
            this.year = year;
            this.month = month - 1;
            this.dayOfMonth = dayOfMonth;
            dateString = sDayOfMonth + "." + sMonth + "." + year;
            timePickerDialog.show();
        } else {
            AirportAppState.showCustomToast(activity, getString(R.string.invalid_date), true);
        }
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minutes) {
        // Stored in 24-hour form even though the picker displays 12 hours.
        this.hour = hourOfDay;
        this.minute = minutes;

        String sHour = Integer.toString(hourOfDay);
        if (sHour.length() == 1)
            sHour = "0" + sHour;

        // Pads single digits, e.g. 9 and 5 become "09:05".
        String minute = Integer.toString(minutes);
        if (minute.length() == 1)
            minute = "0" + minute;

        // Relies on onDateSet having run first, since only it sets dateString and opens this
        // picker.
        if (dateTextView != null)
            dateTextView.setText(dateString + " " + sHour + ":" + minute);
    }


}
