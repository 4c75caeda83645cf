/*
 * Order record; voiceItems starts as an empty list so FavoriteStore can append to it directly.
 */
package com.mivivel.business.dub.customized.wantcustoized;

import com.mivivel.business.dub.MadeVoiceItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 定制声音的订单。
 */
public class ApplyOrderItem {
    public int id;
    public String orderVpName;
    public List<MadeVoiceItem> voiceItems = new ArrayList<>();
}
