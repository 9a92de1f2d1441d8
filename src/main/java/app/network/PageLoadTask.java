/*
 * Fetches one static page by file name and cached version for the current language and airport,
 * and stores the result in AirportAppState's page cache under the requested file name. Success
 * needs both a 200 status and a true Result flag. A 200 reply with Result false returns 200 itself
 * rather than pageRequestCode, and any other status is returned unchanged.
 */
package app.network;

import android.app.Activity;

import com.brirovel.tibahairport.models.Page;

import java.io.InputStream;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

import app.navigation.LocaleUtils;
import app.util.AirportAppState;

public class PageLoadTask extends FlightRequestTask {

	private Activity currentactivity;
	private String pageFileName;
	private int currentVersion;

	public PageLoadTask(Activity currentactivity, String pageFileName, int currentVersion) {
		super();
		this.currentactivity = currentactivity;
		this.pageFileName = pageFileName;
		this.currentVersion = currentVersion;
	}

	@Override
	public HttpPost createRequest() {
		String url = AirportAppState.mobileAppUrl + "api/staticpages/GetDataForAndroidNew/" + pageFileName + "/" + currentVersion + "/" + LocaleUtils.getLanguage()
				+ "/" + AirportAppState.getCurrentAirport().getCode().toLowerCase().replace("\u0131", "i");

		return new HttpPost(url);
	}

	@Override
	public int parseResponse(InputStream clearInputStream, int statusCode) throws Exception {
		JSONObject json = parseJson(clearInputStream);
		if (statusCode == 200) {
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

				// The cache key is the requested name, not the FileName returned in the reply.
				AirportAppState.setCachedPage(pageFileName, newPage);

				return AirportAppState.pageRequestCode;
			}
		}

		return statusCode;
	}

}
