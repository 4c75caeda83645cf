/*
 * Name and playable sourceUrl of a synthesized voice; VoiceListAdapter shows and plays these.
 */
package com.mivivel.business.dub;

/**
 * 定制合成好的声音。
 */
public class MadeVoiceItem {
    public String name;
    public String sourceUrl;
}
