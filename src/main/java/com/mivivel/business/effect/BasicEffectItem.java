/*
 * Adds display resources, a value string, vip and new flags, and pitch and speed numbers to
 * EffectItem; EffectAdapter casts every row to this type to show iconRes and titleRes.
 */
package com.mivivel.business.effect;

public class BasicEffectItem extends EffectItem {
    public int titleRes;
    public int iconRes;
    public String value;
    public boolean isVip;
    public boolean isNew;
    public int pitch;
    public int speed;

    public BasicEffectItem(int titleRes, int iconRes, String value, boolean isVip, boolean isNew, int pitch, int speed) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.value = value;
        this.isVip = isVip;
        this.isNew = isNew;
        this.pitch = pitch;
        this.speed = speed;
    }
}
