/*
 * Builds the fixed voice effect and background sound items shown by EffectAdapter. Each call
 * returns new item objects, so a selection marked through payload on one list does not show up in
 * another. The constructor ignores its context; both methods are static.
 */
package com.mivivel.business.floatpanel.data;

import android.content.Context;

import com.mivivel.business.effect.BasicEffectItem;
import com.mivivel.business.effect.EffectItem;
import com.wl.mohuan.ai.R;

import java.util.ArrayList;

/**
 * 录音页的变声与背景音道具，每次返回新列表。
 */
public class EffectDataSource {
    public EffectDataSource(Context context) {
    }

    public static ArrayList<EffectItem> getVoiceEffects() {
        ArrayList<EffectItem> items = new ArrayList<>();
        // Arguments are title, icon, value string, vip, new, pitch and speed, in BasicEffectItem's
        // constructor order.
        items.add(new BasicEffectItem(R.string.effect_loli, R.drawable.voice_effects_icon_2, "loli", false, false, 80, 50));
        items.add(new BasicEffectItem(R.string.effect_uncle, R.drawable.voice_effects_icon_3, "uncle", false, false, 30, 50));
        items.add(new BasicEffectItem(R.string.effect_robot, R.drawable.voice_effects_icon_4, "robot", false, false, 50, 50));
        return items;
    }

    public static ArrayList<EffectItem> getBackgroundSounds() {
        ArrayList<EffectItem> items = new ArrayList<>();
        items.add(new BasicEffectItem(R.string.bg_sound_rain, R.drawable.bg_sound_icon_1, "rain", false, false, 50, 50));
        items.add(new BasicEffectItem(R.string.bg_sound_cafe, R.drawable.bg_sound_icon_2, "cafe", false, false, 50, 50));
        return items;
    }
}
