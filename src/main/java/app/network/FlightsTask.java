/*
 * Builds a SOAP getCurrentFlightList envelope from the code, type and leg given to the
 * constructor, wraps it in a JSON body and posts it with the access token. On a 200 reply
 * parseResponse unpacks the data string with soapToStream, parses it again and passes the flights
 * array to AirportAppState.parseFlights; other statuses are returned unchanged.
 */
package app.network;

import android.app.Activity;

import java.io.InputStream;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AirportAppState;

/**
 * Requests the current flight list for an airport code, type and leg, and replaces the shared list
 * in AirportAppState.
 */
public class FlightsTask extends FlightRequestTask {
	private Activity currentactivity;
	private String code;
	private String flightType;
	private String flightLeg;

	public FlightsTask(Activity currentactivity, String code, String flightType, String flightLeg) {
		super();
		this.currentactivity = currentactivity;
		this.code = code;
		this.flightType = flightType;
		this.flightLeg = flightLeg;
	}

	@Override
	public HttpUriRequest createRequest() {
		StringEntity stringEntity;
		// The airline element is always sent empty; only code, type and leg vary between calls.
		String soapData = "{\"soapData\" : \"<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ser='http://services.ws.fi.tav.aero'><soapenv:Header/><soapenv:Body><ser:getCurrentFlightList><code>"
				+ code
				+ "</code><flightType>"
				+ flightType
				+ "</flightType><flightLeg>" + flightLeg + "</flightLeg><airlineIataCode></airlineIataCode></ser:getCurrentFlightList></soapenv:Body></soapenv:Envelope>\"}";

		HttpPost httpPost = new HttpPost(AirportAppState.SOAP_FLIGHT_URL_CALL);
		// If the charset is rejected, the post is returned without a body or headers.
		try {
			stringEntity = new StringEntity(soapData, "UTF-8");
			httpPost.setEntity(stringEntity);
			httpPost.setHeader("Content-Type", "application/json; charset=utf-8");
			httpPost.setHeader("Authorization", "Token " + AirportAppState.MAIN_ACCESS_TOKEN);
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}

		return httpPost;
	}

	@Override
	public int parseResponse(InputStream clearInputStream, int statusCode) throws Exception {
		JSONObject json = parseJson(clearInputStream);
		if (statusCode == 200) {
			String dataString = json.getString("data");
			InputStream ins = soapToStream(dataString);
			JSONObject jsondata = parseJson(ins);

			JSONArray arrayFlights = jsondata.getJSONArray("flights");
			// The shared list is replaced in one assignment, only after the whole array has been
			// parsed, so a failure in parseFlights leaves the previous list in place.
			AirportAppState.flights = AirportAppState.parseFlights(arrayFlights);
			return AirportAppState.flightsRequestCode;
		}
		return statusCode;
	}

}
