/*
 * Holds one flight's data as serializable String fields and loads a list of flights from the
 * bundled asset staticFlights.json. getStaticFlights reads the whole asset as UTF-8 text, takes
 * its "flights" array and passes it to AirportAppState.parseFlights, returning that method's list.
 * An IOException or JSONException is printed and the method falls back to an empty list.
 * setAirlineImage is the only setter that changes its input; the others store values unchanged.
 */
package com.brirovel.tibahairport.models;

import android.app.Activity;

import app.util.AirportAppState;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Flight implements Serializable {

	/**
	 * Every field is a String, so the class serializes without extra work; a field stays null
	 * until its setter is called, because the constructor assigns nothing.
	 */
	private String airlineName, airlineIata, stad, etad, destinationEn,
			destinationIata, destinationAr, flightNumber, originEn, originIata,
			originAr, remarkEn, remarkAr, carousel, gate, checkin,
			flightType, afsKey, flightLeg, airlineImage;

	public Flight() {
	}

	public static ArrayList<Flight> getStaticFlights(Activity activity) {

		// Starts as an empty list, so a failure before parsing finishes still returns an empty
		// list rather than null.
		ArrayList<Flight> midList = new ArrayList<Flight>();
		try {

			InputStream is = activity.getApplicationContext().getAssets()
					.open("staticFlights.json");

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line = null;
			// readLine drops line terminators, so the lines are joined with no newlines between
			// them; JSON treats those newlines only as whitespace between tokens, so parsing is
			// unaffected.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			String json = sb.toString();

			// create json Object
			JSONObject jsonObj = new JSONObject(json);

			// create json array
			JSONArray flightJson = jsonObj.getJSONArray("flights");
			// The empty list is replaced only when reading and parsing both get this far.
			midList = AirportAppState.parseFlights(flightJson);

		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}

		return midList;
	}

	/**
	 * Getters return values exactly as stored; getAirlineImage therefore returns the full URL
	 * built by setAirlineImage, not the raw file name.
	 */
	public String getAfsKey() {
		return afsKey;
	}

	public String getAirlineIata() {
		return airlineIata;
	}

	public String getAirlineImage() {
		return airlineImage;
	}

	public String getAirlineName() {
		return airlineName;
	}

	public String getCarousel() {
		return carousel;
	}

	public String getCheckin() {
		return checkin;
	}

	public String getDestinationAr() {
		return destinationAr;
	}

	public String getDestinationEn() {
		return destinationEn;
	}

	public String getDestinationIata() {
		return destinationIata;
	}

	public String getEtad() {
		return etad;
	}

	public String getFlightLeg() {
		return flightLeg;
	}

	public String getFlightNumber() {
		return flightNumber;
	}

	public String getFlightType() {
		return flightType;
	}

	public String getGate() {
		return gate;
	}

	public String getOriginAr() {
		return originAr;
	}

	public String getOriginEn() {
		return originEn;
	}

	public String getOriginIata() {
		return originIata;
	}

	public String getRemarkAr() {
		return remarkAr;
	}

	public String getRemarkEn() {
		return remarkEn;
	}

	public String getStad() {
		return stad;
	}

	public void setAfsKey(String afsKey) {
		this.afsKey = afsKey;
	}

	public void setAirlineIata(String airlineIata) {
		this.airlineIata = airlineIata;
	}

	public void setAirlineImage(String airlineImage) {
		// Prefixes AirportAppState.airlinesImageUrl and swaps ".gif" for ".png", so "ab.gif"
		// becomes airlinesImageUrl + "ab.png"; replaceAll reads ".gif" as a pattern whose dot
		// matches any character, and a null argument throws NullPointerException.
		this.airlineImage = AirportAppState.airlinesImageUrl+airlineImage.replaceAll(".gif", ".png");
	}

	public void setAirlineName(String airlineName) {
		this.airlineName = airlineName;
	}

	public void setCarousel(String carousel) {
		this.carousel = carousel;
	}

	public void setCheckin(String checkin) {
		this.checkin = checkin;
	}

	public void setDestinationAr(String destinationAr) {
		this.destinationAr = destinationAr;
	}

	public void setDestinationEn(String destinationEn) {
		this.destinationEn = destinationEn;
	}

	public void setDestinationIata(String destinationIata) {
		this.destinationIata = destinationIata;
	}

	public void setEtad(String etad) {
		this.etad = etad;
	}

	public void setFlightLeg(String flightLeg) {
		this.flightLeg = flightLeg;
	}

	public void setFlightNumber(String flightNumber) {
		this.flightNumber = flightNumber;
	}

	public void setFlightType(String flightType) {
		this.flightType = flightType;
	}

	public void setGate(String gate) {
		this.gate = gate;
	}

	public void setOriginAr(String originAr) {
		this.originAr = originAr;
	}

	public void setOriginEn(String originEn) {
		this.originEn = originEn;
	}

	public void setOriginIata(String originIata) {
		this.originIata = originIata;
	}

	public void setRemarkAr(String remarkAr) {
		this.remarkAr = remarkAr;
	}

	public void setRemarkEn(String remarkEn) {
		this.remarkEn = remarkEn;
	}

	public void setStad(String stad) {
		this.stad = stad;
	}

}
