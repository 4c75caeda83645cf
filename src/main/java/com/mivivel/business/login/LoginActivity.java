// Stand-in for the sign-in screen, which is not rebuilt here: it only says what it stands for.
package com.mivivel.business.login;

import android.os.Bundle;
import android.widget.TextView;

import com.mivivel.base.BaseActivity;

public class LoginActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The whole screen is one TextView built in code, so no layout resource is inflated;
        // dismiss from BaseActivity just calls finish.
        TextView text = new TextView(this);
        text.setText("登录（占位：登录服务不在本项目中）");
        setContentView(text);
    }
}
