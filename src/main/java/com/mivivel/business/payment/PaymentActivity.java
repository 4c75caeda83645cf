// Stand-in for the billing screen, which is not rebuilt here: it shows the plan it was handed and
// completes no payment, so the order stays unpaid.
package com.mivivel.business.payment;

import android.os.Bundle;
import android.widget.TextView;

import com.mivivel.base.BaseActivity;

public class PaymentActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Expects the launching intent to carry extras name, symbol, price, unit, id and payment;
        // a missing string shows as null and a missing id as 0.
        Bundle extras = getIntent().getExtras();
        TextView text = new TextView(this);
        // The payment list prints via ArrayList.toString, for example [a, b].
        text.setText(extras.getString("name") + "\n" + extras.getString("symbol") + extras.getString("price")
                + " " + extras.getString("unit") + "\n套餐ID：" + extras.getInt("id")
                + "\n支付方式：" + extras.getStringArrayList("payment") + "\n未支付（占位：支付服务不在本项目中）");
        setContentView(text);
    }
}
