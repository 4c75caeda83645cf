/*
 * Reads the code that ActivationCodeHelper writes for type 2 from the shared multi-process store;
 * a null or empty code counts as not authorized.
 */
package com.mivivel.business.auth;

import com.tencent.mmkv.MMKV;

/**
 * 实时变声授权：存有类型 2 的激活码时为已授权。
 */
public class AuthState {
    public static boolean isAuthorized() {
        String code = MMKV.mmkvWithID("InterProcessKV", MMKV.MULTI_PROCESS_MODE).decodeString("activation_code_2", null);
        return code != null && !code.isEmpty();
    }
}
