/*
 * Base for the app's HTTP tasks: runs one request on the AsyncTask background thread and turns its
 * outcome into an integer code. runRequest gets the request from the subclass's createRequest,
 * checks connectivity through the shared Activity, and executes the request with 10-second
 * timeouts. It can optionally strip a SOAP envelope from the body, then hands the stream and
 * status to the subclass's parseResponse. Failures become fixed codes: 9999 cancelled, 9004 no
 * network, 9003 socket timeout, 9001 any other exception. Several fields are static, so every task
 * instance shares the Activity, the network state and the unescapeXml switch.
 */
package app.network;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeoutException;

import org.json.JSONException;
import org.json.JSONObject;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.client.HttpClient;

public abstract class FlightRequestTask extends ProgressRequestTask {

    /**
     * Holds the message of the last exception that ended runRequest with 9001.
     */
    private String errorMessage = "";
    private int statusCode = 0;
    /**
     * Static, so the value set through setActivity on any task is the one every task uses for its
     * connectivity check; if it is null, runRequest throws inside its try and returns 9001.
     */
    public static Activity activity;

    private HttpUriRequest request;

    public static ConnectivityManager connectivityManager;
    public static NetworkInfo networkInfo;
    public static boolean connectionChecked = false;



    /**
     * Receives the raw or envelope-stripped body and the HTTP status; its return value becomes the
     * task's result code, and an exception thrown here ends in 9001.
     */
    public abstract int parseResponse(InputStream content, int statusCode) throws Exception;

    public abstract HttpUriRequest createRequest();


    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    /**
     * Reads the whole stream as UTF-8, joining lines without separators, and parses it as one JSON
     * object. It returns null for unreadable or non-JSON content. The passed stream is closed in
     * every case, so callers cannot read it again.
     */
    public JSONObject parseJson(InputStream content) {
        BufferedReader reader = null;
        InputStreamReader input = null;
        StringBuilder builder = null;
        JSONObject root = null;

        try {
            input = new InputStreamReader(content, "utf-8");
            reader = new BufferedReader(input);
            builder = new StringBuilder();
            String s;
            while ((s = reader.readLine()) != null) {
                builder.append(s);
            }

            root = new JSONObject(builder.toString());
        } catch (Exception e) {
            // unreadable or invalid content leaves the result null
        } finally {
            try {
                if (reader != null)
                    reader.close();
            } catch (IOException io) {

            }

            try {
                if (input != null)
                    input.close();
            } catch (IOException io) {

            }

            try {
                if (content != null)
                    content.close();
            } catch (IOException io) {

            }
        }

        return root;
    }

    @Override
    public int runRequest() {
        HttpParams httpParams = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);
        HttpClient client = new DefaultHttpClient(httpParams);

        // Checking cancellation and creating the request under the task's lock keeps a cancelled
        // task from building a request; a task cancelled at this point returns 9999 without
        // touching the network.
        synchronized (this) {
            if (isCancelled())
                return 9999;
            request = createRequest();
        }

        try {
            connectionChecked = false;
            // A null or disconnected active network skips the request and returns 9004.
            connectivityManager = (ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            networkInfo = connectivityManager.getActiveNetworkInfo();

            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                HttpResponse response = client.execute(request);
                statusCode = response.getStatusLine().getStatusCode();
                // With unescapeXml on, the whole body is read into a string, stripped of its SOAP
                // wrapper and wrapped in a new stream; otherwise the live entity stream goes
                // straight to parseResponse.
                InputStream content = isUnescapeXml() ? soapToStream(readStream(response.getEntity().getContent()))
                        : response.getEntity().getContent();
                int respCode = parseResponse(content, statusCode);
                request = null;
                return respCode;
            } else {
                request = null;
                return 9004;
            }
        } catch (SocketTimeoutException e) {
            request = null;
            return 9003;
        } catch (TimeoutException e) {
            request = null;
            return 9003;
        } catch (ConnectTimeoutException e) {
            errorMessage = e.getMessage();
        } catch (Exception e) {
            errorMessage = e.getMessage();
        }
        // ConnectTimeoutException and all other exceptions keep their message in errorMessage and end
        // here with 9001.
        request = null;
        return 9001;
    }

    /**
     * Removes only these exact envelope strings for the two response types. Any other spacing or
     * prefix leaves the wrapper in place. Only &amp; and &quot; are decoded.
     */
    public static InputStream soapToStream(String response) {

        String payload = response.replace("</return></ns2:getCurrentFlightListResponse></soap:Body></soap:Envelope>","");
        payload = payload.replace("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:getCurrentFlightListResponse xmlns:ns2=\"http://services.ws.fi.tav.aero\"><return>","");

        payload = payload.replace("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:getListResponse xmlns:ns2=\"http://services.ws.fi.tav.aero\"><return>","");
        payload = payload.replace("</return></ns2:getListResponse></soap:Body></soap:Envelope>","");

        // Unescape XML entities
        payload = payload.replace("&amp;", "&");
        payload = payload.replace("&quot;", "\"");

        // getBytes encodes with the platform default charset.
        return new ByteArrayInputStream(payload.getBytes());
    }

    /**
     * Reads the stream as UTF-8 into one string with line breaks dropped; an IOException keeps
     * whatever was read so far.
     */
    private static String readStream(InputStream in) {
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {
            reader = new BufferedReader(new InputStreamReader(in, "utf-8"));
            String line = "";
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {e.printStackTrace();} finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return builder.toString();
    }

    public void setUnescapeXml(boolean unescapeXml) {
        // Writes the static field, so the setting stays in effect for every later task until it is
        // changed.
        FlightRequestTask.unescapeXml = unescapeXml;
    }

    public boolean isUnescapeXml() {
        return unescapeXml;
    }

    public static boolean unescapeXml = false;
}
