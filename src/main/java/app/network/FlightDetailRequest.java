/*
 * Looks up one flight by airline code and flight number and copies the first match into the Flight
 * passed to the constructor. createRequest wraps a SOAP getList envelope inside a JSON body and
 * posts it with a token header. parseResponse reads the reply's data string, converts it with
 * soapToStream and parses the result as JSON again to reach the flights array. The updated flight
 * is read back through getFlight, and the returned code tells the caller whether the lookup came
 * from the scanner or the alert path.
 */
package app.network;

import android.app.Activity;

import com.brirovel.tibahairport.models.Flight;

import java.io.InputStream;
import java.nio.charset.UnsupportedCharsetException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONObject;

import app.util.AirportAppState;

public class FlightDetailRequest extends FlightRequestTask {

	/**
	 * Each task holds its own flight, the object it updates and getFlight returns, so tasks that
	 * overlap do not share one.
	 */
	private Flight currentFlight;
	private Activity currentactivity;
	private String flightType;
	private String flightLeg;
	/**
	 * Chooses the success code: true gives flightDetailRequestCode, false gives
	 * flightAlertRequestCode.
	 */
	private boolean isScanner = false;

	public FlightDetailRequest(Activity currentactivity, Flight flight, String flightType, String flightLeg, boolean isScanner) {
		super();
		this.currentactivity = currentactivity;
		this.currentFlight = flight;
		this.flightType = flightType;
		this.flightLeg = flightLeg;
		this.isScanner = isScanner;
	}

	@Override
	public HttpPost createRequest() {
		StringEntity stringEntity;
		// The search window runs from the start of today to the end of tomorrow in the device's
		// time zone: a call at any hour on day D sends "D 00:00" as minStad and "D+1 23:59" as
		// maxStad, in day.month.year form. Adding one day rolls over month and year ends, so the
		// last day of a month gives the first of the next.
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
		String mindate = sdf.format(calendar.getTime()) + " 00:00";
		calendar.add(Calendar.DATE, 1);
		String maxdate = sdf.format(calendar.getTime()) + " 23:59";
		// Attributes use single quotes because a double quote would end the JSON string that
		// carries the envelope.
		String soapData = "{\"soapData\" : \"<soapenv:Envelope xmlns:soapenv='http://schemas.xmlsoap.org/soap/envelope/' xmlns:ser='http://services.ws.fi.tav.aero'><soapenv:Header/><soapenv:Body><ser:getList><code>MED</code><airlineIataCode>"
				+ currentFlight.getAirlineIata()
				+ "</airlineIataCode><flightNumber>"
				+ currentFlight.getFlightNumber()
				+ "</flightNumber><minStad>"
				+ mindate
				+ "</minStad><maxStad>" + maxdate + "</maxStad></ser:getList></soapenv:Body></soapenv:Envelope>\"}";

		HttpPost httpPost = new HttpPost(AirportAppState.SOAP_FLIGHT_URL_CALL);
		// The catch covers only UnsupportedCharsetException; if it fires, the post is returned
		// with no body or headers.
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
			// An empty flights array returns flightNotFoundRequestCode and leaves currentFlight
			// untouched; when several flights match, only the first is used.
			if (arrayFlights.length() == 0)
				return AirportAppState.flightNotFoundRequestCode;

			JSONObject flight = arrayFlights.getJSONObject(0);
			
			// Each optional key falls back to an empty string instead of throwing when absent.
			String afskey = "";
			if (flight.has("afskey"))
				afskey = flight.getString("afskey");		

			String airlineIata = "";
			if (flight.has("airlineIata"))
				airlineIata = flight.getString("airlineIata");
			
			String airlineImage = "";
			if (flight.has("airlineImage"))
				airlineImage = flight.getString("airlineImage");
			
			String airlineName = "";
			if (flight.has("airlineName"))
				airlineName = flight.getString("airlineName");
			
			String flightNumber = "";
			if (flight.has("flightNumber"))
				flightNumber = flight.getString("flightNumber");
			
			String stad = "";
			if (flight.has("stad"))
				stad = flight.getString("stad");
			
			String etad = "";
			if (flight.has("etad"))
				etad = flight.getString("etad");
			
			String carousel = "";
			if (flight.has("carousel"))
				carousel = flight.getString("carousel");
			
			String categoryCode = "";
			if (flight.has("categoryCode"))
				categoryCode = flight.getString("categoryCode");
			
			String flightLeg = "";
			if (flight.has("flightLeg"))
				flightLeg = flight.getString("flightLeg");

			// remark, path, path.destination and path.origin are required: getJSONObject throws if
			// one is missing, which stops the parse before any setter runs, so the flight keeps
			// its earlier values.
			JSONObject remark = flight.getJSONObject("remark");
			
			String remarkEn = "";
			if (remark.has("remarkEn"))
				remarkEn = remark.getString("remarkEn");
			
			String remarkAr = "";
			if (remark.has("remarkAr"))
				remarkAr = remark.getString("remarkAr");

			JSONObject path = flight.getJSONObject("path");
			JSONObject destination = path.getJSONObject("destination");
			
			String destinationIata = "";
			if (destination.has("destinationIata"))
				destinationIata = destination.getString("destinationIata");
			
			String destinationAr = "";
			if (destination.has("destinationAr"))
				destinationAr = destination.getString("destinationAr");
			
			String destinationEn = "";
			if (destination.has("destinationEn"))
				destinationEn = destination.getString("destinationEn");
			
			JSONObject origin = path.getJSONObject("origin");
			
			String originIata = "";
			if (origin.has("originIata"))
				originIata = origin.getString("originIata");
			
			String originAr = "";
			if (origin.has("originAr"))
				originAr = origin.getString("originAr");
			
			String originEn = "";
			if (origin.has("originEn"))
				originEn = origin.getString("originEn");
			
			String checkin = "";
			if (flight.has("checkin"))
				checkin = flight.getString("checkin");
			
			String gate = "";
			if (flight.has("gate"))
				gate = flight.getString("gate");

			// Values are written only after every read has succeeded. The flightLeg stored is the
			// one from the reply, not the constructor argument, and categoryCode becomes the
			// flight type.
			currentFlight.setAfsKey(afskey);
			currentFlight.setAirlineIata(airlineIata);
			currentFlight.setAirlineImage(airlineImage);
			currentFlight.setAirlineName(airlineName);
			currentFlight.setFlightNumber(flightNumber);
			currentFlight.setStad(stad);
			currentFlight.setEtad(etad);
			currentFlight.setCarousel(carousel);
			currentFlight.setOriginIata(originIata);
			currentFlight.setOriginEn(originEn);
			currentFlight.setOriginAr(originAr);
			currentFlight.setDestinationIata(destinationIata);
			currentFlight.setDestinationEn(destinationEn);
			currentFlight.setDestinationAr(destinationAr);
			currentFlight.setRemarkEn(remarkEn);
			currentFlight.setRemarkAr(remarkAr);
			currentFlight.setCheckin(checkin);
			currentFlight.setGate(gate);
			currentFlight.setFlightType(categoryCode);
			currentFlight.setFlightLeg(flightLeg);

			return isScanner ? AirportAppState.flightDetailRequestCode : AirportAppState.flightAlertRequestCode;
		}
		// Non-200 replies come back as the raw HTTP status.
		return statusCode;
	}


	public Flight getFlight() {
		return currentFlight;
	}
}
