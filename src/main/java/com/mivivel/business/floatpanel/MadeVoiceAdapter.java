/*
 * Reuses VoiceListAdapter's rows for synthesized voices and routes clicks and favorite toggles to
 * its own listener typed for MadeVoiceItem.
 */
package com.mivivel.business.floatpanel;

import android.content.Context;

import com.mivivel.business.dub.MadeVoiceItem;

import java.util.ArrayList;

/**
 * 定制合成声音列表，行与 VoiceListAdapter 相同。
 */
public class MadeVoiceAdapter extends VoiceListAdapter {
    public interface OnMadeVoiceListener {
        void onFavoriteToggled(MadeVoiceItem item, boolean isFavorited);

        void onItemClick(MadeVoiceItem item);
    }

    private OnMadeVoiceListener listener;

    public MadeVoiceAdapter(Context context, ArrayList<MadeVoiceItem> items) {
        // The superclass constructor takes a VoicePackDetailItem list, so an empty one is passed
        // and the field is replaced; that constructor also loads favorites.
        super(context, new ArrayList<>(), false);
        this.items = items;
    }

    public void setOnMadeVoiceListener(OnMadeVoiceListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onItemClick(Object item) {
        // Without a listener, clicks are ignored.
        if (listener != null) {
            listener.onItemClick((MadeVoiceItem) item);
        }
    }

    @Override
    protected void onFavoriteToggled(Object item, boolean isFavorited) {
        if (listener != null) {
            listener.onFavoriteToggled((MadeVoiceItem) item, isFavorited);
        }
    }
}
