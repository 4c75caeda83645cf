/*
 * Plain data for one favorite menu entry; FavoriteMenuAdapter uses title and iconURL, while id and
 * the voice-pack and customized flags are left to the caller.
 */
package com.mivivel.business.floatpanel;

/**
 * 即配收藏的菜单项：iconURL 是数字时为 drawable id。
 */
public class FavoriteMenuItem {
    public int id;
    public String title;
    public String iconURL;
    public boolean isVoicePack;
    public boolean isCustomized;

    public FavoriteMenuItem(int id, String title, String iconURL, boolean isVoicePack, boolean isCustomized) {
        this.id = id;
        this.title = title;
        this.iconURL = iconURL;
        this.isVoicePack = isVoicePack;
        this.isCustomized = isCustomized;
    }
}
