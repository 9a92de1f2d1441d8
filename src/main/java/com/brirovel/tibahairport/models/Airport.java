/*
 * Models one airport and loads the airport list from the bundled airports.json asset.
 * getAllAirpots reads the whole file into a string, takes its "airports" array and copies nine
 * string keys of each entry into a new Airport through the setters. The color string is stored as
 * it is and is also parsed into a packed int by setRGBCode. The loader does not fill the weather
 * and background fields, so they stay null or 0 until their setters are called.
 */
package com.brirovel.tibahairport.models;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Color;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Airport {

	/**
	 * Holds the raw "r,g,b" text, while rgbCode holds the packed int that setRGBCode derives from
	 * it. setColor alone does not update rgbCode.
	 */
	private String color;
	
	private int rgbCode;
	private String cityNameAR;
	private String cityNameEN;
	
	private String airportName;
	
	private String fullairportNameAR;
	private String fullairportNameEN;
	
	/**
	 * Coordinates are kept as the raw strings from the asset, and nothing here checks that they
	 * are numeric.
	 */
	private String longitude;
	private String latitude;
	
	private int weatherDegree;
	private String weatherIcon;
	
	private String code;

	private String backgroundImageUrl;
	private String backgroundImageVersion;

	/**
	 * Returns null when the asset cannot be opened or the text is not a JSON object with an
	 * "airports" array. If a later entry fails, for example because a key is missing, the
	 * JSONException ends the loop and the entries read before it are returned.
	 */
	public static ArrayList<Airport> getAllAirpots(Activity _activity) {

		ArrayList<Airport> airports = null;
		
		try {

			AssetManager manager = _activity.getApplicationContext()
					.getAssets();

			InputStream from = manager.open("airports.json");

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					from, "UTF-8"));

			StringBuilder builder = new StringBuilder();
			String line, json = null;
			while ((line = reader.readLine()) != null) {
				builder.append(line);
			}
			reader.close();

			json = builder.toString();

			
			JSONObject jsonObject = new JSONObject(json);
			JSONArray array = jsonObject.getJSONArray("airports");
								
			airports = new ArrayList<>();
			
			for (int i=0;i<array.length();i++)
			{				
				JSONObject object = array.getJSONObject(i);
				
				String airportName = object.getString("airportName");				
				String fullairportNameAR = object.getString("fullairportNameAR");
				String fullairportNameEN = object.getString("fullairportNameEN");				
				String cityNameAR = object.getString("cityNameAR");
				String cityNameEN = object.getString("cityNameEN");								
				String code = object.getString("code");
				String color = object.getString("color");		
				String latitude = object.getString("latitude");
				String longitude = object.getString("longitude");		

				
				Airport airport = new Airport();
				airport.setAirportName(airportName);
				airport.setFullairportNameAR(fullairportNameAR);
				airport.setFullairportNameEN(fullairportNameEN);
				airport.setCityNameAR(cityNameAR);
				airport.setCityNameEN(cityNameEN);
				airport.setCode(code);
				airport.setColor(color);
				// The same color string feeds both fields. A parse failure in setRGBCode is a
				// runtime exception that the catch below does not handle, so it leaves this
				// method.
				airport.setRGBCode(color);
				airport.setLatitude(latitude);
				airport.setLongitude(longitude);
				
				airports.add(airport);
				
			}			

		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}

		return airports;
	}

	public String getAirportName() {
		return airportName;
	}

	public String getBackgroundImageUrl() {
		return backgroundImageUrl;
	}

	public String getBackgroundImageVersion() {
		return backgroundImageVersion;
	}

	public String getCityNameAR() {
		return cityNameAR;
	}

	public String getCityNameEN() {
		return cityNameEN;
	}

	public String getCode() {
		return code;
	}

	public String getColor() {
		return color;
	}

	public String getFullairportNameAR() {
		return fullairportNameAR;
	}

	public String getFullairportNameEN() {
		return fullairportNameEN;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public int getRGBCode() {
		return rgbCode;
	}

	public int getWeatherDegree() {
		return weatherDegree;
	}

	public String getWeatherIcon() {
		return weatherIcon;
	}


	public void setAirportName(String airportName) {
		this.airportName = airportName;
	}

	public void setBackgroundImageUrl(String backgroundImageUrl) {
		this.backgroundImageUrl = backgroundImageUrl;
	}

	public void setBackgroundImageVersion(String backgroundImageVersion) {
		this.backgroundImageVersion = backgroundImageVersion;
	}

	public void setCityNameAR(String cityNameAR) {
		this.cityNameAR = cityNameAR;
	}

	public void setCityNameEN(String cityNameEN) {
		this.cityNameEN = cityNameEN;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setFullairportNameAR(String fullairportNameAR) {
		this.fullairportNameAR = fullairportNameAR;
	}

	public void setFullairportNameEN(String fullairportNameEN) {
		this.fullairportNameEN = fullairportNameEN;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	/**
	 * Expects at least three comma-separated integers with no spaces, so "255,128,0" gives
	 * Color.rgb(255, 128, 0), which is 0xFFFF8000 with full alpha. Fewer than three parts throws
	 * ArrayIndexOutOfBoundsException, and a non-integer part throws NumberFormatException. The
	 * color field itself is not changed here.
	 */
	public void setRGBCode(String color) {
		String[] temp = color.split(",");

		int r = Integer.parseInt(temp[0]);
		int g = Integer.parseInt(temp[1]);
		int b = Integer.parseInt(temp[2]);

		
		rgbCode = Color.rgb(r, g, b);
	}

	public void setWeatherDegree(int weatherDegree) {
		this.weatherDegree = weatherDegree;
	}

	public void setWeatherIcon(String weatherIcon) {
		this.weatherIcon = weatherIcon;
	}

}
