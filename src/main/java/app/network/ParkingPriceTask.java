/*
 * Asks the car-park calculator for the fee between two times at the current airport and keeps the
 * returned duration and price in the task for later reading. createRequest URL-encodes both times
 * and the language as query parameters. parseResponse fills the two fields only on a 200 reply,
 * and getParkingTime and getParkingPrice return empty strings until then.
 */
package app.network;

import android.app.Activity;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.json.JSONObject;

import app.navigation.LocaleUtils;
import app.util.AirportAppState;

public class ParkingPriceTask extends FlightRequestTask {
	private Activity currentactivity;
	private String startTime;
	private String endTime;
	/**
	 * These start empty so the getters never return null, even when the request fails.
	 */
	private String totalDate = "";
	private String totalPrice = "";

	public ParkingPriceTask(Activity currentactivity, String startTime, String endTime) {
		super();
		this.currentactivity = currentactivity;
		this.startTime = startTime;
		this.endTime = endTime;
	}

	@Override
	public HttpUriRequest createRequest() {
		// If UTF-8 encoding is rejected, null is returned instead of a request.
		HttpGet httpGet = null;

		String url = AirportAppState.mobileAppUrl + "api/carpark/carparkcalculatorV2/" + AirportAppState.getCurrentAirport().getCode();
		try {
			url += "?starttime=" + URLEncoder.encode(startTime, "UTF-8");
			url += "&endtime=" + URLEncoder.encode(endTime, "UTF-8");
			url += "&lang=" + URLEncoder.encode(LocaleUtils.getLanguage().toLowerCase(), "UTF-8");
			httpGet = new HttpGet(url);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return httpGet;
	}

	@Override
	public int parseResponse(InputStream clearInputStream, int statusCode) throws Exception {
		// The body is parsed before the status check; a body that is not JSON gives null, which
		// only a 200 status goes on to read.
		JSONObject json = parseJson(clearInputStream);
		if (statusCode == 200) {
			JSONObject jsonFeeInfo = json.getJSONObject("CarParkingFeeInfo");

			String carParkingCategory = jsonFeeInfo.getString("Description");
			JSONObject jsonFeeResult = jsonFeeInfo.getJSONObject("CarParkingFeeResult");
			String carParkingTime = jsonFeeResult.getString("suresi");
			// The amount is passed through as text with " SAR" appended, so "25" becomes "25 SAR".
			String carParkingPrice = jsonFeeResult.getString("fiyat") + " SAR";

			totalDate = carParkingTime;
			totalPrice = carParkingPrice;

			return AirportAppState.parkingPriceRequestCode;
		}
		return statusCode;
	}


	public String getParkingTime() {
		return totalDate;
	}

	public String getParkingPrice() {
		return totalPrice;
	}
}
