/*
 * Keeps one growing list of an anchor's voice-pack entries, filled one page at a time from the
 * server. request() fetches page 0 and replaces the list; nextPage() fetches the page after the
 * last one that parsed and appends to it. The callback gives no result, so callers read getItems()
 * afterwards and compare its size to see whether anything new arrived.
 */
package com.mivivel.business.web.loader;

import android.content.Context;

import com.mivivel.business.voicepackage.anchor.VoicePackAnchorItem;
import com.mivivel.business.voicepackage.detail.VoicePackDetailItem;
import com.mivivel.business.web.Api;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * 分页加载主播的语音包声音，每页 10 条；回调在主线程，失败时也回调。
 */
public class VoicePackDetailLoader {
    private static final int PAGE_SIZE = 10;

    private final int anchorId;
    private final ArrayList<VoicePackDetailItem> items = new ArrayList<>();
    private int page = 0;

    public VoicePackDetailLoader(Context context, VoicePackAnchorItem anchor) {
        // A null anchor gives anchorId 0, and that 0 is still sent in every request.
        anchorId = anchor == null ? 0 : anchor.id;
    }

    public void request(Runnable done) {
        load(0, done);
    }

    public void nextPage(Runnable done) {
        load(page + 1, done);
    }

    private void load(int target, Runnable done) {
        Api.get("voicepack/detail?anchorId=" + anchorId + "&page=" + target + "&size=" + PAGE_SIZE, body -> {
            if (body != null) {
                try {
                    JSONArray array = new JSONArray(body);
                    // Only page 0 clears the list, so a fresh request replaces old data while
                    // later pages add after it.
                    if (target == 0) {
                        items.clear();
                    }
                    for (int i = 0; i < array.length(); i++) {
                        items.add(new VoicePackDetailItem(array.getJSONObject(i)));
                    }
                    // page changes only after the whole array has parsed. After a failed nextPage
                    // it keeps its old value, so the next call asks for the same page again.
                    page = target;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            done.run();
        });
    }

    public ArrayList<VoicePackDetailItem> getItems() {
        return items;
    }

    public int getPageSize() {
        return PAGE_SIZE;
    }
}
