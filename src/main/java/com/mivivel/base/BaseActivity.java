/*
 * Activity base whose dismiss is a public alias for finish.
 */
package com.mivivel.base;

import android.app.Activity;

public class BaseActivity extends Activity {
    public void dismiss() {
        finish();
    }
}
