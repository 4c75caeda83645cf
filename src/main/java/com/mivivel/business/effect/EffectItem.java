/*
 * Base for effect items; EffectAdapter keeps at most one payload non-null per list.
 */
package com.mivivel.business.effect;

/**
 * 变声或背景音道具；payload 不为空表示被选中。
 */
public class EffectItem {
    public Object payload;

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
