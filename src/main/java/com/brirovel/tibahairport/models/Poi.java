/*
 * Loads map points of interest from a JSON asset named by the caller, and orders them by name
 * through compareTo. getAllPois reads the asset as UTF-8, walks its "pois" array and builds one
 * Poi per entry from the nested "value" object, taking the first two numbers of "frameRect" as x
 * and y. Failure handling depends on the stage: an error before the array is read returns null,
 * while an error inside the loop returns the Poi objects built so far.
 */
package com.brirovel.tibahairport.models;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Poi implements Comparable<Poi>{


	private String name, picture, text, hasRestrict, extraWall, textAR;
	private int xCoordinate,yCoordinate;
	
	public static ArrayList<Poi> getAllPois(Activity activity, String mapName){
		
		// Stays null until the "pois" array has been read, so a null result means the asset could
		// not be opened or its top level not parsed.
		ArrayList<Poi> allPois=null;
		try {

			InputStream is = activity.getApplicationContext().getAssets()
					.open(mapName);

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is, "UTF-8"));
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			String json = sb.toString();

			// create json Object
			JSONObject jsonObj = new JSONObject(json);

			// create json array
			JSONArray nodeJson = jsonObj.getJSONArray("pois");

			// Created only after the array is found; an exception in the loop leaves this partly
			// filled list to be returned.
			allPois=new ArrayList<Poi>();
					
				for (int i = 0; i < nodeJson.length(); i++) {
					// Each array element must be an object holding the data under "value", such as
					// {"value":{"name":"Gate","frameRect":[120,45]}}; a missing "value" or
					// required key throws JSONException and ends the loop.
					JSONObject jsonRow = nodeJson.getJSONObject(i).getJSONObject("value");
					Poi temp=new Poi();
					
					temp.setName(jsonRow.getString("name"));
					temp.setPicture(jsonRow.getString("pic"));
					temp.setText(jsonRow.getString("text"));
					temp.setTextAR(jsonRow.getString("textAR"));
					// Only hasRestrict and extraWalls are optional: a missing hasRestrict becomes
					// "ENTRANCE" and a missing extraWalls becomes an empty string.
					temp.setHasRestrict(jsonRow.has("hasRestrict")?jsonRow.getString("hasRestrict"):"ENTRANCE");
					temp.setExtraWall(jsonRow.has("extraWalls")?jsonRow.getString("extraWalls"):"");
					// Only indexes 0 and 1 are read, so [120,45,...] gives x 120 and y 45, and any
					// later entries are ignored.
					JSONArray jsonCoordinates=jsonRow.getJSONArray("frameRect");
					temp.setxCoordinate(jsonCoordinates.getInt(0));
					temp.setyCoordinate(jsonCoordinates.getInt(1));
					allPois.add(temp);
				}
			

		} catch (IOException | JSONException e) {
			e.printStackTrace();
		}
		
		return allPois;
	}
	
	@Override
	public int compareTo(Poi another) {
		// Uses String.compareTo, which is case-sensitive: "Gate" sorts before "atm" because 'G'
		// (71) is less than 'a' (97).
		return name.compareTo(another.name);
	}
	public String getExtraWall() {
		return extraWall;
	}
	public String getHasRestrict() {
		return hasRestrict;
	}
	public String getName() {
		return name;
	}
	public String getPicture() {
		return picture;
	}
	public String getText() {
		return text;
	}
	public String getTextAR() {
		return textAR;
	}
	public int getxCoordinate() {
		return xCoordinate;
	}
	public int getyCoordinate() {
		return yCoordinate;
	}
	public void setExtraWall(String extraWall) {
		this.extraWall = extraWall;
	}
	public void setHasRestrict(String hasRestrict) {
		this.hasRestrict = hasRestrict;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public void setText(String text) {
		this.text = text;
	}
	public void setTextAR(String textAR) {
		this.textAR = textAR;
	}
	public void setxCoordinate(int xCoordinate) {
		this.xCoordinate = xCoordinate;
	}
	public void setyCoordinate(int yCoordinate) {
		this.yCoordinate = yCoordinate;
	}
	
	
	
}
