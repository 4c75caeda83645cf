/*
 * Persists and loads cached lists as JSON array text in the multi-process InterProcessKV MMKV
 * store, the same store AuthState and ActivationCodeHelper use. Every getter goes through read,
 * which returns null when the key was never written or the text is not a valid array, so callers
 * can tell nothing cached (null) from an empty list. Only setFavorite writes, and VoiceListAdapter
 * reads favorite_details back to mark its rows.
 */
package com.mivivel.business.cache;

import com.mivivel.business.dub.MadeVoiceItem;
import com.mivivel.business.dub.customized.wantcustoized.ApplyOrderItem;
import com.mivivel.business.voicepackage.anchor.VoicePackAnchorItem;
import com.mivivel.business.voicepackage.detail.VoicePackDetailItem;
import com.tencent.mmkv.MMKV;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 即配收藏的缓存：JSON 存在 MMKV InterProcessKV。主播和定制订单由应用其他部分缓存。
 */
public class FavoriteStore {
    /**
     * Reopened on every call rather than cached; multi-process mode lets other processes see the
     * same keys.
     */
    private static MMKV kv() {
        return MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE);
    }

    private static JSONArray read(String key) {
        String json = kv().decodeString(key, null);
        if (json == null) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static ArrayList<VoicePackDetailItem> getFavoriteDetails() {
        JSONArray array = read("favorite_details");
        if (array == null) {
            return null;
        }
        ArrayList<VoicePackDetailItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // Each entry becomes a VoicePackDetailItem; absent fields fall back to the optInt and
            // optString defaults.
            items.add(new VoicePackDetailItem(array.optJSONObject(i)));
        }
        return items;
    }

    public static ArrayList<VoicePackAnchorItem> getAnchorItems() {
        JSONArray array = read("anchor_items");
        if (array == null) {
            return null;
        }
        ArrayList<VoicePackAnchorItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            VoicePackAnchorItem item = new VoicePackAnchorItem();
            item.id = json.optInt("id");
            item.title = json.optString("title");
            item.iconURL = json.optString("iconURL");
            items.add(item);
        }
        return items;
    }

    public static ArrayList<ApplyOrderItem> getApplyOrders() {
        JSONArray array = read("apply_orders");
        if (array == null) {
            return null;
        }
        ArrayList<ApplyOrderItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            ApplyOrderItem item = new ApplyOrderItem();
            item.id = json.optInt("id");
            item.orderVpName = json.optString("orderVpName");
            JSONArray voices = json.optJSONArray("voiceItems");
            // A missing voiceItems array leaves the order with the empty list created by
            // ApplyOrderItem.
            for (int j = 0; voices != null && j < voices.length(); j++) {
                MadeVoiceItem voice = new MadeVoiceItem();
                voice.name = voices.optJSONObject(j).optString("name");
                voice.sourceUrl = voices.optJSONObject(j).optString("sourceUrl");
                item.voiceItems.add(voice);
            }
            items.add(item);
        }
        return items;
    }

    /**
     * 收藏或取消收藏一条声音（语音包地址或本地路径），标题取文件名。
     */
    public static void setFavorite(String url, int id, boolean favorite) {
        // Rebuilds the array instead of editing it: every entry with this url is dropped, then one
        // is appended when favorite is true, so a url appears at most once and re-favoriting moves
        // it to the end.
        JSONArray old = read("favorite_details");
        JSONArray array = new JSONArray();
        for (int i = 0; old != null && i < old.length(); i++) {
            if (!url.equals(old.optJSONObject(i).optString("url"))) {
                array.put(old.optJSONObject(i));
            }
        }
        if (favorite) {
            try {
                // Title is the text after the last slash: /files/voices/take1.m4a gives take1.m4a,
                // and a url with no slash is used whole because lastIndexOf returns -1.
                array.put(new JSONObject().put("id", id).put("url", url)
                        .put("title", url.substring(url.lastIndexOf('/') + 1)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Always writes, so unfavoriting a url that was never stored still creates the key with
        // the filtered array.
        kv().encode("favorite_details", array.toString());
    }
}
