/*
 * Shows a read-only list of currencies. Each row has the currency name, its rate and an image
 * loaded from the server's currency image folder. Every getView rebinds all three from the list
 * entry at that position, and no click handling is set here.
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

public class CurrencyListAdapter extends BaseAdapter {

    private ArrayList<Currency> currencies;
    private Activity activity;
    private LayoutInflater inflater;
    private TibahMobileApplication application;


    public CurrencyListAdapter(Activity activity, TibahMobileApplication application, ArrayList<Currency> currencies) {
        this.currencies = currencies;
        this.activity = activity;
        this.application = application;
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
            // Inflating with the parent but without attaching lets the row take the parent's
            // layout parameters while the list view does the attaching itself.
            vi = inflater.inflate(
                    R.layout.list_with_currency_item, parent,
                    false);
        }

        TextView textView = (TextView) vi.findViewById(R.id.currencyTypeTextView);
        textView.setText(currency.getCurrencyName());

        TextView valueTextView = (TextView) vi.findViewById(R.id.rateTextView);
        // The rate is shown as the model returns it, with no formatting here.
        valueTextView.setText(currency.getRate());

        ImageView imageView = (ImageView) vi.findViewById(R.id.currencyImageView);

        // Uses the same URL scheme as the currency dialog, mobileAppUrl + "images/currency/" +
        // code + ".png", with default_currency as the placeholder while loading.
        Picasso.with(activity).load( AirportAppState.mobileAppUrl + "images/currency/" + currency.getCurrencyCode() + ".png")
                .placeholder(R.drawable.default_currency)
                .into(imageView);


        return vi;
    }
}
