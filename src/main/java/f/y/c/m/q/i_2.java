/*
 * Holds and fetches the data behind the membership screen. requestPurchaseVipItems() loads plans,
 * an optional discount plan and payment method names; requestUserInfo() refreshes the stored
 * account through a.t(). The three plan fields are assigned together only after a response has
 * parsed fully, so readers see either the old set or the new one. The accessors return the held
 * objects themselves, not copies.
 */
package f.y.c.m.q;

import com.mivivel.business.mine.purchasevip.PurchaseVipItem;
import com.mivivel.business.web.Api;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.ArrayList;

import f.y.c.a.a;

/**
 * 会员页数据：套餐、优惠套餐、支付方式和用户信息。
 */
public class i_2 {
    private ArrayList<PurchaseVipItem> items = new ArrayList<>();
    private PurchaseVipItem discountItem;
    private ArrayList<String> payments = new ArrayList<>();

    /**
     * 拉取套餐，成功后才回调；失败时不回调，页面保留网络提示。
     */
    public void requestPurchaseVipItems(Runnable callback) {
        Api.get("vip/plans", body -> {
            // A null body returns before any field changes.
            if (body == null) {
                return;
            }
            try {
                JSONObject json = new JSONObject(body);
                ArrayList<PurchaseVipItem> plans = new ArrayList<>();
                // items is required. If it is absent, the JSONException path skips both the
                // assignment and the callback; discount and payment may be missing.
                JSONArray array = json.getJSONArray("items");
                for (int i = 0; i < array.length(); i++) {
                    plans.add(new PurchaseVipItem(array.getJSONObject(i)));
                }
                JSONObject discount = json.optJSONObject("discount");
                ArrayList<String> names = new ArrayList<>();
                JSONArray payment = json.optJSONArray("payment");
                // A null payment array leaves names empty, and that empty list still replaces any
                // earlier one.
                for (int i = 0; payment != null && i < payment.length(); i++) {
                    names.add(payment.getString(i));
                }
                items = plans;
                // A missing discount sets an earlier discount back to null.
                discountItem = discount == null ? null : new PurchaseVipItem(discount);
                payments = names;
            } catch (JSONException e) {
                e.printStackTrace();
                return;
            }
            callback.run();
        });
    }

    /**
     * 已登录时拉取用户信息存进账号；无论结果如何都回调。
     */
    public void requestUserInfo(Runnable callback) {
        // With no stored uid, no request is made and the callback runs at once on the caller's
        // thread.
        if (!a.r()) {
            callback.run();
            return;
        }
        Api.get("user/info?uid=" + URLEncoder.encode(a.d()), body -> {
            if (body != null) {
                try {
                    JSONObject json = new JSONObject(body);
                    // All three fields must be present. A missing one throws before t() runs,
                    // leaving the stored account unchanged.
                    a.t(json.getString("name"), json.getBoolean("vip"), json.getLong("expire"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            callback.run();
        });
    }

    public ArrayList<PurchaseVipItem> i() {
        return items;
    }

    public PurchaseVipItem h(int position) {
        // Throws for a position outside the current plan list.
        return items.get(position);
    }

    public PurchaseVipItem f() {
        return discountItem;
    }

    public ArrayList<String> g() {
        return payments;
    }
}
