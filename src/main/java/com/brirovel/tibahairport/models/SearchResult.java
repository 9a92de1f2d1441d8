/*
 * Carries one typed bucket of search results. None of the four lists is initialised, so each
 * getter returns null until its setter has run, and a reader chooses which list to read from
 * getSearchResultType.
 */
package com.brirovel.tibahairport.models;

import java.util.ArrayList;

import app.map.SearchResultType;

/**
 * One group of search results: its type, the number of entries and the list that type uses
 * (flights, pages, tools or others).
 */
public class SearchResult {

	private SearchResultType searchResultType;
	/**
	 * count is a field of its own and is not computed from any list's size, so whoever fills the
	 * result sets both the list and the count.
	 */
	private int count;
	private ArrayList<Flight> flights;
	private ArrayList<SearchedPage> pages;
	private ArrayList<SearchedTool> tools;
	private ArrayList<Others> others;

	public int getCount() {
		return count;
	}

	public ArrayList<Flight> getFlights() {
		return flights;
	}

	public ArrayList<Others> getOthers() {
		return others;
	}

	public ArrayList<SearchedPage> getPages() {
		return pages;
	}

	public SearchResultType getSearchResultType() {
		return searchResultType;
	}

	public ArrayList<SearchedTool> getTools() {
		return tools;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setFlights(ArrayList<Flight> flights) {
		this.flights = flights;
	}

	public void setOthers(ArrayList<Others> others) {
		this.others = others;
	}

	public void setPages(ArrayList<SearchedPage> pages) {
		this.pages = pages;
	}

	public void setSearchResultType(SearchResultType searchResultType) {
		this.searchResultType = searchResultType;
	}

	public void setTools(ArrayList<SearchedTool> tools) {
		this.tools = tools;
	}
}
