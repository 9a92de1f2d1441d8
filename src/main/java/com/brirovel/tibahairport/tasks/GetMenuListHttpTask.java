package com.brirovel.tibahairport.tasks;

import android.app.Activity;

import com.brirovel.tibahairport.core.TibahMobileManager;
import com.brirovel.tibahairport.models.Airport;
import com.brirovel.tibahairport.models.AugmentedRealityResult;
import com.brirovel.tibahairport.models.GuideVideo;
import com.brirovel.tibahairport.models.TibahMobileResult;

import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

/**
 * Downloads the offline menu file, then stores the menu, augmented-reality version info, guide
 * videos and flight URL in TibahMobileManager.
 */
public class GetMenuListHttpTask extends HttpTask {

    private TibahMobileResult tibahMobileResult;
    private Activity currentactivity;

    public GetMenuListHttpTask(Activity currentactivity) {
        super();
        this.currentactivity = currentactivity;
    }

    @Override
    public HttpUriRequest createHttpUriRequest() {
        // The timestamp query avoids a cached menu file
        String url = TibahMobileManager.MAIN_APP_URL + TibahMobileManager.getOfflineMenuPath() + "?" + System.currentTimeMillis();
        HttpGet getRequest = new HttpGet(url);

        return getRequest;
    }

    @Override
    public int processResponseBody(InputStream responseBody, int statusCode) throws Exception {
        int result = statusCode;

        JSONObject json = parseJsonFromInputStream(responseBody);

        if (statusCode == 200) {

            // The menu is parsed before the required keys below are read. A missing key still
            // throws after this state has already been updated.
            TibahMobileManager.parseMenuList(json);

            int augmentedRealityVersionCode = json.getInt("augmentedRealityVersionCode");

            // A new result object is created on every call, so the previous download decision is
            // discarded.
            TibahMobileManager.augmentedRealityResult = new AugmentedRealityResult();

            // A download is needed whenever the version differs, in either direction. The new
            // version code is only recorded when a download is needed.
            if (augmentedRealityVersionCode == TibahMobileManager.getAugmentedRealityVersionCode()) {
                TibahMobileManager.augmentedRealityResult.setIsNeedToDownloadAugmentedRealityFile(false);
            } else {
                TibahMobileManager.augmentedRealityResult.setIsNeedToDownloadAugmentedRealityFile(true);
                TibahMobileManager.augmentedRealityResult.setVersionCode(augmentedRealityVersionCode);
            }

            // All four video URLs are required: getString throws if any one is missing.
            JSONObject videoUrls = json.getJSONObject("videoUrls");



            String videoUrlForAndroidPhoneAR = videoUrls.getString("videoUrlForAndroidPhoneAR");

            String videoUrlForAndroidPhoneEN = videoUrls.getString("videoUrlForAndroidPhoneEN");

            String videoUrlForAndroidTabletAR = videoUrls.getString("videoUrlForAndroidTabletAR");

            String videoUrlForAndroidTabletEN = videoUrls.getString("videoUrlForAndroidTabletEN");

            GuideVideo guideVideo = new GuideVideo();


            guideVideo.setVideoUrlForAndroidPhoneEN(videoUrlForAndroidPhoneEN);
            guideVideo.setVideoUrlForAndroidPhoneAR(videoUrlForAndroidPhoneAR);

            guideVideo.setVideoUrlForAndroidTabletEN(videoUrlForAndroidTabletEN);
            guideVideo.setVideoUrlForAndroidTabletAR(videoUrlForAndroidTabletAR);


            TibahMobileManager.setGuideVideo(guideVideo);


            // The selected airport is read here and written back unchanged at the end.
            Airport airport = TibahMobileManager.getSelectedAirport();

            // "flighturls" is optional. When it is absent, the previously set flight URL is kept.
            if (json.has("flighturls")) {

                JSONObject flightUrls = json.getJSONObject("flighturls");
                String flightUrl = flightUrls.getString("flighturlforAndroid");
                TibahMobileManager.setFlightURL(flightUrl);
            }

            TibahMobileManager.setAirport(airport);

            result = TibahMobileManager.TIBAH_MOBILE_GET_MENU_SUCCESS_CODE;

        }

        return result;
    }


    /**
     * @return the tibahMobileResult
     */
    public TibahMobileResult getTibahMobileResult() {
        return tibahMobileResult;
    }

}
