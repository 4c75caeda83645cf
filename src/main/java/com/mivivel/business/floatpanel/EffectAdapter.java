/*
 * Shows a grid of effect items and keeps single selection in the items themselves: a non-null
 * payload marks the chosen one and colors its title. A tap clears payload on every item in the
 * shared list, sets it on the tapped one, redraws everything and then reports the item to the
 * listener. Because the state lives in the list objects, it survives rebinding and is seen by
 * anyone holding the same list.
 */
package com.mivivel.business.floatpanel;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivivel.business.effect.BasicEffectItem;
import com.mivivel.business.effect.EffectItem;
import com.wl.mohuan.ai.R;

import java.util.ArrayList;

/**
 * 变声 / 背景音网格：图标在上，标题在下；点击后用 payload 标记选中项并高亮。
 */
public class EffectAdapter extends RecyclerView.Adapter<EffectAdapter.Holder> {
    public interface OnEffectSelectListener {
        void onEffectSelected(EffectItem effect);
    }

    // 图标加标题的行，收藏菜单也用它
    static class Holder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView title;

        Holder(View view) {
            super(view);
            icon = view.findViewById(R.id.iv_icon);
            title = view.findViewById(R.id.tv_title);
        }
    }

    private final Context context;
    private final ArrayList<EffectItem> items;
    private OnEffectSelectListener listener;

    public EffectAdapter(Context context, ArrayList<EffectItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnEffectSelectListener(OnEffectSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_effect, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        EffectItem item = items.get(position);
        // Every item must be a BasicEffectItem, otherwise this cast throws ClassCastException.
        BasicEffectItem basic = (BasicEffectItem) item;
        holder.icon.setImageResource(basic.iconRes);
        holder.title.setText(basic.titleRes);
        holder.title.setTextColor(Color.parseColor(item.payload != null ? "#3D7BFF" : "#666666"));
        holder.itemView.setOnClickListener(v -> {
            // Clearing first keeps at most one selected item: tapping the third after the first
            // leaves only the third non-null.
            for (EffectItem other : items) {
                other.setPayload(null);
            }
            item.setPayload(Boolean.TRUE);
            notifyDataSetChanged();
            if (listener != null) {
                listener.onEffectSelected(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
