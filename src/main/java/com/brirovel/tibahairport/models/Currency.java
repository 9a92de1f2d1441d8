/*
 * Maps a currency code to a display name in English or Arabic, and to a symbol, through two static
 * lookups. Separately, each instance holds one currency's quote strings. The static methods take
 * any code string and neither read nor set the instance fields, so currencyName is only what
 * setCurrencyName stored.
 */
package com.brirovel.tibahairport.models;

public class Currency {
	
	private String currencyCode;
	/**
	 * Quote values are kept as strings exactly as set, and nothing here parses or checks them.
	 */
	private String ask;
	private String bid;
	private String rate;
	private String currencyName;

	/**
	 * Matches the code exactly and case-sensitively against fifteen codes. An unknown code falls
	 * back to the US dollar names set at the top, so "XYZ" gives "US Dollar". A null code or lan
	 * throws NullPointerException.
	 */
	public static String getCurrencyName(String lan, String currencyCode) {
		String currencyName = "US Dollar";
		String arabicName = "الدولار الأمريكي";

		if (currencyCode.equals("USD")) {
			currencyName = "US Dollar";
			arabicName = "الدولار الأمريكي";
		} else if (currencyCode.equals("EUR")) {
			currencyName = "Euro";
			arabicName = "اليورو";
		} else if (currencyCode.equals("GBP")) {
			currencyName = "British Pound";
			arabicName = "جنيه بريطاني";
		} else if (currencyCode.equals("INR")) {
			currencyName = "Indian Rupee";
			arabicName = "روبية هندية";
		} else if (currencyCode.equals("AUD")) {
			currencyName = "Australian Dollar";
			arabicName = "دولار استرالي";
		} else if (currencyCode.equals("CAD")) {
			currencyName = "Canadian Dollar";
			arabicName = "الدولار الكندي";
		} else if (currencyCode.equals("SGD")) {
			currencyName = "Singapore Dollar";
			arabicName = "دولار سنغافورى";
		} else if (currencyCode.equals("CHF")) {
			currencyName = "Swiss Franc";
			arabicName = "الفرنك السويسري";
		} else if (currencyCode.equals("MYR")) {
			currencyName = "Malaysian Ringgit";
			arabicName = "رينغيت ماليزي";
		} else if (currencyCode.equals("JPY")) {
			currencyName = "Japanese Yen";
			arabicName = "الين الياباني";
		} else if (currencyCode.equals("CNY")) {
			currencyName = "Chinese Yuan Renminbi";   
			arabicName = "يوان صيني";
		} else if (currencyCode.equals("NZD")) {
			currencyName = "New Zealand Dollar";
			arabicName = "دولار نيوزيلندى";	
		} else if (currencyCode.equals("THB")) {
			currencyName = "Thai Baht";
			arabicName = "بات تايلندي";	
		} else if (currencyCode.equals("HUF")) {
			currencyName = "Hungarian Forint";
			arabicName = "فورنت مجري";	
		}else if (currencyCode.equals("AED")) {
			currencyName = "Emirati Dirham";
			arabicName = "إماراتي درهم";	
		}

		// Only the exact string "AR" selects Arabic, so "ar" or any other value returns the
		// English name.
		if (lan.equals("AR"))
			return arabicName;

		return currencyName;

	}

	/**
	 * Covers the same fifteen codes, and unknown codes fall back to "$". So AUD, CAD, SGD, NZD and
	 * any unrecognised code return the same symbol, and JPY and CNY share "¥". A null code throws
	 * NullPointerException.
	 */
	public static String getCurrencySymbol(String currencyCode) {
		String currencySymbol = "$";

		if (currencyCode.equals("USD")) {
			currencySymbol = "$";
		}
		else
			if (currencyCode.equals("EUR")) {
				currencySymbol = "€";
			} else if (currencyCode.equals("GBP")) {
				currencySymbol = "£";
			}
			else if (currencyCode.equals("INR")) {
				currencySymbol = "₹";
			} else if (currencyCode.equals("AUD")) {
				currencySymbol = "$";
			} else if (currencyCode.equals("CAD")) {
				currencySymbol = "$";
			} else if (currencyCode.equals("SGD")) {
				currencySymbol = "$";
			} else if (currencyCode.equals("CHF")) {
				currencySymbol = "CHF";
			} else if (currencyCode.equals("MYR")) {
				currencySymbol = "RM";
			} else if (currencyCode.equals("JPY")) {
				currencySymbol = "¥";
			} else if (currencyCode.equals("CNY")) {
				currencySymbol = "¥";
			} else if (currencyCode.equals("NZD")) {
				currencySymbol = "$";
			}else if (currencyCode.equals("AED")) {
				currencySymbol = "د.إ";
			}
			else if (currencyCode.equals("THB")) {
				currencySymbol = "฿";
			}
			else if (currencyCode.equals("HUF")) {
				currencySymbol = "Ft";
			}


		return currencySymbol;

	}

	public String getAsk() {
		return ask;
	}

	public String getBid() {
		return bid;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public String getCurrencyName() {
		return currencyName;
	}

	public String getRate() {
		return rate;
	}

	public void setAsk(String ask) {
		this.ask = ask;
	}

	public void setBid(String bid) {
		this.bid = bid;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}
	
	public void setRate(String rate) {
		this.rate = rate;
	}	 

}
