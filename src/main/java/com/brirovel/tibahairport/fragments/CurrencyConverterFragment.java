/*
 * Converts an amount typed by the user from a chosen currency by multiplying it by that currency's
 * rate, and shows the downloaded currency list. onCreateView wires the views, widens the close
 * button's touch area and starts GetCurrencyHttpTask. When the task reports success,
 * onTaskFinished fills the shared currencies list, defaults selectedFromCurrency to USD and fills
 * the list view. Tapping the source currency field opens a dialog over the same list, and a pick
 * replaces selectedFromCurrency and clears the old result. The convert button reads both the typed
 * text and selectedFromCurrency, so it only produces a result once one of those two paths has set
 * a currency.
 */
package com.brirovel.tibahairport.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.adapters.TibahMobileCurrencyAdapter;
import com.brirovel.tibahairport.adapters.TibahMobileCurrencyTypeAdapter;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.core.TibahMobileManager;
import com.brirovel.tibahairport.models.Currency;
import com.brirovel.tibahairport.tasks.GetCurrencyHttpTask;
import com.brirovel.tibahairport.tasks.Task;
import com.brirovel.tibahairport.tasks.TaskObserver;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;

public class CurrencyConverterFragment extends BaseFragment implements TaskObserver {
    private ImageView closeImageView;
    private ListView currencyListView;
    private GetCurrencyHttpTask getCurrencyHttpTask = null;
    private ArrayList<Currency> currencies;
    private TextView fromCurrencyTypeTextView, converterTextView, toCurrencyTypeTextView, toExchangeNumberTextView;
    private EditText fromExchangeNumberEditText;
    /**
     * A new dialog is built and stored here each time the source currency field is tapped; the
     * item click handler dismisses whichever dialog this field holds.
     */
    public Dialog currencylistdialog;
    /**
     * Stays null until the download succeeds or the user picks from the dialog; while it is null,
     * the convert button does nothing even when a number is entered.
     */
    private Currency selectedFromCurrency = null;
    private TibahMobileApplication tibahMobileApplication;
    /**
     * Captured in onCreateView and used later for toasts and the dialog, so those calls do not
     * depend on getActivity() at click time.
     */
    private Activity currentActivity;

    public CurrencyConverterFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tibahMobileApplication = (TibahMobileApplication) getActivity().getApplication();
        currentActivity = getActivity();
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_currency_converter, container, false);

        closeImageView = (ImageView) rootView.findViewById(R.id.closeImageView);
        // The hit rect is read inside post() so that it runs after layout; before layout
        // getHitRect would give an empty rect and the enlarged area would be wrong.
        final View parent = (View) closeImageView.getParent();
        parent.post( new Runnable() {
            public void run() {
                final Rect rect = new Rect();
                closeImageView.getHitRect(rect);
                // Grows the rect by 100 raw pixels on each side, in the parent's coordinates, so
                // the parent's TouchDelegate forwards taps near the icon to it.
                rect.top -= 100;    // increase top hit area
                rect.left -= 100;   // increase left hit area
                rect.bottom += 100; // increase bottom hit area
                rect.right += 100;  // increase right hit area
                parent.setTouchDelegate( new TouchDelegate( rect, closeImageView));
            }
        });
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        currencyListView = (ListView) rootView.findViewById(R.id.currencyListView);
        currencyListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // Starts empty and is replaced by the task's list on success, so the dialog shows no items
        // until then.
        currencies = new ArrayList<Currency>();

        fromCurrencyTypeTextView = (TextView) rootView.findViewById(R.id.fromCurrencyTypeTextView);

        // The hint text becomes the field's visible text, followed by the down-arrow image.
        setCurrencyFromField(fromCurrencyTypeTextView.getHint().toString());

        fromCurrencyTypeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayCurrencyTypes(selectedFromCurrency, true);
            }
        });
        toCurrencyTypeTextView = (TextView) rootView.findViewById(R.id.toCurrencyTypeTextView);

        // The destination field shows its hint text as plain text and never changes.
        SpannableString fullNameSpan = new SpannableString(toCurrencyTypeTextView.getHint());
        toCurrencyTypeTextView.setText(fullNameSpan);

        fromExchangeNumberEditText = (EditText) rootView.findViewById(R.id.fromExchangeNumberEditText);

        toExchangeNumberTextView = (TextView) rootView.findViewById(R.id.toExchangeNumberTextView);

        converterTextView = (TextView) rootView.findViewById(R.id.converterTextView);
        converterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty field gives a toast; a non-empty field with no selected currency falls
                // through both branches silently.
                if (fromExchangeNumberEditText.getText().toString().length() == 0)
                    TibahMobileManager.displaytoastmessage(currentActivity, currentActivity.getString(R.string.please_enter_number), false);
                else if (selectedFromCurrency != null)
                {
                    // Everything but digits and dots is removed first, so "1,250" becomes 1250.
                    // Text left with two dots or no digits shows the same toast as an empty field.
                    // The rate string is parsed the same way, e.g. 100 x "3.75" = 375.0.
                    Double total;
                    try
                    {
                        total = Double.parseDouble(fromExchangeNumberEditText.getText().toString().replaceAll("[^\\d.]","")) * Double.parseDouble(selectedFromCurrency.getRate());
                    }
                    catch(NumberFormatException e)
                    {
                        TibahMobileManager.displaytoastmessage(currentActivity, currentActivity.getString(R.string.please_enter_number), false);
                        return;
                    }

                    // Uses the default locale's currency format with the symbol blanked, so only
                    // grouping and fraction digits remain, e.g. 375.0 becomes "375.00" in a US
                    // English locale.
                    DecimalFormat format = (DecimalFormat) NumberFormat.getCurrencyInstance();
                    try
                    {
                        DecimalFormatSymbols symbols = format.getDecimalFormatSymbols();
                        // getDecimalFormatSymbols returns a copy, so the edited symbols take
                        // effect only after they are set back on the format.
                        symbols.setCurrencySymbol(""); // Don't use null.
                        format.setDecimalFormatSymbols(symbols);
                        String s = format.format(total);

                        toExchangeNumberTextView.setText(s);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                        // A formatting failure is rethrown unchecked, which ends the click with an
                        // uncaught exception.
                        throw new RuntimeException(e);
                    }
                }
            }
        });

        // A new download starts every time the view is created; its result arrives in
        // onTaskFinished.
        getCurrency();

        // analytics screen tracking
        TibahMobileManager.sendGAScreen("Currency Converter Page");

        return rootView;
    }

    /**
     * Appends two spaces and puts the arrow image over the second one, leaving one space as a gap;
     * for "USD" the text is "USD  " and the span covers index 4 to 5.
     */
    private void setCurrencyFromField(String desc)
    {
        ImageSpan dwarrowSpan = new ImageSpan(getActivity(), R.drawable.icon_white_arrow_down);
        String description = desc + "  ";
        SpannableString ss = new SpannableString(description);
        // Put the down arrow image after the text
        ss.setSpan(dwarrowSpan, desc.length() + 1, desc.length() + 2, 0);

        fromCurrencyTypeTextView.setText(ss);
    }

    /*
displays the currency types in a dialog
*/
    protected void displayCurrencyTypes(Currency selectedCurrency, boolean subLocale) {

        // Each call builds a fresh dialog and overwrites currencylistdialog.
        currencylistdialog = new Dialog(currentActivity);//create a dialog
        currencylistdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);//remove the top default title of the dialog
        currencylistdialog.setContentView(R.layout.currency_type_dialog);//load the dialog layout
        currencylistdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);//set transparent the dialog background

        ListView lv = (ListView) currencylistdialog.findViewById(R.id.listviewresult);
        lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View itemView, int position, long id) {
        // store the chosen currency and show its code
        selectedFromCurrency = currencies.get(position);
        // position indexes currencies because the adapter below is built from that list; every
        // "SAR" substring is removed from the code, so a code of exactly "SAR" leaves only the
        // arrow.
        setCurrencyFromField(selectedFromCurrency.getCurrencyCode().replace("SAR", ""));
        if (toExchangeNumberTextView != null)
            toExchangeNumberTextView.setText("");
        // Guards against dismissing a dialog that is already closed.
        if (currencylistdialog.isShowing())
            currencylistdialog.dismiss();
            }
        });
        lv.setAdapter(new TibahMobileCurrencyTypeAdapter(currentActivity, tibahMobileApplication, currencies, selectedCurrency));//fill the list with the help of its adapter
        currencylistdialog.show();
    }

    private void getCurrency()
    {
        getCurrencyHttpTask = new GetCurrencyHttpTask(currentActivity);
        getCurrencyHttpTask.setCurrentActivity(currentActivity);
        // The loading message is Arabic when the app language is "AR", otherwise English.
        getCurrencyHttpTask.start(getActivity(), this, true, TibahMobileManager.getApplicationLanguage().equals("AR")?"جاري التحميل...":"Loading...", "", false);
    }

    @Override
    public void onResume() {
        MainActivity.lockUnlock(true);

        super.onResume();
    }

    @Override
    public void onTaskFinished(Task task, int resultCode) {
        // Only the success code is handled; any other result leaves the list empty and shows
        // nothing to the user.
        if (resultCode ==  TibahMobileManager.TIBAH_MOBILE_CURRENCY_SUCCESS_CODE) { //check of request has succeeded
            currencies = GetCurrencyHttpTask.getCurrentCurrencies();
            if (currencyListView != null) {
                // The USD default is set only when the list view exists, and the source field's
                // label is not updated to show it.
                selectedFromCurrency = TibahMobileManager.getCurrency(currencies, "USD");
                currencyListView.setAdapter(new TibahMobileCurrencyAdapter(currentActivity, tibahMobileApplication, currencies));
            }
        }
    }
}
