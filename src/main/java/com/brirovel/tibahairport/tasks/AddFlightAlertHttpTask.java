package com.brirovel.tibahairport.tasks;

import android.app.Activity;

import com.brirovel.tibahairport.core.TibahMobileManager;
import com.brirovel.tibahairport.models.Flight;
import com.brirovel.tibahairport.models.TibahMobileResult;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

/**
 * Builds a POST that registers a flight alert for this device; the result code comes only from the
 * HTTP status, the body is never read.
 */
public class AddFlightAlertHttpTask extends HttpTask {
	private Activity currentactivity;
	private Flight currentFlight;
	private String flightType;
	private String flightLeg;
	private TibahMobileResult tibahMobileResult;

	public AddFlightAlertHttpTask(Activity currentactivity, Flight flight, String flightType, String flightLeg) {
		super();
		this.currentactivity = currentactivity;
		this.currentFlight = flight;
		this.flightType = flightType;
		this.flightLeg = flightLeg;
	}

	@Override
	public HttpUriRequest createHttpUriRequest() {
		StringEntity stringEntity;
		HttpPost httpPost = new HttpPost(TibahMobileManager.MAIN_APP_URL + "api/FlightAlert/AddFlightAlert");

		// The JSON is built by string concatenation, so flight fields go in unescaped; a quote or
		// backslash in any of them yields invalid JSON.
		String json = "{\"FlightAlert\" : {" + "\"CodeStr\" : \"MED\"," + "\"RemarkEnStr\" : \"" + currentFlight.getRemarkEn() + "\"," + "\"FlightLegStr\" : \"" + flightLeg
				+ "\"," + "\"DestinationStr\" : \"" + currentFlight.getDestinationEn() + "\"," + "\"DeviceTypeStr\" : \"android\"," + "\"OriginStr\" : \""
				+ currentFlight.getOriginEn() + "\"," + "\"AirlineIataCodeStr\" : \"" + currentFlight.getAirlineIata() + "\"," + "\"FlightTypeStr\" : \"" + flightType + "\","
				+ "\"DeviceTokenStr\" : \"" + TibahMobileManager.getDeviceToken() + "\"," + "\"CurrentStrLon\" : \"\"," + "\"CurrentStrLat\" : \"\"," + "\"FlightNumberStr\" : \""
				+ currentFlight.getFlightNumber() + "\"," + "\"LanguageCode\" : \"" + TibahMobileManager.getApplicationLanguage().toUpperCase() + "\"}}";

		try {
			// The one-argument StringEntity uses the library's default charset, not the UTF-8
			// named in the Content-type header below.
			stringEntity = new StringEntity(json);
			httpPost.setEntity(stringEntity);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return httpPost;
	}

	@Override
	public int processResponseBody(InputStream clearInputStream, int statusCode) throws Exception {
		// Any 200 counts as success whatever the body says; every other status is passed back
		// unchanged.
		if (statusCode == 200) {

			return TibahMobileManager.TIBAH_MOBILE_ADD_FLIGHT_ALERT_SUCCESS_CODE;
		}
		return statusCode;
	}

	public TibahMobileResult getTibahMobileResult() {
		return tibahMobileResult;
	}
}
