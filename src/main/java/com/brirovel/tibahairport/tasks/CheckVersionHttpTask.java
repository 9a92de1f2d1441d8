package com.brirovel.tibahairport.tasks;

import android.app.Activity;

import com.brirovel.tibahairport.core.TibahMobileManager;
import com.brirovel.tibahairport.models.Page;
import com.brirovel.tibahairport.models.TibahMobileResult;

import java.io.InputStream;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

/**
 * Asks the server whether a static page is newer than currentVersion and stores the new page data
 * if so.
 */
public class CheckVersionHttpTask extends HttpTask {

	private Activity currentactivity;
	private String pageFileName;
	private int currentVersion;
	private TibahMobileResult tibahMobileResult;

	public CheckVersionHttpTask(Activity currentactivity, String pageFileName, int currentVersion) {
		super();
		this.currentactivity = currentactivity;
		this.pageFileName = pageFileName;
		this.currentVersion = currentVersion;
	}

	@Override
	public HttpPost createHttpUriRequest() {
		// The current version goes into the path, so the server decides whether an update exists.
		String url = TibahMobileManager.MAIN_APP_URL + "api/staticpages/GetDataForAndroidNew/" + pageFileName + "/" + currentVersion + "/" + TibahMobileManager.getApplicationLanguage()
				+ "/" + TibahMobileManager.getSelectedAirport().getCode().toLowerCase().replace("\u0131", "i");

		return new HttpPost(url);
	}

	@Override
	public int processResponseBody(InputStream clearInputStream, int statusCode) throws Exception {
		JSONObject json = parseJsonFromInputStream(clearInputStream);
		if (statusCode == TibahMobileManager.TIBAH_MOBILE_PER_PAGE_SUCCESS_CODE) {
			// A success status with Result false is reported as the raw status, meaning the page
			// needs no update.
			if (json.getBoolean("Result") == true) {
				JSONObject jsonPages = json.getJSONObject("StaticPages");
				int staticPageID = jsonPages.getInt("StaticPageId");
				String title = jsonPages.getString("Title");
				String subtitle = jsonPages.getString("SubTitle");
				String fileName = jsonPages.getString("FileName");
				String description = jsonPages.getString("Description");
				int versionNumber = jsonPages.getInt("VersionNumber");
				String headerImageForPhone = jsonPages.getString("HeaderImageForPhone");
				String headerImageForTablet = jsonPages.getString("HeaderImageForTablet");

				Page newPage = new Page();
				newPage.setStaticPageID(staticPageID);
				newPage.setTitle(title);
				newPage.setSubtitle(subtitle);
				newPage.setFileName(fileName);
				newPage.setVersionNumber(versionNumber);
				newPage.setDescription(description);
				newPage.setHeaderImageForPhone(headerImageForPhone);
				newPage.setHeaderImageForTablet(headerImageForTablet);

				// The stored page is replaced only after every field has parsed; a missing key
				// throws before anything is stored.
				TibahMobileManager.updatePageData(newPage);

				return TibahMobileManager.TIBAH_MOBILE_PER_PAGE_UPDATED_CODE;
			}
		}

		return statusCode;
	}

	public TibahMobileResult getTibahMobileResult() {
		return tibahMobileResult;
	}

}
