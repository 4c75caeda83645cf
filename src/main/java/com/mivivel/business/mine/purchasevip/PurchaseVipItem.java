/*
 * Holds one VIP plan parsed from JSON. The @JSONField names map short keys such as cost, nm and
 * yhsm onto readable fields for fastjson, while the JSONObject constructor reads nine of the same
 * keys by hand. Field initializers supply defaults (symbol ¥, unit 人民币, renewCost "0", empty
 * strings) that stay whenever a key is absent. isChecked holds the list selection and carries no
 * @JSONField name.
 */
package com.mivivel.business.mine.purchasevip;

import com.alibaba.fastjson.annotation.JSONField;

import f.y.b.d_2;

import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseVipItem extends d_2 {

    /**
     * Defaults to ¥ so a plan without "symb" still shows a symbol before its price.
     */
    @JSONField(name = "symb")
    private String unitSymbol = "¥";
    @JSONField(name = "nm")
    private String name;
    @JSONField(name = "cost")
    private String price;
    @JSONField(name = "days")
    private int days;
    @JSONField(name = "id")
    private int id;
    @JSONField(name = "rk")
    private String rank;
    /**
     * Kept as 人民币 when "unit" is absent; gotoPay passes it on under the key "unit".
     */
    @JSONField(name = "unit")
    private String unit = "人民币";
    @JSONField(name = "drk")
    private String discountRank;
    /**
     * Null unless set, yet setPurchaseButtonText calls length() on this value.
     */
    @JSONField(name = "yhsm")
    private String discountDesc;
    @JSONField(name = "rk1")
    private String subscript = "";
    @JSONField(name = "rk3")
    private String description = "";
    @JSONField(name = "rk2")
    private String instruction = "";
    @JSONField(name = "rty")
    private int rty;
    @JSONField(name = "productionType")
    private int productionType = 1;
    /**
     * Defaults to "0", unlike the other renew field, which defaults to an empty string.
     */
    @JSONField(name = "renewCost")
    private String renewCost = "0";
    @JSONField(name = "costShow")
    private String costShow = "";
    @JSONField(name = "renewCostFirst")
    private String renewCostFirst = "";
    /**
     * Selection flag read by PurchaseVipActivity.onClickItem to skip reselecting the plan that is
     * already chosen.
     */
    public boolean isChecked = false;

    /**
     * Leaves every field at its initializer value.
     */
    public PurchaseVipItem() {
    }

    public String getCostShow() {
        return costShow;
    }

    public int getDays() {
        return days;
    }

    public String getDescription() {
        return description;
    }

    public String getDiscountDesc() {
        return discountDesc;
    }

    public String getDiscountRank() {
        return discountRank;
    }

    public int getId() {
        return id;
    }

    public String getInstruction() {
        return instruction;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public int getProductionType() {
        return productionType;
    }

    public String getRank() {
        return rank;
    }

    public String getRenewCost() {
        return renewCost;
    }

    public String getRenewCostFirst() {
        return renewCostFirst;
    }

    public int getRty() {
        return rty;
    }

    public String getSubscript() {
        return subscript;
    }

    public String getUnit() {
        return unit;
    }

    public String getUnitSymbol() {
        return unitSymbol;
    }

    public void setCostShow(String costShow) {
        this.costShow = costShow;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDiscountDesc(String discountDesc) {
        this.discountDesc = discountDesc;
    }

    public void setDiscountRank(String discountRank) {
        this.discountRank = discountRank;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInstruction(String instruction) {
        this.instruction = instruction;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setProductionType(int productionType) {
        this.productionType = productionType;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setRenewCost(String renewCost) {
        this.renewCost = renewCost;
    }

    public void setRenewCostFirst(String renewCostFirst) {
        this.renewCostFirst = renewCostFirst;
    }

    public void setRty(int rty) {
        this.rty = rty;
    }

    public void setSubscript(String subscript) {
        this.subscript = subscript;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setUnitSymbol(String unitSymbol) {
        this.unitSymbol = unitSymbol;
    }

    /**
     * Sets only these four fields; productionType stays 1, unit stays 人民币 and discountDesc stays
     * null.
     */
    public PurchaseVipItem(String symbol, int productionId, String name, String totalCost) {
        unitSymbol = symbol;
        id = productionId;
        this.name = name;
        price = totalCost;
    }

    /**
     * Same as the four-argument form, but also replaces the default productionType of 1.
     */
    public PurchaseVipItem(String symbol, int productionId, String name, String totalCost, int productionType) {
        unitSymbol = symbol;
        id = productionId;
        this.name = name;
        price = totalCost;
        this.productionType = productionType;
    }

    public PurchaseVipItem(JSONObject json) {
        // A null object leaves every field at its initializer value.
        if (json == null) {
            return;
        }
        // Keys are read in this order, and getInt and getString throw on a missing key, so parsing
        // stops at the first absent one. Without "drk", for example, id, price, days, name and
        // rank are set, discountRank and discountDesc stay null, and unit and unitSymbol keep 人民币
        // and ¥.
        try {
            id = json.getInt("id");
            price = json.getString("cost");
            days = json.getInt("days");
            name = json.getString("nm");
            rank = json.getString("rk");
            discountRank = json.getString("drk");
            unit = json.getString("unit");
            unitSymbol = json.getString("symb");
            discountDesc = json.getString("yhsm");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
