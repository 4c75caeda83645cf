/*
 * Lists favorite menu entries with one highlighted row tracked by index in selected, reusing
 * EffectAdapter's icon-and-title holder. A tap stores the row's position, redraws all rows and
 * reports that position to the listener.
 */
package com.mivivel.business.floatpanel;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.wl.mohuan.ai.R;

import java.util.ArrayList;

/**
 * 即配收藏菜单：图标加标题，选中的高亮。数字 iconURL 是 drawable id，网络图标先显示占位色块。
 */
public class FavoriteMenuAdapter extends RecyclerView.Adapter<EffectAdapter.Holder> {
    public interface OnMenuSelectListener {
        void onMenuSelected(int position);
    }

    private final Context context;
    private final ArrayList<FavoriteMenuItem> items;
    /**
     * Starts at 0, so the first row is highlighted before any tap; it is not clamped if the list
     * shrinks.
     */
    private int selected = 0;
    private OnMenuSelectListener listener;

    public FavoriteMenuAdapter(Context context, ArrayList<FavoriteMenuItem> items) {
        this.context = context;
        this.items = items;
    }

    public void setOnMenuSelectListener(OnMenuSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public EffectAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EffectAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.item_favorite_menu, parent, false));
    }

    @Override
    public void onBindViewHolder(EffectAdapter.Holder holder, int position) {
        FavoriteMenuItem item = items.get(position);
        // Only an all-digit iconURL is used, as a resource id: 123 loads resource 123, while
        // digits beyond the int range make parseInt throw NumberFormatException.
        if (item.iconURL != null && item.iconURL.matches("\\d+")) {
            holder.icon.setImageResource(Integer.parseInt(item.iconURL));
        } else {
            holder.icon.setImageDrawable(new ColorDrawable(Color.LTGRAY));
        }
        holder.title.setText(item.title);
        holder.title.setTextColor(position == selected ? Color.parseColor("#3D7BFF") : Color.parseColor("#666666"));
        holder.itemView.setOnClickListener(v -> {
            // Uses the position captured when the row was bound.
            selected = position;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onMenuSelected(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
