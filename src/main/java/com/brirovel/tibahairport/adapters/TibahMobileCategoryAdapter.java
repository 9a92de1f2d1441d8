/*
 * Lists categories as rows with a localized name and a check/uncheck icon, and lets a tap on a row
 * toggle that category. A tap does not change the Category object. It builds a new Category with
 * the flag flipped and stores it in the caller's list at the same index. It then calls
 * notifyDataSetChanged, so getView runs again and redraws the icon from the new object. The caller
 * reads the checked states back from that same list.
 */
package com.brirovel.tibahairport.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.core.TibahMobileManager;
import com.brirovel.tibahairport.models.Category;

import java.util.ArrayList;

public class TibahMobileCategoryAdapter extends BaseAdapter {
	private Activity currentActivity;
	private LayoutInflater layoutInflater;
	private ArrayList<Category> categories;
	private TibahMobileApplication tibahMobileApplication;

	public TibahMobileCategoryAdapter(Activity currentActivity, TibahMobileApplication tibahMobileApplication, ArrayList<Category> categories) {
		// inflate our reference to the item layout
		this.currentActivity = currentActivity;
		this.tibahMobileApplication = tibahMobileApplication;
		this.layoutInflater = (LayoutInflater) currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.categories = categories;

	};

	public int getCount() {
		return categories.size();
	}

	public Object getItem(int position) {
		return categories.get(position);
	}

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	@SuppressWarnings("deprecation")
	public View getView(final int currentPosion, View convertView, ViewGroup parent) {
		// Captured by the click listener below; it is the object at this position when the row was
		// bound.
		final Category category = (Category) getItem(currentPosion);

		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.list_with_category_item, parent, false);
		}
		LinearLayout categoryLinearLayout = (LinearLayout) convertView.findViewById(R.id.categoryLinearLayout);
		TextView categoryNameTextView = (TextView) convertView.findViewById(R.id.categoryNameTextView);
		categoryNameTextView.setText(TibahMobileManager.getApplicationLanguage().equals("AR") ? category.getNameAR() : category.getName());
		categoryNameTextView.setTypeface(tibahMobileApplication.getLightTypeface());

		ImageView isCheckedImageView = (ImageView) convertView.findViewById(R.id.isCheckedImageView);
		boolean isChecked = category.getIsChecked();

		if (isChecked) {
			isCheckedImageView.setImageResource(R.drawable.icon_check);
		} else {
			isCheckedImageView.setImageResource(R.drawable.icon_uncheck);
		}

		// A new listener is attached on every bind, which replaces the one left by the row's
		// previous position when the view is recycled.
		categoryLinearLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				
				// replace the entry with a copy whose checked state is toggled
				Category toggledCategory = new Category();
				
				// The copy carries only the name, the Arabic name and the checked flag set below.
				// Any other state of the old object is not passed on.
				toggledCategory.setName(categories.get(currentPosion).getName());
				toggledCategory.setNameAR(categories.get(currentPosion).getNameAR());
				
				// This reads the captured object, which is still current, because each toggle
				// triggers a rebind. For example, if row 2 is unchecked, a tap stores a checked
				// copy at index 2 and the rebind captures that copy, so the next tap unchecks it.
				if (category.getIsChecked()) {
					toggledCategory.setIsChecked(false);

					categories.set(currentPosion, toggledCategory);
					
					// Without this call the icon would keep showing the old state until the list
					// redraws for some other reason.
					TibahMobileCategoryAdapter.this.notifyDataSetChanged();
				} else {
					toggledCategory.setIsChecked(true);

					categories.set(currentPosion, toggledCategory);
					
					TibahMobileCategoryAdapter.this.notifyDataSetChanged();
				}

			}
		});

		return convertView;
	}
}
