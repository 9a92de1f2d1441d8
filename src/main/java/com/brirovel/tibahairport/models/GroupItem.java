package com.brirovel.tibahairport.models;

import android.app.Activity;

import java.util.ArrayList;

import app.util.AirportAppState;

/**
 * One menu group with a link id, Arabic and English names, an icon file name (such as
 * "home.png", looked up as a drawable without ".png"), comma-separated search tags and its child
 * entries. A group without children is a link of its own.
 */
public class GroupItem {

	private String linkID;
	private String nameAR;
	private String nameEN;
	private String icon;
	/**
	 * One string holding all the tags; split it on commas to match a single tag.
	 */
	private String tag;
	/**
	 * Starts empty and has no setter, so entries are added to the returned list itself.
	 */
	private ArrayList<ChildItem> childItems = new ArrayList<ChildItem>();

	/**
	 * The tools menu is part of the menu data AirportAppState holds (the bundled copy until the
	 * server's has been read), so the activity is not needed to build it.
	 */
	public static ArrayList<GroupItem> getToolsGroupItems(Activity activity) {
		return AirportAppState.getToolItems();
	}

	public ArrayList<ChildItem> getChildItems() {
		return childItems;
	}

	public String getIcon() {
		return icon;
	}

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

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setLinkID(String linkID) {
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
