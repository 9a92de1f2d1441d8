/*
 * Plain data holder for an item with Arabic and English names, a link id, a tag and a guide flag,
 * set and read through unchecked accessors.
 */
package com.brirovel.tibahairport.models;

public class ChildItem {
	
	private String linkID;
	private String nameAR;
	private String nameEN;
	private String tag;
	private boolean isGuide;
	
	public String getLinkID() {
		return linkID;
	}
	public String getNameAR() {
		return nameAR;
	}
	public String getNameEN() {
		return nameEN;
	}
	public String getTag() {
		return tag;
	}
	public boolean isGuide() {
		return isGuide;
	}
	
	public void setGuide(boolean isGuide) {
		this.isGuide = isGuide;
	}
	/**
	 * Sets linkID, which is read back by getLinkID despite the different case in the names.
	 */
	public void setLinkid(String linkID) {
		this.linkID = linkID;
	}
	public void setNameAR(String nameAR) {
		this.nameAR = nameAR;
	}
	public void setNameEN(String nameEN) {
		this.nameEN = nameEN;
	}
	public void setTag(String tag) {
		this.tag = tag;
	}	
	
}
