package com.brirovel.tibahairport.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.beyondar.android.fragment.BeyondarFragment;
import com.beyondar.android.plugin.radar.RadarView;
import com.beyondar.android.plugin.radar.RadarWorldPlugin;
import com.beyondar.android.view.BeyondarViewAdapter;
import com.beyondar.android.view.OnClickBeyondarObjectListener;
import com.beyondar.android.world.BeyondarObject;
import com.beyondar.android.world.World;
import com.squareup.picasso.Picasso;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.components.CustomWorldHelper;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.core.TibahMobileManager;
import com.brirovel.tibahairport.models.Point;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * AR camera dialog that shows the given points in a BeyondAR world with a radar overlay limited to
 * 600 m.
 */
public class SimpleCameraWithRadarFragment extends DialogFragment implements SeekBar.OnSeekBarChangeListener, OnClickBeyondarObjectListener
{
    /** every fragment must have an empty constructor, so it can be instantiated when restoring its activity's state */
    public SimpleCameraWithRadarFragment()
    {
    } // end constructor

    // Madinah Airport coordinates
    private static double MADINAH_AIRPORT_LATITUDE =   24.553693;
    private static double MADINAH_AIRPORT_LONGITUDE =  39.7149776;

    // current activity
    private Activity currentActivity;

    // reserved variables
    private TibahMobileApplication tibahMobileApplication;
    private ArrayList<Point> points = null;
    private Location currentLocation = null;

    /**
     * Call before the fragment's view is created. onCreateView and the adapter use this list
     * directly and would throw on null.
     */
    public void setPoints(ArrayList<Point> p)
    {
        points = p;
    }

    // BeyondAR Fragment
    private BeyondarFragment mBeyondarFragment;

    // Radar plugin and RadarView
    private RadarWorldPlugin mRadarPlugin;
    private RadarView mRadarView;

    /*
     * Controls elements in the view. Here you will be able to change the
     * maximum distance to draw.
     */
    private SeekBar mSeekBarMaxDistance;
    private TextView mTextviewMaxDistance;

    // World is where you add your geo location objects.
    private World mWorld;

    // init the maxRenderDistance in meters
    private static final int range = 600;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    } // end onCreate

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Get the TibahMobile Application ( To share and strore and manage data across activities )
        tibahMobileApplication = ((TibahMobileApplication) this.getActivity().getApplication());
        // get the current activity
        currentActivity = this.getActivity();
        // inflate the view file
        View view = inflater.inflate(R.layout.simple_camera_with_radar, container, false);

        // Get the current location; the world is built there and compared with the airport below
        currentLocation = TibahMobileManager.currentLocation;

        Location madinahLocation = new Location("currentLocation");
        madinahLocation.setLatitude(MADINAH_AIRPORT_LATITUDE);
        madinahLocation.setLongitude(MADINAH_AIRPORT_LONGITUDE);

        // if AR opened at the not Madinah Airport, warn the user that
        if(madinahLocation.distanceTo(currentLocation)>800f)
        {
            TibahMobileManager.displaytoastmessage(currentActivity, TibahMobileManager.getApplicationLanguage().equals("AR")?"ميزة الواقع المعزز يعمل فقط في مطار المدينة المنورة!":"The augmented reality feature only works at Madinah Airport!", false);
        }

        // get a link to the beyondAR fragment
        mBeyondarFragment = (BeyondarFragment) this.getActivity().getFragmentManager().findFragmentById(R.id.beyondarFragment);
        // add a click listener to the objects
        mBeyondarFragment.setOnClickBeyondarObjectListener(this);

        // link the UI views
        mTextviewMaxDistance = (TextView) view.findViewById(R.id.textMaxDistance);
        mSeekBarMaxDistance = (SeekBar) view.findViewById(R.id.seekBarMaxDistance);
        mSeekBarMaxDistance.setOnSeekBarChangeListener(this);
        mRadarView = (RadarView) view.findViewById(R.id.radarView);

        // This plugins are always attached to a World. So every time that you
        // change a world in the BeyondarFragment you will need to add your
        // plugins again.
        mRadarPlugin = new RadarWorldPlugin(currentActivity);

        /*
         * Set the radar view in to our radar plugin. The radar plugin will
         * handle the rest.
         */
        mRadarPlugin.setRadarView(mRadarView);

        /*
         * If not max distance is set, the use the default value from the
         * BeyondarFragment
         */
        mRadarPlugin.setMaxDistance(range);

        /*
         * In this case we want to change the color of the points in the radar,
         * in those who are in the second list (1).
         */
        mRadarPlugin.setListColor(1, Color.RED);

        /*
         * In this case we want to change the radius of the points in the radar,
         * in those who are in the second list (1).
         */
        mRadarPlugin.setListDotRadius(1, 3);

        // reset the sharedWorld
        CustomWorldHelper.sharedWorld = null;
        // Create and add GeoObjects to the fragment.
        mWorld = CustomWorldHelper.generateObjects(getActivity(), currentLocation, points);
        mBeyondarFragment.setWorld(mWorld);

        // Set your custom BeyondarViewAdapter
        BeyondarViewAdapter adapter = new CustomBeyondarViewAdapter(getActivity(), currentActivity, points);
        mBeyondarFragment.setBeyondarViewAdapter(adapter);

        /*
         * By default when you click on a GeoObject, a toast will be generated
         * with the name or the GeoObject. In this samples we will generate our
         * own behavior when the user click on a GeoOBject.
         */
        mBeyondarFragment.setOnClickBeyondarObjectListener(this);

        /*
         * This is how you should add your plugins to your World (Remember to
         * add the plugin every time that you set a new world)
         */
        mWorld.addPlugin(mRadarPlugin);

        // hide the FPS
        mBeyondarFragment.showFPS(false);
        // set the maxRenderDistance
        mBeyondarFragment.setMaxDistanceToRender(range);

        // Set the radar range
        TextView rangeTextView = (TextView)view.findViewById(R.id.rangeMaxDistanceTextView);
        // The label is fixed text and is not tied to range. Change it together with the constant.
        rangeTextView.setText(Html.fromHtml("<b>" + getString(R.string.range) + "</b>600 mt."));

        return view;
    } // end onCreateView


    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // onProgressChanged can arrive before the radar exists.
        if (mRadarPlugin == null) {
            // No radar, do nothing
            return;
        }

        if (seekBar == mSeekBarMaxDistance) {
            // Update the text view
            mTextviewMaxDistance.setText("Max distance Value: " + progress);
            /*
             * Edit the maximum distance of the radar
             */
            mRadarPlugin.setMaxDistance(progress);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }


    private class CustomBeyondarViewAdapter extends BeyondarViewAdapter
    {
        private Activity currentActivity;
        private ArrayList<Point> points;
        LayoutInflater inflater;
        public CustomBeyondarViewAdapter(Context context, Activity currentActivity, ArrayList<Point> points)
        {
            super(context);
            this.currentActivity = currentActivity;
            this.points = points;

            // Inflate new view
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(BeyondarObject beyondarObject, View view, ViewGroup parent)
        {
            // AVOIDING AGGRESSIVE MEMORY GARBAGE

            /* Inflate the view only it is not inflated yet. In case that there is
            * only 5 visible views at the same time, only 5 views will be generated.
            * Translate and rotate the view according to the GeoObject position
            * acquired from the adapter.
            */
            if (view == null)
            {
                view = inflater.inflate(R.layout.beyondar_object_view, null);
            }

            // NOTE YOU CAN USE A VIEW HOLDER TO IMPROVE THE MEMORY USAGE

            // to store the image url
            String imageUrl = "";
            // to store the rate
            String rate = "";

            // Extract and add the data to the UI views
            TextView pointNameTextView = (TextView) view.findViewById(R.id.pointNameTextView);
            pointNameTextView.setText(beyondarObject.getName());
            TextView locationTextView = (TextView) view.findViewById(R.id.locationTextView);
            // getString throws once the fragment is detached, so the distance text is only set
            // while the fragment is added.
            if(isAdded())
            {
                locationTextView.setText(Html.fromHtml("<b>" + new DecimalFormat("#.00").format(beyondarObject.getDistanceFromUser()) + "</b> "+getString(R.string.meters_away_from)));
            }


            // A point ID that is not numeric throws NumberFormatException here. If several points
            // match, the last one wins. With no match the URL and rate stay empty.
            for(Point point : points)
            {
                if(Long.parseLong(point.getID()) == beyondarObject.getId())
                {
                    imageUrl = point.getImage();
                    rate = point.getRate();
                }
            }

            // extract and display the point image
            ImageView pointImageView = (ImageView) view.findViewById(R.id.pointImageView);
            // Only URLs longer than 4 characters are loaded; otherwise a reused view shows the default icon.
            if(imageUrl.length()>4)
            {
                Picasso.with(currentActivity).load(imageUrl).into(pointImageView);
            }
            else
            {
                Picasso.with(currentActivity).cancelRequest(pointImageView);
                pointImageView.setImageResource(R.drawable.beyondar_default_unknow_icon);
            }

            // update the rate stars
            //Get ratingBar
            RatingBar ratingBar = (RatingBar)view.findViewById(R.id.ratingBar);
            // "-1" means no rating. An empty or non-numeric rate fails to parse and also hides the
            // bar.
            if(rate.equals("-1"))// no rate mode
            {
                ratingBar.setVisibility(View.GONE);
            }
            else // stars rate
            {
                try
                {
                    // update the rating stars
                    ratingBar.setRating(Float.parseFloat(rate));
                    // display the ratings views
                    ratingBar.setVisibility(View.VISIBLE);
                }
                catch(Exception e) // no rate mode
                {
                    ratingBar.setVisibility(View.GONE);
                }
            }

            // Set the position that the view should have in the screen and its orientation
            setPosition(beyondarObject.getScreenPositionCenter());

            return view;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if (mBeyondarFragment != null)
        {
            // The BeyondAR fragment belongs to the activity's manager, so it is removed there.
            // Leaving it would keep the camera fragment alive after this dialog closes.
            currentActivity.getFragmentManager().beginTransaction().remove(mBeyondarFragment).commitAllowingStateLoss();
        }

        // This flag is reset so the AR screen can open the camera again.
        AugmentedRealityFragment.isCameraClicked = false;

    }// end onDestroy


    /**
     * This method is invoked when some object has been clicked by the user.
     * The list holds the clicked objects ordered by the order in which they
     * have been touched.
     *
     * @param clickedObjects List of the clicked objects around the user.
     */
    @Override
    public void onClickBeyondarObject(ArrayList<BeyondarObject> clickedObjects)
    {
        // An empty list means a tap hit no object. The first element is the first object touched.
        if (clickedObjects.size() == 0)
        {
            return;
        }
        BeyondarObject clickedObject = clickedObjects.get(0);
    }
}
