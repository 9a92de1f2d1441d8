/*
 * Callback that receives a downloaded JSON object together with its fromWhere tag.
 */
package com.brirovel.tibahairport.components;

import org.json.JSONObject;

public interface JsonDownloadListener {
    public void onJsonDownloadFinished(JSONObject jsonObject, String fromWhere);

}
