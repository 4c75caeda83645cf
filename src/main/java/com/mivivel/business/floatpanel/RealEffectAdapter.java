/*
 * Lists effect names as single TextViews and tracks the chosen one by index. Binding colors the
 * chosen row white on blue and the others dark on gray; a tap moves chosen to that row, redraws
 * all rows and reports its position.
 */
package com.mivivel.business.floatpanel;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.wl.mohuan.ai.R;

import java.util.List;

/**
 * 实时变声的效果名，选中的高亮；点击改选并告知监听。
 */
public class RealEffectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public interface OnEffectChosenListener {
        void onEffectChosen(int position);
    }

    private final Context context;
    private final List<String> names;
    /**
     * Taken from the constructor unchecked; a value outside 0..size-1 means no row is highlighted.
     */
    private int chosen;
    private OnEffectChosenListener listener;

    public RealEffectAdapter(Context context, List<String> names, int chosen) {
        this.context = context;
        this.names = names;
        this.chosen = chosen;
    }

    public void setOnEffectChosenListener(OnEffectChosenListener listener) {
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass; the root of
        // item_real_effect must be a TextView for the cast in binding.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_real_effect, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TextView text = (TextView) holder.itemView;
        text.setText(names.get(position));
        text.setTextColor(position == chosen ? Color.WHITE : Color.parseColor("#111A34"));
        text.setBackgroundColor(Color.parseColor(position == chosen ? "#3D7BFF" : "#EEEEEE"));
        text.setOnClickListener(v -> {
            // Uses the position captured when the row was bound.
            chosen = position;
            notifyDataSetChanged();
            if (listener != null) {
                listener.onEffectChosen(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }
}
