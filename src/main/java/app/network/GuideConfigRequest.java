/*
 * Fetches the offline menu JSON with a GET and, on a 200 reply, writes its parts into static state
 * in AirportAppState. The order is fixed: menu list, augmented-reality result, guide video URLs,
 * then the optional flight URL. Each step stores its part as it goes, so a failure partway through
 * leaves the earlier parts already written.
 */
package app.network;

import android.app.Activity;

import com.brirovel.tibahairport.models.AugmentedRealityResult;
import com.brirovel.tibahairport.models.GuideVideo;

import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

import app.util.AirportAppState;

/**
 * Downloads the offline menu file, then stores the menu, augmented-reality version info, guide
 * videos and flight URL in AirportAppState.
 */
public class GuideConfigRequest extends FlightRequestTask {

    private Activity currentactivity;

    public GuideConfigRequest(Activity currentactivity) {
        super();
        this.currentactivity = currentactivity;
    }

    @Override
    public HttpUriRequest createRequest() {
        // The timestamp query avoids a cached menu file
        String url = AirportAppState.mobileAppUrl + AirportAppState.getOfflineMenuPath() + "?" + System.currentTimeMillis();
        // No headers are set on this request.
        return new HttpGet(url);
    }

    @Override
    public int parseResponse(InputStream responseBody, int statusCode) throws Exception {
        int result = statusCode;

        JSONObject json = parseJson(responseBody);

        // On any other status the body is still parsed above, but no state changes and the raw
        // status is returned.
        if (statusCode == 200) {

            AirportAppState.parseMenuList(json);

            // getInt throws if this key is missing, and by then the menu list has already been
            // stored.
            int augmentedRealityVersionCode = json.getInt("augmentedRealityVersionCode");

            // A new result object replaces the previous one on each successful parse.
            AirportAppState.augmentedRealityResult = new AugmentedRealityResult();

            // For example, a stored version 3 and a server version 3 mean no download and no
            // version code set. A server version 4 flags a download and records 4.
            if (augmentedRealityVersionCode == AirportAppState.getAugmentedVersion()) {
                AirportAppState.augmentedRealityResult.setIsNeedToDownloadAugmentedRealityFile(false);
            } else {
                AirportAppState.augmentedRealityResult.setIsNeedToDownloadAugmentedRealityFile(true);
                AirportAppState.augmentedRealityResult.setVersionCode(augmentedRealityVersionCode);
            }

            // All four video URL keys are required; a missing one throws before setGuideVideo
            // runs.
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


            AirportAppState.setGuideVideo(guideVideo);


            // Optional: when flighturls is absent, SOAP_FLIGHT_URL_CALL keeps its previous value.
            // When it is present, flighturlforAndroid must exist or getString throws.
            if (json.has("flighturls")) {

                JSONObject flightUrls = json.getJSONObject("flighturls");
                String flightUrl = flightUrls.getString("flighturlforAndroid");
                AirportAppState.SOAP_FLIGHT_URL_CALL = flightUrl;
            }

            result = AirportAppState.menuRequestCode;

        }

        return result;
    }

}
