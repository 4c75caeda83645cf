/*
 * Fixed-size list from Arrays.asList: set works, but add or remove throw
 * UnsupportedOperationException.
 */
package com.mivivel.business.floatpanel.pager;

import java.util.Arrays;
import java.util.List;

/**
 * 实时变声的效果名。
 */
public class RealEffects {
    public static final List<String> names = Arrays.asList("原声", "萝莉", "御姐", "大叔", "机器人", "小黄人", "回声", "空灵");
}
