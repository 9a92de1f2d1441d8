package com.brirovel.tibahairport.models;

import java.io.Serializable;

/**
 * One augmented-reality point of interest. Every field is text as the server sends it: the id
 * and coordinates are parsed by their users, and a rate of "-1" means the point has none.
 */
public class Point implements Serializable {

	/**
	 * Only String fields, so serialization needs no other type. The ID is text too and must be
	 * parsed before numeric comparison.
	 */
	private String ID, latitude, longitude, title, titleAR, image, rate, webpage, webpageAR;

	public String getID() {
		return ID;
	}

	public String getImage() {
		return image;
	}

	/**
	 * Text, parsed by its users; null until set.
	 */
	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	/**
	 * Check for "-1" before parsing, since it marks a point without a rate.
	 */
	public String getRate() {
		return rate;
	}

	public String getTitle() {
		return title;
	}

	public String getTitleAR() {
		return titleAR;
	}

	/**
	 * Webpage and webpageAR are the English and Arabic addresses; either may be null.
	 */
	public String getWebpage() {
		return webpage;
	}

	public String getWebpageAR() {
		return webpageAR;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleAR(String titleAR) {
		this.titleAR = titleAR;
	}

	public void setWebpage(String webpage) {
		this.webpage = webpage;
	}

	public void setWebpageAR(String webpageAR) {
		this.webpageAR = webpageAR;
	}
}
