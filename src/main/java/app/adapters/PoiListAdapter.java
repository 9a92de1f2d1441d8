/*
 * Lists points of interest with localized text and a picture. The picture is loaded from the
 * string in the model when that string is longer than four characters; otherwise the built-in
 * icon_others drawable is shown.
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
import com.brirovel.tibahairport.models.Poi;

import java.util.ArrayList;

import app.navigation.LocaleUtils;

public class PoiListAdapter extends BaseAdapter {

    /**
     * Held by reference to the list the caller passes in.
     */
    private ArrayList<Poi> pois;
    private Activity activity;
    private LayoutInflater inflater;
    private TibahMobileApplication application;


    public PoiListAdapter(Activity activity, TibahMobileApplication application, ArrayList<Poi> mobilePois) {
        this.pois = mobilePois;
        this.activity = activity;
        this.application = application;
        this.inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return this.pois.size();
    }

    @Override
    public Object getItem(int i) {
        return this.pois.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {

        final Poi poi = (Poi)getItem(i);

        View vi = convertView;
        if (vi == null) {
            vi = inflater.inflate(
                    R.layout.list_with_poi_item, parent,
                    false);
        }

        TextView textView = (TextView) vi.findViewById(R.id.poiTextView);

        // The Arabic text is used only for language "ar"; otherwise the default text is shown.
        if ( LocaleUtils.getLanguage(this.activity).equals("ar")) {
            textView.setText(poi.getTextAR());
        }else
        {
            textView.setText(poi.getText());
        }

        ImageView imageView = (ImageView) vi.findViewById(R.id.poiImageView);

        // Pictures whose string is four characters or fewer are not loaded, and a recycled row's
        // previous picture gives way to the default icon.
        if(poi.getPicture().length() > 4) {
            // Unlike the fallback branch, this load sets no placeholder image.
            Picasso.with(activity).load(poi.getPicture())
                    .into(imageView);
        } else {
            Picasso.with(activity).cancelRequest(imageView);
            imageView.setImageResource(R.drawable.icon_others);
        }

        return vi;
    }
}
