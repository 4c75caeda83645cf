/*
 * Grid adapter that binds k_2 entries, an image resource and a text, into rows inflated from a
 * layout chosen at construction. The public constructor uses the introduce layout; the package
 * constructor lets l_2 reuse the same binding with another layout.
 */
package f.y.c.m.q;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wl.mohuan.ai.R;

import java.util.ArrayList;

/**
 * 会员特权网格：图标在上，标题在下。
 */
public class j_2 extends RecyclerView.Adapter<j_2.a> {
    static class a extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        a(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            title = view.findViewById(R.id.tv_title);
        }
    }

    private final Context context;
    private final int layoutId;
    /**
     * The wildcard lets a list of m_2 be passed in as is.
     */
    private ArrayList<? extends k_2> items = new ArrayList<>();

    public j_2(Context context) {
        this(context, R.layout.item_introduce);
    }

    /**
     * Any layout given here needs views with ids iv_icon and tv_title, because binding
     * dereferences both.
     */
    j_2(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    public void j(ArrayList<? extends k_2> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public a onCreateViewHolder(ViewGroup parent, int viewType) {
        return new a(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(a holder, int position) {
        // icon goes to setImageResource, so it must be a drawable resource id.
        holder.icon.setImageResource(items.get(position).icon);
        holder.title.setText(items.get(position).title);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
