/*
 * Initializes MMKV and utilcode's Utils once at process start, before Api calls Utils.getApp or
 * any MMKV store is opened.
 */
package com.mivivel.base;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.tencent.mmkv.MMKV;

public class App extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MMKV.initialize(this);
        Utils.init(this);
    }
}
