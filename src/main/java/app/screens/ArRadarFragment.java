package app.screens;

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
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import app.navigation.MarkerFactory;
import app.util.AirportAppState;

import com.beyondar.android.fragment.BeyondarFragment;
import com.beyondar.android.plugin.radar.RadarView;
import com.beyondar.android.plugin.radar.RadarWorldPlugin;
import com.beyondar.android.view.BeyondarViewAdapter;
import com.beyondar.android.view.OnClickBeyondarObjectListener;
import com.beyondar.android.world.BeyondarObject;
import com.beyondar.android.world.World;
import com.squareup.picasso.Picasso;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.core.TibahMobileApplication;
import com.brirovel.tibahairport.models.Point;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Camera AR view with a radar overlay for the points passed in through setPoints. setPoints must
 * be called before the view is created (a dialog the system recreates takes them from its saved
 * state), because the map and adapter take the list from onCreateView.
 */
public class ArRadarFragment extends androidx.fragment.app.DialogFragment implements OnSeekBarChangeListener, OnClickBeyondarObjectListener {

	private BeyondarFragment arFragment;
	private World world;
	private TextView maxDistanceText;
	private SeekBar maxDistanceSeekBar;
	private RadarView radarView;

	private RadarWorldPlugin radarPlugin;

	private TibahMobileApplication application;
	
	private ArrayList<Point> points = null;

	private Location airportLocation = null;


	
	public ArRadarFragment(){
		
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		application = (TibahMobileApplication) getActivity()
				.getApplication();
		activity = getActivity();
		
		View v = inflater.inflate(R.layout.simple_camera_with_radar, container, false);
		
		// The world is built at the device's fix; the toast compares that fix with the airport.
		airportLocation = new Location("airportLocation");
		airportLocation.setLatitude(airportLatitude);
		airportLocation.setLongitude(airportLongitude);

		Location currentLocation = AirportAppState.userLocation;

		// A dialog the system recreates (after a rotation, say) takes its points back from its
		// saved state.
		if (points == null)
			points = (ArrayList<Point>) savedInstanceState.getSerializable("points");

		
		
		if(currentLocation.distanceTo(airportLocation)> 800){
			AirportAppState.showCustomToast(activity, activity.getString(R.string.the_augmented_reality_feature_only_works_at_madinah_airport), false);

		}

		
		// Looked up in the activity's framework fragment manager, not this fragment's child
		// manager; onDestroy removes it through the same manager.
		arFragment = (BeyondarFragment) getActivity().getFragmentManager().findFragmentById(R.id.beyondarFragment);
		arFragment.setOnClickBeyondarObjectListener(this);
		
		maxDistanceText = (TextView) v.findViewById(R.id.textMaxDistance);
		maxDistanceSeekBar = (SeekBar) v.findViewById(R.id.seekBarMaxDistance);
		maxDistanceSeekBar.setOnSeekBarChangeListener(this);
		radarView = (RadarView) v.findViewById(R.id.radarView);
		
		radarPlugin = new RadarWorldPlugin(activity);
		radarPlugin.setRadarView(radarView);
		// 600 m here must match the setMaxDistanceToRender(600) call and the "600 mt." label
		// below; change all three together.
		radarPlugin.setMaxDistance(600);
		radarPlugin.setListColor(1, Color.RED);
		radarPlugin.setListDotRadius(1, 3.0F);
		
		// Clears the static world before createWorld so the radar gets a new world built from this
		// fragment's points.
		MarkerFactory.world = null;
		
		world = MarkerFactory.createWorld(getActivity(), currentLocation ,points);

		arFragment.setWorld(world);
		RadarPointAdapter pointAdapter = new RadarPointAdapter(getActivity(), activity, points);
		arFragment.setBeyondarViewAdapter(pointAdapter);
		arFragment.setOnClickBeyondarObjectListener(this);
		world.addPlugin(radarPlugin);
		
		arFragment.showFPS(false);
		arFragment.setMaxDistanceToRender(600);
		

		final TextView rangeMaxDistanceTextView = (TextView) v.findViewById(R.id.rangeMaxDistanceTextView);
		
		rangeMaxDistanceTextView.setText(Html.fromHtml("<b>"+getString(R.string.range)+"</b>" + "600 mt."));

		
		return v;

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		
		super.onCreate(savedInstanceState);
		
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("points", points);
	}

	@Override
	public void onDestroy() {
		
		// Removes the embedded AR fragment so it does not stay in the activity after this dialog
		// goes, and clears the shared flag so the AR screen can be opened again.
		super.onDestroy();
		
		if (arFragment != null) {
			
			activity.getFragmentManager().beginTransaction().remove(arFragment).commitAllowingStateLoss();
	        
	    }

        AugmentedRealityFragment.arShown = false;


		
	}

	/**
	 * The seek bar changes the radar range on the fly; progress is used directly as metres.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		
		if (radarPlugin  == null)
			return;
		

		if (seekBar == maxDistanceSeekBar) {
			
			maxDistanceText.setText("Max distance Value: " + progress);
			radarPlugin.setMaxDistance(progress);
			
		}
		
		
		
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onClickBeyondarObject(ArrayList<BeyondarObject> beyondarObjects) {
		// An empty list is ignored; for a non-empty one only the first item is read.
		if (beyondarObjects.size() == 0)
			return;
		

		BeyondarObject object = beyondarObjects.get(0);
	}
	
	/**
	 * Builds the floating label for each AR object, pairing it with its Point by matching the
	 * numeric Point ID to the object id.
	 */
	private class RadarPointAdapter extends BeyondarViewAdapter {

		LayoutInflater inflater;
		private Activity activity;
		private ArrayList<Point> points;

		public RadarPointAdapter(Context context, Activity activity, ArrayList<Point> points) {
			super(context);
			this.activity = activity;
			this.points = points;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(BeyondarObject wObject, View convertView, ViewGroup parent) {

			View view = convertView;
			if (view == null) {
				view = inflater.inflate(R.layout.beyondar_object_view, null);
			}
		
			((TextView) view.findViewById(R.id.pointNameTextView)).setText(wObject.getName());

			final TextView locationTextView = (TextView) view.findViewById(R.id.locationTextView);
			
			// Reading a string resource needs the fragment to be attached, so the distance text is
			// only set while isAdded() is true.
			if(ArRadarFragment.this.isAdded()){
				
				locationTextView.setText(Html.fromHtml("<b>" + new DecimalFormat("#.00").format(wObject.getDistanceFromUser()) +"</b> "+ ArRadarFragment.this.getString(R.string.meters_away_from)));

			}
			
			String image = "";
			String rate = "";
			
			Iterator<Point> iter = points.iterator();
		
			while (iter.hasNext()) {
				
				Point point = iter.next();
				
				// Point IDs must parse as longs, or NumberFormatException ends the call. If more
				// than one Point matches, the last one wins.
				if(Long.parseLong(point.getID()) == wObject.getId()){
					
					image = point.getImage();
					rate = point.getRate();
					
				}
			
			}
				final ImageView pointImageView =  (ImageView) view.findViewById(R.id.pointImageView);
				// Only image strings longer than 4 characters are loaded; anything shorter leaves
				// the recycled view's previous image in place.
				if(image.length()>4){
					
				Picasso picasso = Picasso.with(activity);

				picasso.load(image).into(pointImageView);

			}
			
			 RatingBar ratingStar = (RatingBar) view.findViewById(R.id.ratingBar);
			 
			// "-1" means no rating. Unparsable values hide the bar too.
			if (!rate.equals("-1")) {
				try {

					ratingStar.setRating(Float.parseFloat(rate));
					ratingStar.setVisibility(View.VISIBLE);
				} catch (Exception e) {

					ratingStar.setVisibility(View.GONE);

				}

			} else {
				ratingStar.setVisibility(View.GONE);

			}
			
			setPosition(wObject.getScreenPositionCenter());

			return view;

		}
	}

	public void setPoints(ArrayList<Point> points) {
		this.points = points;
	}
	
	private Activity activity;
    private static double airportLatitude = 24.5536930;
    private static double airportLongitude = 39.7149776;


}
