/*
 * j_2 with the say layout; binding still fills iv_icon and tv_title.
 */
package f.y.c.m.q;

import android.content.Context;

import com.wl.mohuan.ai.R;

/**
 * 用户评价列表：头像在左，内容在右。
 */
public class l_2 extends j_2 {
    public l_2(Context context) {
        super(context, R.layout.item_say);
    }
}
