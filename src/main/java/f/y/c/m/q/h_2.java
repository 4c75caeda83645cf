/*
 * RecyclerView adapter for membership plans. j() installs the list, m() marks one entry checked
 * and l() finds the checked one. Each bound row shows name, price and a background that depends on
 * isChecked. A tap only reports the row's position to the listener; the adapter never changes the
 * selection on its own, so the screen must call m().
 */
package f.y.c.m.q;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivivel.business.mine.purchasevip.PurchaseVipItem;
import com.wl.mohuan.ai.R;

import java.util.ArrayList;

/**
 * 会员套餐列表：名称和价格，选中的套餐换色，点击通过 b.onClickItem 告知页面。
 */
public class h_2 extends RecyclerView.Adapter<h_2.a> {
    public interface b {
        void onClickItem(int position);
    }

    static class a extends RecyclerView.ViewHolder {
        TextView name;
        TextView price;

        a(View view) {
            super(view);
            name = view.findViewById(R.id.tv_plan_name);
            price = view.findViewById(R.id.tv_plan_price);
        }
    }

    private final Context context;
    private final b listener;
    private ArrayList<PurchaseVipItem> items = new ArrayList<>();

    public h_2(Context context, b listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The list is kept by reference, so later changes to it appear after the next notify.
     */
    public void j(ArrayList<PurchaseVipItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    // 选中该套餐，其余取消
    public void m(int position) {
        // A position outside the list clears every entry.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).isChecked = i == position;
        }
        notifyDataSetChanged();
    }

    // 当前选中的位置
    public int l() {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).isChecked) {
                return i;
            }
        }
        // With nothing checked, or with an empty list, the result is 0.
        return 0;
    }

    public PurchaseVipItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public a onCreateViewHolder(ViewGroup parent, int viewType) {
        return new a(LayoutInflater.from(context).inflate(R.layout.item_purchase_vip, parent, false));
    }

    @Override
    public void onBindViewHolder(a holder, int position) {
        PurchaseVipItem item = items.get(position);
        holder.name.setText(item.getName());
        // Symbol and price are joined with no space between them.
        holder.price.setText(item.getUnitSymbol() + item.getPrice());
        holder.itemView.setBackgroundColor(Color.parseColor(item.isChecked ? "#FFE0B2" : "#F2F2F2"));
        // The position is captured at bind time. listener must be non-null or the tap throws.
        holder.itemView.setOnClickListener(v -> listener.onClickItem(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
