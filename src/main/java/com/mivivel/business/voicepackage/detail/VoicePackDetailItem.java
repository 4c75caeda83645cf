/*
 * One pack voice parsed from a JSON object; missing fields take the optInt and optString defaults,
 * and url doubles as its favorite key.
 */
package com.mivivel.business.voicepackage.detail;

import org.json.JSONObject;

/**
 * 语音包里的一条声音。
 */
public class VoicePackDetailItem {
    public int id;
    public String url;
    public String title;

    public VoicePackDetailItem(JSONObject json) {
        id = json.optInt("id");
        url = json.optString("url");
        title = json.optString("title");
    }
}
