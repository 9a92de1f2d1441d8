package com.brirovel.tibahairport.models;

/**
 * One guide page found by the home search: its group's name as title, the entry's name as
 * subtitle, the link id it opens and the group's icon file name.
 */
public class SearchedPage {

	/**
	 * Plain holder: nothing here checks or defaults a field, so each stays null until its setter
	 * runs.
	 */
	private String title, subTitle, linkID, icon;

	public String getIcon() {
		return icon;
	}

	public String getLinkID() {
		return linkID;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public String getTitle() {
		return title;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setLinkID(String linkID) {
		this.linkID = linkID;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
