package com.brirovel.tibahairport.models;

/**
 * One "other" search result from the server: a static page's id, title, subtitle and
 * description (HTML or a web address).
 */
public class Others {

	/**
	 * staticPageID is text here, while Page holds it as an int.
	 */
	private String staticPageID, title, subTitle, description;

	/**
	 * Holds either HTML or a web address; check which before showing it.
	 */
	public String getDescription() {
		return description;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getTitle() {
		return title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setStaticPageID(String staticPageID) {
		this.staticPageID = staticPageID;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
