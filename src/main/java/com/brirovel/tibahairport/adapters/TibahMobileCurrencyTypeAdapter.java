/*
 * Lists currencies for picking one, highlighting the row whose currency code matches the currency
 * given at construction. Each row shows the currency name and a symbol looked up from its code
 * through a static Currency helper. The selected currency cannot be changed after construction.
 * Moving the highlight needs a new adapter.
 */
package com.brirovel.tibahairport.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.models.Currency;

import java.util.ArrayList;

public class TibahMobileCurrencyTypeAdapter extends BaseAdapter {
	private Activity currentActivity;
	private LayoutInflater layoutInflater;
	private ArrayList<Currency> currencies;
	/**
	 * May be null, in which case no row is highlighted.
	 */
	private Currency selectedCurrency;
	private TibahMobileApplication tibahMobileApplication;

	public TibahMobileCurrencyTypeAdapter(Activity currentActivity, TibahMobileApplication tibahMobileApplication, ArrayList<Currency> currencies,
			Currency selectedCurrency) {
		// inflate our reference to the item layout
		this.currencies = currencies;
		this.currentActivity = currentActivity;
		this.tibahMobileApplication = tibahMobileApplication;
		this.selectedCurrency = selectedCurrency;
		this.layoutInflater = (LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	};

	public int getCount() {
		return currencies.size();
	}

	public Object getItem(int position) {
		return currencies.get(position);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Currency item = (Currency) getItem(position);

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_with_currency_type_item, parent, false);
		}
		// Every path sets a background, which clears the highlight a recycled row may carry from
		// its earlier position.
		if (selectedCurrency != null) {
			// Matching is by currency code string, not object identity, so an equal code in a
			// different Currency instance still highlights; the selected currency's code must not
			// be null.
			if (this.selectedCurrency.getCurrencyCode().equals(item.getCurrencyCode())) {
				convertView.setBackgroundResource(R.drawable.custom_selected_background);
			} else {
				convertView.setBackgroundResource(R.drawable.custom_background);
			}
		} else {
			convertView.setBackgroundResource(R.drawable.custom_background);
		}

		TextView currencyTypeTextView = (TextView) convertView.findViewById(R.id.currencyTypeTextView);
		currencyTypeTextView.setText(item.getCurrencyName());
		currencyTypeTextView.setTypeface(tibahMobileApplication.getLightTypeface());
		
		TextView currencyTypeSymbolTextView = (TextView) convertView.findViewById(R.id.currencyTypeSymbolTextView);
		// The symbol is derived from the code alone; the name shown above does not affect it.
		currencyTypeSymbolTextView.setText(Currency.getCurrencySymbol(item.getCurrencyCode()));
		currencyTypeSymbolTextView.setTypeface(tibahMobileApplication.getLightTypeface());
		
		return convertView;
	}

}
