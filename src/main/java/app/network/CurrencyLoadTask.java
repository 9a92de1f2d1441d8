/*
 * Fetches live exchange rates with an authorized GET and turns each result into a Currency whose
 * display name follows the app language. The constructor resets the static list, parseResponse
 * fills it and getCurrencyList hands that same list to any caller, so readers see whatever the
 * most recently constructed task has added so far. On a 200 status parseResponse returns the
 * currency request code; any other status is returned unchanged.
 */
package app.network;

import android.app.Activity;

import com.brirovel.tibahairport.models.Currency;

import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;

import app.navigation.LocaleUtils;
import app.util.AirportAppState;

public class CurrencyLoadTask extends FlightRequestTask {

	private static ArrayList<Currency> currencyList;
	private Activity currentactivity;

	public CurrencyLoadTask(Activity currentactivity) {
		super();
		this.currentactivity = currentactivity;
		// Each new task replaces the static list, so getCurrencyList returns an empty list
		// until the latest task has parsed.
		currencyList = new ArrayList<Currency>();
	}

	@Override
	public HttpGet createRequest() {
		HttpGet httpGet = new HttpGet(AirportAppState.MAIN_API_URL + "live");
		httpGet.setHeader("Content-Type", "application/json; charset=utf-8");
		httpGet.setHeader("Authorization", "Token " + AirportAppState.MAIN_ACCESS_TOKEN);

		return httpGet;
	}

	@Override
	public int parseResponse(InputStream clearInputStream, int statusCode) throws Exception {
		JSONObject json = parseJson(clearInputStream);
		// The body is parsed before the status check, so a non-200 reply still goes through
		// parseJson.
		if (statusCode == 200) {
			JSONArray array = json.getJSONArray("results");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);

				// Both names are looked up from the same currency code, and only the one matching
				// the current language is stored below.
				String currencyNameEN = Currency.getCurrencyName("EN", object.getString("currency"));
				String currencyNameAR = Currency.getCurrencyName("AR", object.getString("currency"));
				String rate = object.getString("rate");
				String currency = object.getString("currency");

				Currency currency_item = new Currency();
				// The comparison is case-sensitive, so only an exact "ar" picks the Arabic name.
				if (LocaleUtils.getLanguage().equals("ar"))
					currency_item.setCurrencyName(currencyNameAR);
				else
					currency_item.setCurrencyName(currencyNameEN);
				currency_item.setRate(rate);
				currency_item.setCurrencyCode(currency);

				currencyList.add(currency_item);
			}

			return AirportAppState.currencyRequestCode;
		}

		return statusCode;
	}


	public static ArrayList<Currency> getCurrencyList() {
		return currencyList;
	}
}
