package com.brirovel.tibahairport.models;

/**
 * One point category with English and Arabic names and whether the user has it checked.
 */
public class Category {

	/**
	 * Both names stay null until set.
	 */
	private String name, nameAR;
	/**
	 * Starts false, so a new category is unchecked.
	 */
	private boolean isChecked;

	public boolean getIsChecked() {
		return isChecked;
	}

	public String getName() {
		return name;
	}

	public String getNameAR() {
		return nameAR;
	}

	public void setIsChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNameAR(String nameAR) {
		this.nameAR = nameAR;
	}
}
