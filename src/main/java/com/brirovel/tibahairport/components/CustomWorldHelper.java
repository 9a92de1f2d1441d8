/*
 * Creates a BeyondAR World one time and stores it in a static field. The world is centred on the
 * given location and holds one GeoObject per Point, named by its title. Any later call returns the
 * stored world.
 */
package com.brirovel.tibahairport.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import com.beyondar.android.world.GeoObject;
import com.beyondar.android.world.World;
import com.brirovel.tibahairport.R;
import com.brirovel.tibahairport.models.Point;

import java.util.ArrayList;

@SuppressLint("SdCardPath")
public class CustomWorldHelper {
	public static final int LIST_TYPE_EXAMPLE_1 = 1;

	public static World sharedWorld;

	/**
	 * Builds the shared World centred on the given location with one
	 * GeoObject per point.
	 *
	 * @return sharedWorld if already created, otherwise a newly created world
	 */
	public static World generateObjects(Context context, Location myLocation, ArrayList<Point> points) {
		// Once the world is stored, later calls ignore their location and points arguments.
		if (sharedWorld != null) {
			return sharedWorld;
		}

		sharedWorld = new World(context);

		sharedWorld.setDefaultImage(R.drawable.beyondar_default_unknow_icon);

		sharedWorld.setGeoPosition(myLocation.getLatitude(),
				myLocation.getLongitude());

		for (Point point : points) {
			// Each point's ID must parse as a long and its latitude and longitude as doubles, or a
			// NumberFormatException is thrown.
			GeoObject go = new GeoObject(Long.parseLong(point.getID()));
			go.setGeoPosition(Double.parseDouble(point.getLatitude()),
					Double.parseDouble(point.getLongitude()));

			go.setName(point.getTitle());

			sharedWorld.addBeyondarObject(go);
		}

		return sharedWorld;
	}
}
