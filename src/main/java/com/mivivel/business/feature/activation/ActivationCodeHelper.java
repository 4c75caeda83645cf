/*
 * Requests an activation code through Api and stores the trimmed response body under a key built
 * from the type.
 */
package com.mivivel.business.feature.activation;

import android.content.Context;

import com.mivivel.business.web.Api;
import com.tencent.mmkv.MMKV;

/**
 * 向服务器申请激活码，拿到就存进 MMKV 的 activation_code_<type>。
 */
public class ActivationCodeHelper {
    public ActivationCodeHelper(Context context) {
    }

    public void fetchActivationCode(int type, Runnable done) {
        Api.get("activation/code?type=" + type, body -> {
            // A null or blank body leaves any earlier code untouched; done runs on the main thread
            // either way.
            if (body != null && !body.trim().isEmpty()) {
                MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE).encode("activation_code_" + type, body.trim());
            }
            done.run();
        });
    }
}
