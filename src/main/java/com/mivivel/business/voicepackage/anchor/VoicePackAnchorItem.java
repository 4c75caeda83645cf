/*
 * Plain anchor record; FavoriteStore.getAnchorItems fills id, title and iconURL.
 */
package com.mivivel.business.voicepackage.anchor;

/**
 * 语音包主播（场景）。
 */
public class VoicePackAnchorItem {
    public int id;
    public String title;
    public String iconURL;
}
