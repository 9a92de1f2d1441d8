/*
 * Binds a list of Category objects to rows that show a localized name and a check icon. A tap on a
 * row flips that category's checked state. The adapter works on the caller's list directly:
 * getView reads it, and the click handler replaces entries in it and then notifies the list so the
 * row redraws with the new icon.
 */
package app.adapters;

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
import com.brirovel.tibahairport.models.Category;

import java.util.ArrayList;

import app.navigation.LocaleUtils;

public class CategoryListAdapter extends BaseAdapter {

    /**
     * Held by reference and not copied, so the caller's list holds the replaced entries after a
     * tap.
     */
    private ArrayList<Category> categories;
    private Activity activity;
    private LayoutInflater inflater;
    private TibahMobileApplication application;


    public CategoryListAdapter(Activity activity, TibahMobileApplication application, ArrayList<Category> categories) {
        this.activity = activity;
        this.application = application;
        this.inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.categories = categories;
    }


    @Override
    public int getCount() {
        return this.categories.size();
    }

    @Override
    public Object getItem(int i) {
        return this.categories.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final Category item = (Category)getItem(position);

        View vi = convertView;

        // A recycled row is reused as given, and its name, icon and click listener are all rebound
        // below, so nothing from the previously shown category stays.
        if (vi == null) {
            vi = this.inflater.inflate(
                    R.layout.list_with_category_item, parent,
                    false);
        }

        LinearLayout categoryLinearLayout = (LinearLayout) vi.findViewById(R.id.categoryLinearLayout);
        TextView categoryNameTextView = (TextView) vi.findViewById(R.id.categoryNameTextView);

        // The Arabic name is used only when the language is exactly "ar"; any other language shows
        // the default name.
        if (LocaleUtils.getLanguage(this.activity).equals("ar")) {
            categoryNameTextView.setText(item.getNameAR());
        }
        else {
            categoryNameTextView.setText(item.getName());
        }

        ImageView imageView = (ImageView) vi.findViewById(R.id.isCheckedImageView);

        int drawable = item.getIsChecked() ? R.drawable.icon_check : R.drawable.icon_uncheck;
        imageView.setImageResource(drawable);

        // A new listener is attached on every bind, so on a recycled row it always refers to the
        // position now shown.
        categoryLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replace the entry with a copy whose checked state is toggled
                Category category = new Category();

                category.setName(categories.get(position).getName());
                category.setNameAR(categories.get(position).getNameAR());
                // The new state is the inverse of the item captured when the row was bound; for
                // example, a row drawn unchecked becomes checked after one tap.
                category.setIsChecked(!item.getIsChecked());

                // Writing into the list and then calling notifyDataSetChanged makes the list run
                // getView again, which picks icon_check or icon_uncheck from the replacement
                // entry.
                categories.set(position, category);

                notifyDataSetChanged();
            }
        });

        return vi;
    }

}
