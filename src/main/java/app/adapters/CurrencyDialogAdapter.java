/*
 * Lists currencies for a picker, each row with the currency name and an image fetched from the
 * server's currency image folder. The row whose currency code matches the currency given at
 * construction is drawn with the selected background. Nothing in this class changes that selection
 * after the constructor.
 */
package app.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.models.Currency;

import app.util.AirportAppState;

import java.util.ArrayList;

public class CurrencyDialogAdapter extends BaseAdapter {

    private ArrayList<Currency> currencies;
    private Activity activity;
    /**
     * May be null, in which case no row is highlighted.
     */
    private Currency selectedCurrency;
    private LayoutInflater inflater;
    private TibahMobileApplication application;


    public CurrencyDialogAdapter(Activity activity, TibahMobileApplication application, ArrayList<Currency> currencies, Currency selectedCurrency) {
        this.currencies = currencies;
        this.activity = activity;
        this.application = application;
        this.selectedCurrency = selectedCurrency;
        this.inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        return this.currencies.size();
    }

    @Override
    public Object getItem(int i) {
        return this.currencies.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        final Currency currency = (Currency)getItem(i);

        View vi = convertView;
        if (vi == null) {
            vi = inflater.inflate(
                    R.layout.list_with_currency_type_item, parent,
                    false);
        }

        // Rows are matched by currency code and not by object identity. Both branches set a
        // background, so a recycled row loses an old highlight.
        if (selectedCurrency != null &&
                selectedCurrency.getCurrencyCode().equals(currency.getCurrencyCode())) {
            vi.setBackgroundResource(R.drawable.flight_selected_button);
        } else {
            vi.setBackgroundResource(R.drawable.flight_button);
        }

        TextView currencyTypeTextView = (TextView) vi.findViewById(R.id.currencyTypeTextView);

        currencyTypeTextView.setText(currency.getCurrencyName());

        ImageView imageView = (ImageView) vi.findViewById(R.id.currencyImageView);

        // The URL is the base URL from AirportAppState plus "images/currency/<code>.png"; for code
        // "EUR" that is mobileAppUrl + "images/currency/EUR.png". The default_currency drawable
        // shows while the image loads.
        Picasso.with(activity).load(AirportAppState.mobileAppUrl + "images/currency/" + currency.getCurrencyCode() + ".png")
                .placeholder(R.drawable.default_currency)
                .into(imageView);

        return vi;
    }
}
