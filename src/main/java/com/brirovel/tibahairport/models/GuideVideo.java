/*
 * Holds four video URL strings, one for each pairing of phone or tablet with the AR or EN suffix.
 * The class only stores and returns them; each stays null until its setter is called, and no value
 * is checked.
 */
package com.brirovel.tibahairport.models;

public class GuideVideo {

	private String videoUrlForAndroidPhoneAR;
	private String videoUrlForAndroidPhoneEN;
	private String videoUrlForAndroidTabletAR;
	private String videoUrlForAndroidTabletEN;
	
	
	public String getVideoUrlForAndroidPhoneAR() {
		return videoUrlForAndroidPhoneAR;
	}
	public String getVideoUrlForAndroidPhoneEN() {
		return videoUrlForAndroidPhoneEN;
	}
	public String getVideoUrlForAndroidTabletAR() {
		return videoUrlForAndroidTabletAR;
	}
	public String getVideoUrlForAndroidTabletEN() {
		return videoUrlForAndroidTabletEN;
	}
	/**
	 * Each setter stores the given string unchanged, null included.
	 */
	public void setVideoUrlForAndroidPhoneAR(String videoUrlForAndroidPhoneAR) {
		this.videoUrlForAndroidPhoneAR = videoUrlForAndroidPhoneAR;
	}
	public void setVideoUrlForAndroidPhoneEN(String videoUrlForAndroidPhoneEN) {
		this.videoUrlForAndroidPhoneEN = videoUrlForAndroidPhoneEN;
	}
	public void setVideoUrlForAndroidTabletAR(String videoUrlForAndroidTabletAR) {
		this.videoUrlForAndroidTabletAR = videoUrlForAndroidTabletAR;
	}
	public void setVideoUrlForAndroidTabletEN(String videoUrlForAndroidTabletEN) {
		this.videoUrlForAndroidTabletEN = videoUrlForAndroidTabletEN;
	}
	
	
}
