/*
 * Shows a currency list in which each row holds a currency name and its rate, both in the light
 * typeface. The caller's list is used by reference. Recycled row views are refilled on every
 * getView call.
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

public class TibahMobileCurrencyAdapter extends BaseAdapter {
	private Activity currentActivity;
	private LayoutInflater layoutInflater;
	/**
	 * The caller's list, not a copy; it must not be null, because getCount reads its size
	 * directly.
	 */
	private ArrayList<Currency> currencies;
	private TibahMobileApplication tibahMobileApplication;

	public TibahMobileCurrencyAdapter(Activity currentActivity, TibahMobileApplication tibahMobileApplication, ArrayList<Currency> currencies) {
		// inflate our reference to the item layout
		this.currencies = currencies;
		this.currentActivity = currentActivity;
		this.tibahMobileApplication = tibahMobileApplication;
		this.layoutInflater = (LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	};

	public int getCount() {
		return currencies.size();
	}

	public Object getItem(int position) {
		return currencies.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		Currency item =  (Currency)getItem(position);

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_with_currency_item, parent, false);
		}
		TextView currencyTypeTextView = (TextView) convertView.findViewById(R.id.currencyTypeTextView);
		// Both text views are set on every call, so a recycled row never keeps the text of its
		// earlier position.
		currencyTypeTextView.setText(item.getCurrencyName());
		currencyTypeTextView.setTypeface(tibahMobileApplication.getLightTypeface());
		
		TextView rateTextView = (TextView) convertView.findViewById(R.id.rateTextView);
		rateTextView.setText(item.getRate());
		rateTextView.setTypeface(tibahMobileApplication.getLightTypeface());

		return convertView;
	}
}
