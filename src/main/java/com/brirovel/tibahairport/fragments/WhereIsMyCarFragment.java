/*
 * Lets the user keep a car-park reminder made of a text, a date and time for an alarm, an optional
 * repeat period and a camera photo. onCreateView wires every view, restores the saved reminder
 * text, date and time from TibahMobileManager, and labels the action button set or delete
 * depending on whether reminder text is stored. Setting schedules a broadcast to AlarmReceiver
 * through AlarmManager. Deleting cancels that broadcast, removes the photo file and clears the
 * stored texts. The photo path and the activity live in static fields so the static camera and
 * image helpers can use them, so onCreateView must run before any of those helpers.
 */
package com.brirovel.tibahairport.fragments;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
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
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.components.AlarmReceiver;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.core.TibahMobileManager;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WhereIsMyCarFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener, TimePickerDialog.OnTimeSetListener {
    private ImageView closeImageView;
    private TibahMobileApplication tibahMobileApplication;
    private LinearLayout reminderDateLinearLayout;
    private LinearLayout reminderTimeLinearLayout;
    private TextView reminderDateTextView;
    private TextView reminderTimeTextView;
    private Calendar calendar;
    private DatePickerDialog.OnDateSetListener currentOnDateListener;
    private TimePickerDialog.OnTimeSetListener currentOnTimeListener;
    private DatePickerDialog datePickerDialog;
    private TimePickerDialog timePickerDialog;
    private EditText reminderTextEditText;
    private String reminderText;
    private TextView reminderSetTextView;
    /**
     * Static so the static helpers, setPhoto included, can reach it; it holds the camera view from
     * the latest onCreateView.
     */
    private static ImageView cameraImageView;
    /**
     * Absolute path of the photo file. Every createImageFile call reassigns it, so after takePhoto
     * it names the newest temp file the camera writes into. Being static, it survives from one
     * visit of the fragment to the next.
     */
    public static String path;
    private ImageView noneImageView;
    private TextView noneTextView;
    private ImageView oneHourImageView;
    private TextView oneHourTextView;
    private ImageView oneDayImageView;
    private TextView oneDayTextView;
    /**
     * Used as the PendingIntent request code, the same on every visit, so a later visit's delete
     * rebuilds the PendingIntent of the alarm an earlier one set.
     */
    public int uniqueId = 0;
    private String currentDate;//ddMMyyyy
    /**
     * Target time of the alarm. These start at the current time and are changed by onDateSet and
     * onTimeSet; selectedMonth is zero-based, as Calendar expects.
     */
    private int selectedYear, selectedMonth, selectedDay, selectedHourOfDay, selectedMinute;
    /**
     * Repeat choice set by the prepare methods: 0 is a one-shot alarm, 1 repeats each hour and 2
     * repeats each day.
     */
    private int checkedPeriod = 0;
    /**
     * Set in onCreateView and read by every static helper below, so none of them may run before
     * the view is created.
     */
    private static Activity currentActivity;
    /**
     * Request code sent with the camera permission request and matched in
     * onRequestPermissionsResult.
     */
    public static final int MY_REQUEST_CODE = 3;
    public static final String DATEPICKER_TAG = "datepicker";
    public static final String TIMEPICKER_TAG = "timepicker";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        tibahMobileApplication = (TibahMobileApplication) getActivity().getApplication();
        currentActivity = getActivity();
        View view = inflater.inflate(R.layout.fragment_where_is_my_car, container, false);
        closeImageView = (ImageView) view.findViewById(R.id.closeImageView);
        final View parent = (View) closeImageView.getParent();
        // Posted so it runs after layout, when getHitRect returns real bounds. The close icon's
        // touch area then grows by 100 pixels on each side, so a 40 by 40 hit rect becomes 240 by
        // 240.
        parent.post(new Runnable() {
            public void run() {
                final Rect r = new Rect();
                closeImageView.getHitRect(r);
                r.top -= 100;
                r.left -= 100;
                r.bottom += 100;
                r.right += 100;
                parent.setTouchDelegate(new TouchDelegate(r, closeImageView));
            }
        });
        closeImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }


        });
        reminderDateLinearLayout = (LinearLayout) view.findViewById(R.id.reminderDateLinearLayout);
        reminderTimeLinearLayout = (LinearLayout) view.findViewById(R.id.reminderTimeLinearLayout);
        // Snapshot of the current time. The selected fields and both picker dialogs start from it,
        // so an untouched form targets the minute the view was built.
        calendar = Calendar.getInstance();
        currentOnTimeListener = this;
        currentOnDateListener = this;
        selectedHourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        selectedMinute = calendar.get(Calendar.MINUTE);
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Called here, when no path is held yet, for its side effect of setting path; a later
        // visit keeps the path of the stored photo. The file it creates is empty until a photo is
        // written to it.
        try {
            if (path == null) {
                path = createImageFile().getAbsolutePath();
            }
        } catch (IOException e1) {
        }

        cameraImageView = (ImageView) view.findViewById(R.id.cameraImageView);
        reminderDateTextView = (TextView) view.findViewById(R.id.reminderDateTextView);
        reminderTimeTextView = (TextView) view.findViewById(R.id.reminderTimeTextView);
        reminderTextEditText = (EditText) view.findViewById(R.id.reminderTextEditText);
        // Read once here and written back into the text field near the end of this method.
        reminderText = TibahMobileManager.getReminderText();
        noneImageView = (ImageView) view.findViewById(R.id.noneImageView);
        noneTextView = (TextView) view.findViewById(R.id.noneTextView);
        noneImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                prepareNone();
            }
        });
        noneTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                prepareNone();
            }
        });

        oneHourImageView = (ImageView) view.findViewById(R.id.oneHourImageView);
        oneHourTextView = (TextView) view.findViewById(R.id.oneHourTextView);
        oneHourImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                prepareOneHour();
            }
        });
        oneHourTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                prepareOneHour();
            }
        });

        oneDayImageView = (ImageView) view.findViewById(R.id.oneDayImageView);
        oneDayTextView = (TextView) view.findViewById(R.id.oneDayTextView);
        oneDayImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                prepareOneDay();
            }
        });
        oneDayTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                prepareOneDay();
            }
        });

        // Both pickers are built once per view with this fragment as listener, so their callbacks
        // land in onDateSet and onTimeSet.
        if (calendar != null && currentOnDateListener != null && currentOnTimeListener != null) {
            datePickerDialog = new DatePickerDialog(getContext(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar, currentOnDateListener, calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
            timePickerDialog = new TimePickerDialog(getContext(), android.R.style.Theme_Holo_Light_Dialog_NoActionBar, currentOnTimeListener, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE), false);
        }

        reminderDateLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Show the DatePickerDialog
                datePickerDialog.show();
            }
        });

        // Must run before any date is picked, because checkDate parses currentDate, the day the
        // view was built, in ddMMyyyy form.
        prepareCurrentDate();

        reminderTimeLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Show the TimePickerDialog
                timePickerDialog.show();
            }
        });

        reminderSetTextView = (TextView) view.findViewById(R.id.reminderSetTextView);
        reminderSetTextView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag, set to "set" or "delete" by updateButton or checkExistingPhoto, decides
                // whether this click schedules the reminder or removes it.
                String currentTaskTag = (String) reminderSetTextView.getTag();
                if (currentTaskTag == "set") {
                    // An empty reminder text blocks scheduling and puts an error on the field in
                    // the current language, because empty stored text is also how the fragment
                    // tells that no reminder exists.
                    if (reminderTextEditText.getText().toString().length() == 0) {
                        reminderTextEditText.setError(TibahMobileManager.getApplicationLanguage().equals("AR") ? "\u062a\u0630\u0643\u064a\u0631 \u064a\u062c\u0628 \u0625\u0636\u0627\u0641\u0629 \u0646\u0635!" : "Reminder text required!");
                    } else {
                        Calendar alarmCalendar = Calendar.getInstance();
                        // Seconds are fixed at 0, and milliseconds keep the value from
                        // getInstance.
                        alarmCalendar.set(selectedYear, selectedMonth, selectedDay, selectedHourOfDay, selectedMinute, 0);

                        // The intent carries the text and the trigger time in milliseconds as
                        // extras for AlarmReceiver. Storing the text right after it is what makes
                        // checkExistingReminder report a reminder.
                        Intent myIntent = new Intent(currentActivity.getApplicationContext(), AlarmReceiver.class);
                        myIntent.putExtra(TibahMobileManager.UDKEY_REMINDER_TEXT, reminderTextEditText.getText().toString());
                        myIntent.putExtra("times", alarmCalendar.getTimeInMillis());
                        TibahMobileManager.setReminderText(reminderTextEditText.getText().toString());
                        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same
                        // request code, so the new extras take effect.
                        PendingIntent pendingIntent = PendingIntent.getBroadcast(currentActivity.getApplicationContext(), uniqueId, myIntent,
                                PendingIntent.FLAG_CANCEL_CURRENT);

                        Context context = currentActivity.getApplicationContext();
                        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

                        // Only the one-shot branch stores the date and time texts for redisplay on
                        // a later visit; the repeating branch stores the text alone.
                        if (checkedPeriod == 0) {
                            TibahMobileManager.setReminderDateText(reminderDateTextView.getText().toString());
                            TibahMobileManager.setReminderTimeText(reminderTimeTextView.getText().toString());
                            alarmManager.set(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), pendingIntent);
                            TibahMobileManager.displaytoastmessage(currentActivity, !TibahMobileManager.getApplicationLanguage().equals("AR") ? "Reminder Added" : "تم إضافة التذكير", false);
                            // Called after the text is stored, so the button now reads as delete.
                            updateButton(reminderSetTextView);
                        } else {
                            // Maps the choice to AlarmManager's interval constants: 1 gives
                            // INTERVAL_HOUR and 2 gives INTERVAL_DAY.
                            long period = 0;
                            if (checkedPeriod == 2) {
                                period = AlarmManager.INTERVAL_DAY;
                            } else if (checkedPeriod == 1) {
                                period = AlarmManager.INTERVAL_HOUR;
                            }
                            TibahMobileManager.setReminderText(reminderTextEditText.getText().toString());
                            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmCalendar.getTimeInMillis(), period, pendingIntent);
                            TibahMobileManager.displaytoastmessage(currentActivity, !TibahMobileManager.getApplicationLanguage().equals("AR") ? "Reminder Added" : "تم إضافة التذكير", false);
                            updateButton(reminderSetTextView);
                        }
                    }
                } else {
                    Intent myIntent = new Intent(currentActivity.getApplicationContext(),
                            AlarmReceiver.class);
                    // Rebuilt with the same component and request code as when it was set.
                    // PendingIntent matching ignores extras, so this refers to the scheduled alarm
                    // and can cancel it.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(currentActivity.getApplicationContext(), uniqueId, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                    Context context = currentActivity.getApplicationContext();
                    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                    try {
                        alarmManager.cancel(pendingIntent);
                        pendingIntent.cancel();

                        // Deletes the photo at the current static path and puts the default camera
                        // icon back.
                        File f = new File(path);
                        if (f.exists()) {
                            f.delete();
                        }
                        if (cameraImageView != null) {
                            cameraImageView.setImageResource(R.drawable.icon_header_camera);
                        }
                        // Clearing the field and storing the empty string is what makes
                        // checkExistingReminder false afterwards.
                        reminderTextEditText.setText("");
                        TibahMobileManager.setReminderText(reminderTextEditText.getText().toString());
                        if (reminderDateTextView != null) {

                            reminderDateTextView.setText("");
                        }
                        if (reminderTimeTextView != null) {
                            reminderTimeTextView.setText("");
                        }
                        TibahMobileManager.setReminderDateText("");
                        TibahMobileManager.setReminderTimeText("");
                        TibahMobileManager.displaytoastmessage(currentActivity, TibahMobileManager.getApplicationLanguage().equals("AR") ? "\u062a\u0645 \u0645\u0633\u062d \u0627\u0644\u062a\u0630\u0643\u064a\u0631" : "Reminder Deleted", false);
                        reminderText = "";
                    } catch (Exception e) {
                    }
                    // Outside the try, so the button is refreshed even if a step above threw.
                    updateButton(reminderSetTextView);

                }
            }
        });
        // Shows the date and time stored when a one-shot reminder was set; otherwise the fields
        // are blanked.
        if (reminderDateTextView != null && !TibahMobileManager.getReminderDateText().equals("")) {
            reminderDateTextView.setText(TibahMobileManager.getReminderDateText());
        } else {
            reminderDateTextView.setText("");
        }
        if (reminderTimeTextView != null && !TibahMobileManager.getReminderTimeText().equals("")) {
            reminderTimeTextView.setText(TibahMobileManager.getReminderTimeText());
        } else {
            reminderTimeTextView.setText("");
        }
        // When both a photo file and reminder text exist, shows the photo and switches the button
        // to delete. When no reminder text is stored, removes the file instead.
        checkExistingPhoto();
        if (cameraImageView != null) {
            cameraImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Starts the capture if the camera permission is held, or asks for it first.
                    checksCameraPermission();
                    checkExistingPhoto();
                }
            });
        }
        // Labels the button from the stored reminder text. It runs after checkExistingPhoto, so
        // the stored text has the final say on the label.
        updateButton(reminderSetTextView);
        reminderTextEditText.setError(null);
        // Restores the text read from TibahMobileManager; an empty or null stored text leaves the
        // field empty.
        if (reminderText != null && !reminderText.equals("")) {
            reminderTextEditText.setText(reminderText);
        }
        TibahMobileManager.sendGAScreen("Where Is My Car Page");
        return view;
    }

    /**
     * On API 23 and above, asks for the camera permission when it is missing and otherwise takes
     * the photo at once. Below API 23, permissions are granted at install, so it takes the photo
     * directly.
     */
    private static void checksCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (currentActivity.checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(currentActivity, new String[]{Manifest.permission.CAMERA}, MY_REQUEST_CODE);
                // When no rationale should be shown, a warning dialog about allowing camera access
                // in settings appears right after the request is issued.
                if (currentActivity.shouldShowRequestPermissionRationale(Manifest.permission.CAMERA) == false) {
                    TibahMobileManager.displayDialog(currentActivity, TibahMobileManager.getApplicationLanguage().equals("AR") ? "\u062a\u062d\u0630\u064a\u0631" : "Warning", TibahMobileManager.getApplicationLanguage().equals("AR") ? "\u0644\u0644\u0645\u062a\u0627\u0628\u0639\u0629 \u060c \u064a\u0644\u0632\u0645\u0643 \u0627\u0644\u0633\u0645\u0627\u062d \u0628\u0627\u0644\u0648\u0635\u0648\u0644 \u0625\u0644\u0649 \u0627\u0644\u0643\u0627\u0645\u064a\u0631\u0627 \u0641\u064a \u0627\u0644\u0625\u0639\u062f\u0627\u062f\u0627\u062a." : "To continue you need to allow to camera access in settings.", (TibahMobileManager.getApplicationLanguage().equals("AR") ? "\u062d\u0633\u0646\u0627" : "OK"), "", "non-camera").show();
                }
            } else {
                takePhoto();
            }

        } else {
            takePhoto();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case MY_REQUEST_CODE: {

                // An empty grantResults array counts as a denial. On a grant, the photo is taken
                // only if TibahMobileManager also reports the storage permission.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    if (TibahMobileManager.isStoragePermissionGranted(currentActivity)) {
                        takePhoto();

                    }

                } else {
                    TibahMobileManager.displayDialog(currentActivity, TibahMobileManager.getApplicationLanguage().equals("AR") ? "\u062a\u062d\u0630\u064a\u0631" : "Warning", TibahMobileManager.getApplicationLanguage().equals("AR") ? "\u0644\u0644\u0645\u062a\u0627\u0628\u0639\u0629 \u060c \u064a\u0644\u0632\u0645\u0643 \u0627\u0644\u0633\u0645\u0627\u062d \u0628\u0627\u0644\u0648\u0635\u0648\u0644 \u0625\u0644\u0649 \u0627\u0644\u0643\u0627\u0645\u064a\u0631\u0627 \u0641\u064a \u0627\u0644\u0625\u0639\u062f\u0627\u062f\u0627\u062a." : "To continue you need to allow to camera access in settings.", (TibahMobileManager.getApplicationLanguage().equals("AR") ? "\u062d\u0633\u0646\u0627" : "OK"), "", "non-camera").show();
                }

            }
        }

    }

    /**
     * Creates a fresh temp file, which also moves path to it, exposes that file through
     * FileProvider and starts the capture with the content URI as EXTRA_OUTPUT, so the camera
     * writes the image there. If file creation fails, nothing is launched.
     */
    private static void takePhoto() {
        File photoFile = null;
        try {
            photoFile = createImageFile();
        } catch (IOException e) {
        }
        if (photoFile != null) {
            // The authority must match a FileProvider declared by the app, or getUriForFile
            // throws.
            Uri photoURI = FileProvider.getUriForFile(currentActivity, currentActivity.getApplicationContext().getPackageName() + ".my.package.name.provider", photoFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // Each activity that can handle the capture intent gets read and write access to the
            // URI, so whichever camera app the user picks can write the file.
            List<ResolveInfo> resInfoList = currentActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : resInfoList) {
                String packageName = resolveInfo.activityInfo.packageName;
                currentActivity.grantUriPermission(packageName, photoURI, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
            // Request code 1 identifies this capture to the activity's result handling.
            currentActivity.startActivityForResult(intent, 1);
        }

    }

    /**
     * File.createTempFile adds a generated part between prefix and suffix, so each call makes a
     * new, empty, uniquely named .jpg in the app's external Pictures directory and repoints path
     * to it.
     */
    private static File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "TibahMobileCarPark";
        File storageDir = currentActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        path = image.getAbsolutePath();

        return image;
    }

    /**
     * Any failure is printed and swallowed, such as a file that cannot be decoded in
     * getResizedAndRotatedImage.
     */
    private void checkExistingPhoto() {

        try {
            File f = new File(path);
            if (f.exists()) {
                // A photo with no stored reminder text is deleted, so a photo left without its
                // reminder is removed on the next visit.
                if (!checkExistingReminder()) {
                    f.delete();
                } else {
                    if (cameraImageView != null) {
                        if (reminderSetTextView != null) {
                            reminderSetTextView.setTag("delete");
                            reminderSetTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR") ? "\u0645\u0633\u062d \u0627\u0644\u062a\u0630\u0643\u064a\u0631" : "Reminder Delete");
                        }
                        cameraImageView.setImageDrawable(getResizedAndRotatedImage());
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the photo at path and returns it stretched and turned for the camera view.
     */
    private static BitmapDrawable getResizedAndRotatedImage() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes at a quarter of each dimension, a sixteenth of the pixels, to limit memory.
        options.inSampleSize = 4;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Only the x axis is scaled, by display width over decoded width, and the image is then
        // turned 90 degrees clockwise. For a 4000 by 3000 photo the decode gives 1000 by 750. On a
        // display 1080 wide the factor is 1.08, giving 1080 by 750, which the rotation makes 750
        // by 1080.
        float heightScaleFactor = (float) currentActivity.getWindowManager().getDefaultDisplay().getWidth() / (float) width;
        Matrix matrix = new Matrix();
        matrix.postScale(heightScaleFactor, 1f);
        matrix.postRotate(90);
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        BitmapDrawable bitmapDrawable = new BitmapDrawable(rotatedBitmap);
        return bitmapDrawable;
    }

    /**
     * The stored reminder text, not the alarm itself, decides the label: empty text means set,
     * anything else means delete.
     */
    private void updateButton(TextView theReminderSetTextView) {
        if (!checkExistingReminder()) {
            theReminderSetTextView.setTag("set");
            theReminderSetTextView.setText(currentActivity.getString(R.string.reminder_set));
        } else {
            theReminderSetTextView.setTag("delete");
            theReminderSetTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR") ? "\u0645\u0633\u062d \u0627\u0644\u062a\u0630\u0643\u064a\u0631" : "Reminder Delete");
        }
    }

    /**
     * A reminder counts as existing whenever the stored text is non-empty; setting and deleting
     * both update that text.
     */
    private boolean checkExistingReminder() {
        return TibahMobileManager.getReminderText().length() > 0;
    }

    /**
     * Records today in ddMMyyyy form as the lower bound for checkDate.
     */
    private void prepareCurrentDate() {
        Date todayDate = new Date();
        SimpleDateFormat parser = new SimpleDateFormat("ddMMyyyy");
        currentDate = parser.format(todayDate);
    }

    /**
     * Accepts a ddMMyyyy date that is today or later. Both sides are parsed to midnight, so a pick
     * of today compares equal and passes. If either text fails to parse, the method returns true.
     */
    protected boolean checkDate(String selectedDateText) {
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyyyy");
        boolean validDate = true;
        try {
            Date todayDate = sdf.parse(currentDate), selectedDate = sdf.parse(selectedDateText);
            if (selectedDate.after(todayDate)) {
                validDate = true;
            } else if (selectedDate.equals(todayDate)) {
                validDate = true;
            } else {
                validDate = false;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return validDate;
    }

    /**
     * The three prepare methods behave as a radio group: each sets checkedPeriod and shows the
     * check icon on its own option only.
     */
    protected void prepareNone() {
        checkedPeriod = 0;
        noneImageView.setImageResource(R.drawable.icon_check);
        oneHourImageView.setImageResource(R.drawable.icon_uncheck);
        oneDayImageView.setImageResource(R.drawable.icon_uncheck);
    }

    protected void prepareOneHour() {
        checkedPeriod = 1;
        noneImageView.setImageResource(R.drawable.icon_uncheck);
        oneHourImageView.setImageResource(R.drawable.icon_check);
        oneDayImageView.setImageResource(R.drawable.icon_uncheck);
    }

    protected void prepareOneDay() {
        checkedPeriod = 2;
        noneImageView.setImageResource(R.drawable.icon_uncheck);
        oneHourImageView.setImageResource(R.drawable.icon_uncheck);
        oneDayImageView.setImageResource(R.drawable.icon_check);
    }

    @Override
    public void onResume() {
        MainActivity.lockUnlock(true);
        super.onResume();

    }

    /**
     * Stores the picked time and shows it zero-padded as HH:mm, so an hour of 9 and a minute of 5
     * give 09:05. The text is in 24-hour form even though the dialog was built with 24-hour mode
     * off.
     */
    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        selectedHourOfDay = hourOfDay;
        selectedMinute = minute;
        String selectedHourOfDayText = Integer.toString(hourOfDay), selectedMinuteText = Integer.toString(minute);
        if (selectedHourOfDayText.length() == 1) {
            selectedHourOfDayText = "0" + selectedHourOfDayText;
        }
        if (selectedMinuteText.length() == 1) {
            selectedMinuteText = "0" + selectedMinuteText;
        }
        if (reminderTimeTextView != null) {

            reminderTimeTextView.setText(selectedHourOfDayText + ":" + selectedMinuteText);
        }
    }

    /**
     * DatePicker months are zero-based, so the month is raised by one for display and comparison
     * and lowered again when stored. A pick of month index 2 and day 5 shows 05.03 followed by the
     * year, and checkDate receives 0503 followed by the year.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month,
                          int day) {
        month += 1;
        String selectedMonthText = Integer.toString(month), selectedDateText = Integer.toString(day);
        if (selectedMonthText.length() == 1) {
            selectedMonthText = "0" + selectedMonthText;
        }
        if (selectedDateText.length() == 1) {
            selectedDateText = "0" + selectedDateText;
        }
        // Dates are compared in ddMMyyyy form
        if (checkDate(selectedDateText + selectedMonthText + year)) {
            selectedYear = year;
            selectedMonth = month - 1;
            selectedDay = day;
            if (reminderDateTextView != null) {
                reminderDateTextView.setText(selectedDateText + "." + selectedMonthText + "." + year);
            }
        } else {
            // A past date is rejected with a toast, and the selected fields and the shown date
            // stay as they were.
            TibahMobileManager.displaytoastmessage(currentActivity, getString(R.string.invalid_date), true);
        }
    }

    /**
     * Static so it can be called without the fragment instance. It redraws the camera view from
     * the photo at path and does nothing if no view has been created.
     */
    public static void setPhoto() {
        if (cameraImageView != null) {

            cameraImageView.setImageDrawable(getResizedAndRotatedImage());
        }
    }
}
