/*
 * Plain holder for one city's weather, kept as strings. Nothing is parsed or converted here, so
 * units and formats are whatever the weather request stored, e.g. tempMax "29.00" and sunrise in
 * HH:mm in RequestTest.
 */
package com.brirovel.tibahairport.models;

/**
 * The weather of one city: temperatures as the server sends them, the icon URL and the sunrise
 * and sunset times.
 */
public class Weather {

	/**
	 * Every value is a String, so a caller that needs a number parses it itself.
	 */
	private String temp, tempMin, tempMax, tempMain, tempDescription, icon, sunrise, sunset;

	public String getIcon() {
		return icon;
	}

	public String getSunrise() {
		return sunrise;
	}

	public String getSunset() {
		return sunset;
	}

	public String getTemp() {
		return temp;
	}

	public String getTempDescription() {
		return tempDescription;
	}

	public String getTempMax() {
		return tempMax;
	}

	public String getTempMin() {
		return tempMin;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setSunrise(String sunrise) {
		this.sunrise = sunrise;
	}

	public void setSunset(String sunset) {
		this.sunset = sunset;
	}

	public void setTemp(String temp) {
		this.temp = temp;
	}

	public void setTempDescription(String tempDescription) {
		this.tempDescription = tempDescription;
	}

	public void setTempMain(String tempMain) {
		this.tempMain = tempMain;
	}

	public void setTempMax(String tempMax) {
		this.tempMax = tempMax;
	}

	public void setTempMin(String tempMin) {
		this.tempMin = tempMin;
	}
}
