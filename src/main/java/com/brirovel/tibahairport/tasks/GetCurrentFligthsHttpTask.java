package com.brirovel.tibahairport.tasks;

import android.app.Activity;

import com.brirovel.tibahairport.core.TibahMobileManager;
import com.brirovel.tibahairport.models.Flight;
import com.brirovel.tibahairport.models.TibahMobileResult;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Requests the current flight list for an airport code, type and leg, and replaces the shared list
 * in TibahMobileManager.
 */
public class GetCurrentFligthsHttpTask extends HttpTask {
	private Activity currentactivity;
	private String code;
	private String flightType;
	private String flightLeg;
	private TibahMobileResult tibahMobileResult;

	public GetCurrentFligthsHttpTask(Activity currentactivity, String code, String flightType, String flightLeg) {
		super();
		this.currentactivity = currentactivity;
		this.code = code;
		this.flightType = flightType;
		this.flightLeg = flightLeg;
	}

	@Override
	public HttpUriRequest createHttpUriRequest() {
		StringEntity stringEntity;
		// Code, type and leg are put into the XML without escaping; the airline code is left empty
		// so all airlines are returned.
		String soapData = "{\"soapData\" : \"<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ser='http://services.ws.fi.tav.aero'><soapenv:Header/><soapenv:Body><ser:getCurrentFlightList><code>"
				+ code
				+ "</code><flightType>"
				+ flightType
				+ "</flightType><flightLeg>" + flightLeg + "</flightLeg><airlineIataCode></airlineIataCode></ser:getCurrentFlightList></soapenv:Body></soapenv:Envelope>\"}";

		HttpPost httpPost = new HttpPost(TibahMobileManager.SOAP_FLIGHT_URL_CALL);
		try {
			stringEntity = new StringEntity(soapData, "UTF-8");
			httpPost.setEntity(stringEntity);
			httpPost.setHeader("Content-Type", "application/json; charset=utf-8");
			httpPost.setHeader("Authorization", "Token " + TibahMobileManager.MAIN_ACCESS_TOKEN);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return httpPost;
	}

	@Override
	public int processResponseBody(InputStream clearInputStream, int statusCode) throws Exception {
		JSONObject json = parseJsonFromInputStream(clearInputStream);
		// Success is checked against the page success code rather than a literal 200.
		if (statusCode == TibahMobileManager.TIBAH_MOBILE_PER_PAGE_SUCCESS_CODE) {
			String dataString = json.getString("data");
			// The payload is JSON in a string inside "data", so it is parsed twice.
			InputStream ins = getClearInputStream(dataString);
			JSONObject jsondata = parseJsonFromInputStream(ins);

			JSONArray arrayFlights = jsondata.getJSONArray("flights");
			// This list is never used; the parsed flights go straight into
			// TibahMobileManager.flights.
			ArrayList<Flight> flights = new ArrayList<Flight>();
			TibahMobileManager.flights = TibahMobileManager.parseFlights(arrayFlights);
			return TibahMobileManager.TIBAH_MOBILE_GET_FLIGHTS_SUCCESS_CODE;
		}
		return statusCode;
	}

	public TibahMobileResult getResult() {
		return tibahMobileResult;
	}
}
