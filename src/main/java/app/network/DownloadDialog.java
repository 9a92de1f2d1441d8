/*
 * Downloads the building point list for one map view, turns each entry into a Poi, then stores the
 * raw JSON through AirportAppState. createRequest picks the file from the MapType given to the
 * constructor. parseResponse uses the same MapType both to save the data and to choose the result
 * code. Any non-200 status maps to the augmented-failure code rather than being passed back.
 */
package app.network;

import android.app.Activity;

import com.brirovel.tibahairport.models.Poi;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

import app.map.MapType;
import app.util.AirportAppState;

public class DownloadDialog extends FlightRequestTask {
    private Activity currentactivity;
    private MapType mapType;

    public DownloadDialog(Activity currentactivity, MapType mapType) {
        this.currentactivity = currentactivity;
        this.mapType = mapType;
    }

    @Override
    public HttpGet createRequest() {
        // The arrival file is only a starting value and is reassigned in every branch; a MapType
        // that matches neither arrival nor departure falls to the bottom-buildings file.
        String fileName = "MadinahAirportArrivalBuildings.json";
        if (mapType.value == MapType.mapTypeArrival.value) {
            fileName = "MadinahAirportArrivalBuildings.json";
        } else if (mapType.value == MapType.mapTypeDeparture.value) {
            fileName = "MadinahAirportDepartureBuildings.json";
        } else {
            fileName = "MadinahAirportBottomBuildings.json";
        }

        // the timestamp keeps the request from being served from a cache
        String url = AirportAppState.mobileAppUrl + "buildinglist/" + fileName + "?" + System.currentTimeMillis();
        return new HttpGet(url);
    }

    @Override
    public int parseResponse(InputStream clearInputStream, int statusCode) throws Exception {
        JSONObject json = parseJson(clearInputStream);
        if (statusCode == 200) {

            JSONArray arrayPois = json.getJSONArray("pois");
            ArrayList<Poi> augmentedRealityPois = new ArrayList<Poi>();
            for (int i = 0; i < arrayPois.length(); i++) {

                JSONObject jsonObject = arrayPois.getJSONObject(i);
                JSONObject value = jsonObject.getJSONObject("value");
                Poi poi = new Poi();
                poi.setName(value.getString("name"));
                poi.setPicture(value.getString("pic"));
                poi.setText(value.getString("text"));
                poi.setTextAR(value.getString("textAR"));
                // Entries without hasRestrict default to "ENTRANCE" and entries without extraWalls
                // to an empty string; every other field read here is required, and a missing one
                // makes getString throw, ending the parse before anything is saved.
                if (value.has("hasRestrict"))
                    poi.setHasRestrict(value.getString("hasRestrict"));
                else
                    poi.setHasRestrict("ENTRANCE");

                if (value.has("extraWalls"))
                    poi.setExtraWall(value.getString("extraWalls"));
                else
                    poi.setExtraWall("");

                // Only the first two numbers of frameRect are read, as the x and y coordinates.
                JSONArray frameRect = value.getJSONArray("frameRect");
                poi.setxCoordinate(frameRect.getInt(0));
                poi.setyCoordinate(frameRect.getInt(1));
                augmentedRealityPois.add(poi);
            }
            // The building list is saved once every point has been read, before the result code is
            // chosen; AirportAppState.getAugmentedData reads the points back from it.
            AirportAppState.saveAugmentedData(mapType, json.toString());
            // Only arrival gets the arrival code; departure and the bottom map both return the
            // departure code.
            if (mapType.value == MapType.mapTypeArrival.value) {
                return AirportAppState.augmentedArrivalRequestCode;
            } else {
                return AirportAppState.augmentedDepartureRequestCode;
            }
        }
        return AirportAppState.augmentedFailedRequestCode;
    }

}
