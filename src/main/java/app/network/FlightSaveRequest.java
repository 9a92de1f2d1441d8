/*
 * Registers a flight alert by posting the flight's details, the device token from
 * AirportAppState.getFcmToken and the current language to the AddFlightAlert endpoint.
 * createRequest assembles the JSON body by string concatenation from the Flight given to the
 * constructor plus the type and leg arguments. parseResponse ignores the body and maps only status
 * 200 to alertUpdateRequestCode, returning other statuses as they are.
 */
package app.network;

import android.app.Activity;

import com.brirovel.tibahairport.models.Flight;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

import app.navigation.LocaleUtils;
import app.util.AirportAppState;

public class FlightSaveRequest extends FlightRequestTask {
	private Activity currentactivity;
	private Flight currentFlight;
	private String flightType;
	private String flightLeg;

	public FlightSaveRequest(Activity currentactivity, Flight flight, String flightType, String flightLeg) {
		super();
		this.currentactivity = currentactivity;
		this.currentFlight = flight;
		this.flightType = flightType;
		this.flightLeg = flightLeg;
	}

	@Override
	public HttpUriRequest createRequest() {
		StringEntity stringEntity;
		HttpPost httpPost = new HttpPost(AirportAppState.mobileAppUrl + "api/FlightAlert/AddFlightAlert");

		// The longitude and latitude fields are always sent empty, and the language goes
		// upper-cased, so "ar" is sent as "AR".
		String json = "{\"FlightAlert\" : {" + "\"CodeStr\" : \"MED\"," + "\"RemarkEnStr\" : \"" + currentFlight.getRemarkEn() + "\"," + "\"FlightLegStr\" : \"" + flightLeg
				+ "\"," + "\"DestinationStr\" : \"" + currentFlight.getDestinationEn() + "\"," + "\"DeviceTypeStr\" : \"android\"," + "\"OriginStr\" : \""
				+ currentFlight.getOriginEn() + "\"," + "\"AirlineIataCodeStr\" : \"" + currentFlight.getAirlineIata() + "\"," + "\"FlightTypeStr\" : \"" + flightType + "\","
				+ "\"DeviceTokenStr\" : \"" + AirportAppState.getFcmToken() + "\"," + "\"CurrentStrLon\" : \"\"," + "\"CurrentStrLat\" : \"\"," + "\"FlightNumberStr\" : \""
				+ currentFlight.getFlightNumber() + "\"," + "\"LanguageCode\" : \"" + LocaleUtils.getLanguage().toUpperCase() + "\"}}";

		try {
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
	public int parseResponse(InputStream clearInputStream, int statusCode) throws Exception {
		if (statusCode == 200) {

			return AirportAppState.alertUpdateRequestCode;
		}
		return statusCode;
	}

}
