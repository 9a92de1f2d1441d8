package com.brirovel.tibahairport.tasks;

import android.app.Activity;

import com.brirovel.tibahairport.core.TibahMobileManager;
import com.brirovel.tibahairport.enums.MapType;
import com.brirovel.tibahairport.models.Poi;
import com.brirovel.tibahairport.models.TibahMobileResult;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Downloads the building list JSON for the map type and stores it as augmented reality points.
 */
public class GetAugmentedRealityFilesHttpTask extends HttpTask {
    private Activity currentactivity;
    private MapType mapType;
    private TibahMobileResult tibahMobileResult;

    public GetAugmentedRealityFilesHttpTask(Activity currentactivity, MapType mapType) {
        this.currentactivity = currentactivity;
        this.mapType = mapType;
    }

    @Override
    public HttpGet createHttpUriRequest() {
        // Any map type that is neither arrival nor departure gets the bottom buildings file.
        String fileName = "MadinahAirportArrivalBuildings.json";
        if (mapType.value == MapType.mapTypeArrival.value) {
            fileName = "MadinahAirportArrivalBuildings.json";
        } else if (mapType.value == MapType.mapTypeDeparture.value) {
            fileName = "MadinahAirportDepartureBuildings.json";
        } else {
            fileName = "MadinahAirportBottomBuildings.json";
        }

        // the timestamp keeps the request from being served from a cache
        String url = TibahMobileManager.MAIN_APP_URL + "buildinglist/" + fileName + "?" + System.currentTimeMillis();
        return new HttpGet(url);
    }

    /**
     * Every non-200 status becomes one failure code, so the real status is lost.
     */
    @Override
    public int processResponseBody(InputStream clearInputStream, int statusCode) throws Exception {
        JSONObject json = parseJsonFromInputStream(clearInputStream);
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
                // A missing hasRestrict defaults to "ENTRANCE", and a missing extraWalls to an
                // empty string.
                if (value.has("hasRestrict"))
                    poi.setHasRestrict(value.getString("hasRestrict"));
                else
                    poi.setHasRestrict("ENTRANCE");

                if (value.has("extraWalls"))
                    poi.setExtraWall(value.getString("extraWalls"));
                else
                    poi.setExtraWall("");

                // Only the first two frameRect values are used, as x and y; an array shorter than
                // two throws.
                JSONArray frameRect = value.getJSONArray("frameRect");
                poi.setxCoordinate(frameRect.getInt(0));
                poi.setyCoordinate(frameRect.getInt(1));
                augmentedRealityPois.add(poi);
            }
            // The list is stored before the result code is chosen.
            TibahMobileManager.setAugmentedRealityFile(mapType, augmentedRealityPois);
            // Any type that is not arrival, the bottom map included, reports the departure success
            // code.
            if (mapType.value == MapType.mapTypeArrival.value) {
                return TibahMobileManager.TIBAH_MOBILE_AUGMENTED_REALITY_ARRIVAL_SUCCESS_CODE;
            } else {
                return TibahMobileManager.TIBAH_MOBILE_AUGMENTED_REALITY_DEPARTURE_SUCCESS_CODE;
            }
        }
        return TibahMobileManager.TIBAH_MOBILE_AUGMENTED_REALITY_FAILED_CODE;
    }

    public TibahMobileResult getTibahMobileResult() {
        return tibahMobileResult;
    }
}
