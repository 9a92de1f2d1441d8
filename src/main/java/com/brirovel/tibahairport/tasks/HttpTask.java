/*
 * Runs one HTTP request per task on a background thread and maps the outcome to an integer result
 * code. perform() gets the request from the subclass's createHttpUriRequest(), checks the network
 * through the static current activity, and executes the request with 10-second connect and read
 * timeouts. It then passes the body and status to the subclass's processResponseBody(). When the
 * static flight-info flag is on, the body is first read into a string, stripped of its SOAP
 * wrapper and turned back into a stream. cancel() and perform() share the request field under the
 * task's lock, so a cancel can abort a request already in flight.
 */
package com.brirovel.tibahairport.tasks;

import android.annotation.SuppressLint;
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

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public abstract class HttpTask extends Task {

    /**
     * Set only while perform() runs and cleared on every exit path, so cancel() aborts only a live
     * request.
     */
    private HttpUriRequest httpPost;
    private String error = "";
    private int httpStatusCode = 0;
    public static ConnectivityManager mConnectivityManager;
    public static NetworkInfo mNetworkInfo;
    /**
     * The flag is static, so setting it through setIsFlightInfoParser on one task applies to every
     * HttpTask that runs after that.
     */
    public static boolean isFlightInfoParser = false, isNetError;
    public static Activity currentActivity;

    public HttpTask() {
    }

    /**
     * Takes the same lock as the request creation in perform(). Either perform() sees the
     * cancellation and returns TASK_RESULT_CANCELLED, or this method sees the new request and
     * aborts it; in both cases onCancelled reports TASK_RESULT_CANCELLED to the observer.
     */
    public void cancel() {
        synchronized (this) {
            if (httpPost != null)
                httpPost.abort();

            this.cancel(true);
        }
    }

    @SuppressLint("MissingPermission")
    @Override
    public int perform() {

        int RETURN_VALUE;
        DefaultHttpClient httpClient = null;

        HttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
        HttpConnectionParams.setSoTimeout(httpParameters, 10000);
        httpClient = new DefaultHttpClient(httpParameters);

        synchronized (this) {
            if (isCancelled())
                return TASK_RESULT_CANCELLED;

            httpPost = createHttpUriRequest();
        }

        try {

            isNetError = false;
            // setCurrentActivity must have run first. If the static activity is null, the
            // NullPointerException is caught by the general handler below and the task returns
            // TASK_RESULT_FAILED.
            mConnectivityManager = (ConnectivityManager) getCurrentActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            // With no active or connecting network the request is never sent, and the result is
            // TASK_RESULT_CONNECTION_PROBLEM.
            if (mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting()) {
                HttpResponse response = httpClient.execute(httpPost);
                httpStatusCode = response.getStatusLine().getStatusCode();
                // flightInfoParser isteğine text olarak cevap döndüğünden dolayı gelen stringin ayıklanıp stream'e çevrilmesi gerekmektedir. (Flight info parser bölümü)
                RETURN_VALUE = processResponseBody(
                        checkIsFlightInfoParser() ? getClearInputStream(getStringFromInputStream(response.getEntity().getContent())) : response.getEntity().getContent(),
                        httpStatusCode);
            } else {
                RETURN_VALUE = TASK_RESULT_CONNECTION_PROBLEM;
            }

            httpPost = null;

            return RETURN_VALUE;

        } catch (SocketTimeoutException e) {
            httpPost = null;
            return TASK_RESULT_TIMEOUT;
        } catch (TimeoutException e) {
            httpPost = null;
            return TASK_RESULT_TIMEOUT;
        } catch (ConnectTimeoutException e) {
            this.error = e.getMessage();
        } catch (Exception e) {
            this.error = e.getMessage();
        } finally {
            // Runs on every path, including the early returns, so the client created for each call
            // releases its connections.
            httpClient.getConnectionManager().shutdown();
        }

        httpPost = null;
        return TASK_RESULT_FAILED;
    }

    abstract public HttpUriRequest createHttpUriRequest();

    abstract public int processResponseBody(InputStream responseBody, int httpStatusCode) throws Exception;

    protected void onProgressUpdate(Integer... values) {
    }

    /**
     * Joins the lines without separators and parses them as one JSON object. Returns null when
     * reading or parsing fails, and closes the given stream in every case.
     */
    public JSONObject parseJsonFromInputStream(InputStream responseInputStream) {
        JSONObject jObj = null;

        InputStreamReader isr = null;

        try {

            isr = new InputStreamReader(responseInputStream);

            BufferedReader reader = null;
            try {

                reader = new BufferedReader(isr);
                StringBuilder sb = new StringBuilder();
                String line = null;

                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }

                jObj = new JSONObject(sb.toString());

            } catch (Exception e) {

            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {

                    }
                }
            }

        } finally {
            if (isr != null) {
                try {
                    isr.close();
                } catch (IOException e) {

                }
            }
            if (responseInputStream != null) {
                try {
                    responseInputStream.close();
                } catch (IOException e) {

                }
            }
        }

        return jObj;
    }

    /**
     * Reads the whole stream into one string with the line breaks removed. On a read error it
     * returns whatever was read before the error.
     */
    private static String getStringFromInputStream(InputStream inStream) {
        StringBuilder value = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inStream));
            String line;
            while ((line = reader.readLine()) != null) {
                value.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return  value.toString();
    }

    public static InputStream getClearInputStream(String inStream) {
        // Strips the fixed SOAP envelope prefix and suffix of the two flight list responses, then
        // unescapes &amp; and &quot;. Only these exact literal strings are removed, so any change
        // in namespace or spacing leaves the envelope in place.
        String returnStream = inStream != null ? inStream.replace("</return></ns2:getCurrentFlightListResponse></soap:Body></soap:Envelope>", "")
                .replace("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:getCurrentFlightListResponse xmlns:ns2=\"http://services.ws.fi.tav.aero\"><return>", "")
                .replace("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><ns2:getListResponse xmlns:ns2=\"http://services.ws.fi.tav.aero\"><return>", "")
                .replace("</return></ns2:getListResponse></soap:Body></soap:Envelope>", "").replace("&amp;", "&").replace("&quot;", "\"") : inStream;
        return new ByteArrayInputStream(returnStream.getBytes());
    }

    public void setCurrentActivity(Activity currentActivity){
        this.currentActivity = currentActivity;
    }

    public boolean checkIsFlightInfoParser() {
        return isFlightInfoParser;
    }

    public void setIsFlightInfoParser(boolean isFlightInfoParser) {
        this.isFlightInfoParser = isFlightInfoParser;
    }

    public Activity getCurrentActivity(){
        return currentActivity;
    }

}
