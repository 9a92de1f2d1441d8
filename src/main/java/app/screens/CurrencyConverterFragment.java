/*
 * Converts a typed amount into another currency using a rate list fetched in the background.
 * onCreateView wires the views, shows a shimmer placeholder and starts the load. onRequestFinished
 * swaps the shimmer for the list, stores the fetched list and makes USD the default selection.
 * Tapping the source currency opens a dialog over that list; a pick replaces selectedCurrency, the
 * flag image and code, and clears the old result. Tapping the converter block multiplies the
 * amount by the selected rate, and does nothing while no currency is selected, as before the load
 * finishes.
 */
package app.screens;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.adapters.CurrencyDialogAdapter;
import app.adapters.CurrencyListAdapter;
import app.network.CurrencyLoadTask;
import app.network.ProgressRequestTask;
import app.network.TaskListener;
import app.util.AirportAppState;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.squareup.picasso.Picasso;
import com.brirovel.tibahairport.MainActivity;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.models.Currency;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

public class CurrencyConverterFragment extends BaseFragment implements TaskListener
{
    private TibahMobileApplication app;
    private Activity activity;
    private ListView currencyListView;
    /**
     * Starts empty and is replaced, not filled, by the list from the load task; the dialog looks
     * up tapped positions in whatever list this field holds at tap time.
     */
    private ArrayList<Currency> currencies;
    private ShimmerFrameLayout loadingLayout;
    private CurrencyLoadTask currencyLoadTask = null;
    private TextView toExchangeNumberTextView;
    private EditText amountEditText;
    private TextView fromCurrencyTypeTextView;
    private TextView toCurrencyTypeTextView;
    private ImageView fromCurrencyImageView;
    /**
     * Stays null until the load picks USD or the user picks from the dialog; the converter tap
     * skips the calculation while it is null.
     */
    private Currency selectedCurrency = null;
    private ImageView closeImageView;
    private LinearLayout converterLinearLayout;
    /**
     * Reassigned on every showCurrencyDialog call; the item listener reads this field, so it
     * dismisses the most recently built dialog.
     */
    public Dialog currencyDialog;

    @Override
    public void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        app = (TibahMobileApplication)getActivity().getApplication();
        activity = getActivity();
        View view = inflater.inflate(R.layout.fragment_currency_converter, container, false);
        fromCurrencyImageView = view.findViewById(R.id.fromCurrencyImageView);
        closeImageView = view.findViewById(R.id.closeImageView);
        // The hit rect is read in a posted runnable because the icon has no bounds until after
        // layout. Each side grows by 100 px and the parent forwards touches in that area to the
        // icon, so a 48x48 icon at (10,10) becomes touchable from (-90,-90) to (158,158).
        final View parent = (View) closeImageView.getParent();  // button: the view you want to enlarge hit area
        parent.post( new Runnable() {
            public void run() {
                final Rect rect = new Rect();
                getCloseImageView().getHitRect(rect);
                rect.top -= 100;    // increase top hit area
                rect.left -= 100;   // increase left hit area
                rect.bottom += 100; // increase bottom hit area
                rect.right += 100;  // increase right hit area
                parent.setTouchDelegate( new TouchDelegate( rect , getCloseImageView()));
            }
        });

        closeImageView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                getActivity().onBackPressed();
            }
        });

        currencyListView = view.findViewById(R.id.currencyListView);
        currencyListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        loadingLayout = view.findViewById(R.id.loadingLayout);
        currencies = new ArrayList<>();

        fromCurrencyTypeTextView = view.findViewById(R.id.fromCurrencyTypeTextView);
        // The label's hint supplies the starting source currency code, which also names the flag
        // image that setFromCurrency fetches.
        setFromCurrency(fromCurrencyTypeTextView.getHint().toString());
        fromCurrencyTypeTextView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showCurrencyDialog(selectedCurrency, true);
            }
        });

        toCurrencyTypeTextView = view.findViewById(R.id.toCurrencyTypeTextView);
        // The target label only ever shows its hint; nothing else in this class changes it.
        toCurrencyTypeTextView.setText(new SpannableString(toCurrencyTypeTextView.getHint()));
        amountEditText = view.findViewById(R.id.fromExchangeNumberEditText);
        toExchangeNumberTextView = view.findViewById(R.id.toExchangeNumberTextView);
        converterLinearLayout = view.findViewById(R.id.converterLinearLayout);
        converterLinearLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // An empty field gets a toast here before any parsing; a null selection falls
                // through with no message.
                if(getAmountEditText().getText().toString().length() == 0)
                    AirportAppState.showCustomToast(getActivity(),
                            getActivity().getString(R.string.please_enter_number), false);
                else if(getSelectedCurrency() != null)
                {
                    // Everything except digits and dots is stripped, so "1,250" becomes 1250; text
                    // with two dots, or with no digits at all, is no number and gets the same toast
                    // as an empty field.
                    Double value;
                    try
                    {
                        // Both numbers are parsed in one try, so a rate string that is not a
                        // number also gets the 'enter a number' toast. For example, amount 1250
                        // with rate 3.75 gives 4687.5.
                        value = Double.parseDouble(getAmountEditText().getText().toString().replaceAll("[^\\d.]", ""))
                                * Double.parseDouble(getSelectedCurrency().getRate());
                    } catch (NumberFormatException e)
                    {
                        AirportAppState.showCustomToast(getActivity(),
                                getActivity().getString(R.string.please_enter_number), false);
                        return;
                    }
                    // The US currency format groups thousands and always shows two decimals. With
                    // its symbol blanked only the number remains, so 4687.5 shows as 4,687.50.
                    DecimalFormat formatter = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.US);
                    try
                    {
                        DecimalFormatSymbols symbols = formatter.getDecimalFormatSymbols();
                        symbols.setCurrencySymbol("");
                        formatter.setDecimalFormatSymbols(symbols);

                        final String text = formatter.format(value);
                        getToExchangeTextView().setText(text);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        // A formatting failure is rethrown unchecked rather than shown as a toast.
                        throw new RuntimeException(e);
                    }
                }
            }
        });
        // Loading starts last because loadCurrencies and onRequestFinished use loadingLayout and
        // currencyListView, which must already be found.
        loadCurrencies();
        AirportAppState.logScreenView("Currency Converter Page");
        return view;
    }

    private void loadCurrencies()
    {
        loadingLayout.setVisibility(View.VISIBLE);
        currencyListView.setVisibility(View.GONE);
        currencyLoadTask = new CurrencyLoadTask(activity);
        currencyLoadTask.setActivity(activity);
        // With this fragment as listener, completion arrives in onRequestFinished, which reads
        // CurrencyLoadTask's static list rather than this task object.
        currencyLoadTask.start(getActivity(), this, false, activity.getString(R.string.loading), "", false);
    }

    private void setFromCurrency(String cur)
    {
        // The code is used directly as the image file name, so 'USD' loads images/currency/USD.png
        // under the app's base URL; the default drawable shows while it loads.
        String url = AirportAppState.mobileAppUrl + "images/currency/" + cur + ".png" ;
        Picasso.with(activity).load(url).placeholder(R.drawable.default_currency).into(fromCurrencyImageView);
        fromCurrencyTypeTextView.setText(cur);
    }

    @Override
    public void onResume() {
        MainActivity.setSwipeEnabled(true);
        super.onResume();
    }

    /**
     * Each call builds a fresh dialog, and picking an item dismisses it, so earlier dialogs are
     * not reused.
     */
    protected void showCurrencyDialog(Currency selectedCurrency, boolean isFrom)
    {

        currencyDialog = new Dialog(activity);
        currencyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        currencyDialog.setContentView(R.layout.currency_type_dialog);
        currencyDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        ListView listView = currencyDialog.findViewById(R.id.listviewresult);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The position indexes the currencies field at tap time, so the adapter below must
                // list the same items in the same order.
                setSelectedCurrency(getCurrencies().get(position));
                // Every 'SAR' in the code is removed before it is shown and used as the image
                // name; a code 'USDSAR' would become 'USD'.
                updateFromCurrency(getSelectedCurrency().getCurrencyCode().replace("SAR", ""));
                if(getToExchangeTextView() != null)
                    getToExchangeTextView().setText("");
                if(currencyDialog.isShowing())
                    currencyDialog.dismiss();
            }
        });
        CurrencyDialogAdapter adapter = new CurrencyDialogAdapter(activity, app, currencies, selectedCurrency);
        listView.setAdapter(adapter);
        currencyDialog.show();
    }

    @Override
    public void onRequestFinished(ProgressRequestTask req, int requestCode)
    {
        if (requestCode == AirportAppState.currencyRequestCode)
        {
            loadingLayout.setVisibility(View.GONE);
            currencyListView.setVisibility(View.VISIBLE);
            currencies = CurrencyLoadTask.getCurrencyList();
            if(currencyListView != null)
            {
                // USD is looked up in the fresh list and becomes the rate used by the converter.
                selectedCurrency = AirportAppState.findCurrency(currencies, "USD");
                CurrencyListAdapter adapter = new CurrencyListAdapter(activity, app, currencies);
                currencyListView.setAdapter(adapter);
            }
        }
    }

    private ImageView getCloseImageView()
    {
        return closeImageView;
    }

    private ArrayList<Currency> getCurrencies()
    {
        return currencies;
    }

    private EditText getAmountEditText()
    {
        return amountEditText;
    }

    private Currency getSelectedCurrency()
    {
        return  selectedCurrency;
    }

    private TextView getToExchangeTextView()
    {
        return toExchangeNumberTextView;
    }
    /**
     * Changes only the field; the flag, label and shown result are updated by the dialog handler,
     * not here.
     */
    public void setSelectedCurrency(Currency selectedCurrency)
    {
        this.selectedCurrency = selectedCurrency;
    }

    private void updateFromCurrency(String currency)
    {
        setFromCurrency(currency);
    }

}
