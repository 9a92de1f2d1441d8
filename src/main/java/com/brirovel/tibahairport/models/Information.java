/*
 * Holds one informational message: EN and AR title and description text, an id, active and
 * always-on-start flags and a display count. It has only getters and setters, so booleans start
 * false, ints start 0 and strings null until set.
 */
package com.brirovel.tibahairport.models;

public class Information {

	private String titleEN, titleAR, descriptionEN, descriptionAR;
	private boolean isActive,displayAlwaysOnStart;
	private int id, displayCount;

	public String getDescriptionAR() {
		return descriptionAR;
	}

	public String getDescriptionEN() {
		return descriptionEN;
	}

	public int getDisplayCount() {
		return displayCount;
	}

	public int getId() {
		return id;
	}

	public String getTitleAR() {
		return titleAR;
	}

	public String getTitleEN() {
		return titleEN;
	}

	public boolean isActive() {
		return isActive;
	}

	public boolean isDisplayAlwaysOnStart() {
		return displayAlwaysOnStart;
	}

	public void setActive(boolean isActive) {
		this.isActive = isActive;
	}

	/**
	 * Both description setters take a parameter named description; which field is written depends
	 * only on the method called.
	 */
	public void setDescriptionAR(String description) {
		this.descriptionAR = description;
	}

	public void setDescriptionEN(String description) {
		this.descriptionEN = description;
	}

	public void setDisplayAlwaysOnStart(boolean displayAlwaysOnStart) {
		this.displayAlwaysOnStart = displayAlwaysOnStart;
	}

	public void setDisplayCount(int displayCount) {
		this.displayCount = displayCount;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setTitleAR(String title) {
		this.titleAR = title;
	}

	public void setTitleEN(String title) {
		this.titleEN = title;
	}

}
