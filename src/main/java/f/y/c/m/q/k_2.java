/*
 * A plain pair of a drawable resource id and a title, which j_2 binds into one cell.
 */
package f.y.c.m.q;

/**
 * 会员特权：图标和标题。
 */
public class k_2 {
    public int icon;
    public String title;

    public k_2(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }
}
