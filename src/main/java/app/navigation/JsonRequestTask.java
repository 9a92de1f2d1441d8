/*
 * Performs one HTTP GET in the background and hands the parsed JSON object, with a caller-chosen
 * label, to a ResponseListener on the UI thread. configure must be called before execute:
 * doInBackground reads the url field set there, not its URL arguments, and onPostExecute calls the
 * listener set there. Errors at every step are caught and ignored, so the listener gets null
 * whenever the request, the read or the parse fails.
 */
package app.navigation;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class JsonRequestTask extends AsyncTask<URL, Integer, Long> {

    InputStream response = null;
    JSONObject result = null;
    String body = "";
    String url = "";
    String label;
    private ResponseListener listener;

    @Override
    protected Long doInBackground(URL... urls) {
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpGet request = new HttpGet(url);
            request.setHeader("Content-type", "application/json");
            response = httpClient.execute(request).getEntity().getContent();
        } catch (UnsupportedEncodingException | ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {

            // Builds the body by joining the lines without their line breaks. If the request
            // failed, response is null and this throws. The catch below swallows that, so body
            // stays empty and the JSON parse fails.
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    response, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null)
                sb.append(line);

            response.close();
            body = sb.toString();
        } catch (Exception e) {
        }
        try {
            result = new JSONObject(body);
        } catch (JSONException e1) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(Long result) {
        // Passes the result field rather than the Long parameter, which is always null.
        listener.onResult(this.result, label);
    }

    public void configure(ResponseListener listener, String url, String requestID) {
        this.listener = listener;
        this.url = url;
        this.label = requestID;
    }
}
