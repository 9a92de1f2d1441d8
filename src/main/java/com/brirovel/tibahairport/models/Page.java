/*
 * Holds one static page as the page request parses it, with no logic of its own.
 * AirportAppState.getCachedPage returns it by file name, and its version decides whether the
 * server's copy replaces the cached one.
 */
package com.brirovel.tibahairport.models;

/**
 * One static page: its title, HTML description, header image and the version the server last
 * sent for its file name.
 */
public class Page {

	/**
	 * fileName is the key a page is requested and cached under, e.g. "terms" in the page request
	 * tests.
	 */
	private String title, subtitle, description, fileName, headerImageForPhone, headerImageForTablet;
	/**
	 * versionNumber starts at 0; PageLoadTask given 0 fetches and caches the page whenever the
	 * server's version is above 0, while passing the cached version back gets plain 200 and stores
	 * nothing.
	 */
	private int versionNumber, staticPageID;

	public String getDescription() {
		return description;
	}

	public String getFileName() {
		return fileName;
	}

	public String getHeaderImageForPhone() {
		return headerImageForPhone;
	}

	public String getTitle() {
		return title;
	}

	public int getVersionNumber() {
		return versionNumber;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setHeaderImageForPhone(String headerImageForPhone) {
		this.headerImageForPhone = headerImageForPhone;
	}

	public void setHeaderImageForTablet(String headerImageForTablet) {
		this.headerImageForTablet = headerImageForTablet;
	}

	public void setStaticPageID(int staticPageID) {
		this.staticPageID = staticPageID;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setVersionNumber(int versionNumber) {
		this.versionNumber = versionNumber;
	}
}
