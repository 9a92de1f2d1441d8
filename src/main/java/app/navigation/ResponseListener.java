/*
 * Receives the JSON result of a JsonRequestTask, null on failure, with the label given to
 * configure.
 */
package app.navigation;

import org.json.JSONObject;

public interface ResponseListener {
    void onResult(JSONObject object,String label);
}
