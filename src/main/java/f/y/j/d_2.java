/*
 * Item decoration that splits spacing between columns so every inner gap has the same width, and
 * puts spacing above every row except the first.
 */
package f.y.j;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 网格间距：格与格之间留 spacing 像素。
 */
public class d_2 extends RecyclerView.ItemDecoration {
    private final int spanCount;
    private final int spacing;

    public d_2(int spanCount, int spacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // With spanCount 3 and spacing 30, the columns get left/right offsets of 0/20, 10/10 and
        // 20/0. Each inner gap adds up to 30 and the outer edges stay flush.
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        outRect.top = position >= spanCount ? spacing : 0;
    }
}
