/*
 * Holds one tracked flight as plain text fields: code fills it through the setters and reads part
 * of it back through the getters. Because it implements Serializable and every field is a String,
 * a whole instance can be carried as one Serializable value, such as an Intent extra, with nothing
 * else to convert.
 */
package com.brirovel.tibahairport.models;

import java.io.Serializable;

/**
 * One tracked flight: airline, times and the two ends of its route with their coordinates
 * (latitude and longitude as the server's text). Every field is null until set.
 */
public class FlightTrack implements Serializable {

	/**
	 * Coordinates and times are kept as Strings, exactly as they were set, so any numeric use
	 * needs parsing first and has to cope with null or text that is not a number.
	 */
	private String afsKey, airlineIata, airlineIcao, airlineImage, airlineName, atad, categoryCode,
			destinationAr, destinationEn, destinationLatitude, destinationLongitude, etad, flightLeg,
			flightNumber, originAr, originEn, originLatitude, originLongitude, stad;

	public String getAirlineIata() {
		return airlineIata;
	}

	public String getAirlineName() {
		return airlineName;
	}

	public String getAtad() {
		return atad;
	}

	public String getDestinationAr() {
		return destinationAr;
	}

	public String getDestinationEn() {
		return destinationEn;
	}

	/**
	 * The latitude comes back as stored text, for example "24.55"; a caller needing a number
	 * parses it, and a null value fails that parse.
	 */
	public String getDestinationLatitude() {
		return destinationLatitude;
	}

	public String getDestinationLongitude() {
		return destinationLongitude;
	}

	public String getFlightNumber() {
		return flightNumber;
	}

	public String getOriginAr() {
		return originAr;
	}

	public String getOriginEn() {
		return originEn;
	}

	public String getOriginLatitude() {
		return originLatitude;
	}

	public String getOriginLongitude() {
		return originLongitude;
	}

	public String getStad() {
		return stad;
	}

	/**
	 * Each setter stores the value as given, with no trimming or checks, and passing null puts the
	 * field back in its unset state.
	 */
	public void setAfsKey(String afsKey) {
		this.afsKey = afsKey;
	}

	public void setAirlineIata(String airlineIata) {
		this.airlineIata = airlineIata;
	}

	public void setAirlineIcao(String airlineIcao) {
		this.airlineIcao = airlineIcao;
	}

	public void setAirlineImage(String airlineImage) {
		this.airlineImage = airlineImage;
	}

	public void setAirlineName(String airlineName) {
		this.airlineName = airlineName;
	}

	public void setAtad(String atad) {
		this.atad = atad;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	public void setDestinationAr(String destinationAr) {
		this.destinationAr = destinationAr;
	}

	public void setDestinationEn(String destinationEn) {
		this.destinationEn = destinationEn;
	}

	public void setDestinationLatitude(String destinationLatitude) {
		this.destinationLatitude = destinationLatitude;
	}

	public void setDestinationLongitude(String destinationLongitude) {
		this.destinationLongitude = destinationLongitude;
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

	public void setOriginAr(String originAr) {
		this.originAr = originAr;
	}

	public void setOriginEn(String originEn) {
		this.originEn = originEn;
	}

	public void setOriginLatitude(String originLatitude) {
		this.originLatitude = originLatitude;
	}

	public void setOriginLongitude(String originLongitude) {
		this.originLongitude = originLongitude;
	}

	public void setStad(String stad) {
		this.stad = stad;
	}
}
