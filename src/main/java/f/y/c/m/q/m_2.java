/*
 * Stores avatar as icon and content as title, so j_2 and l_2 bind it unchanged.
 */
package f.y.c.m.q;

/**
 * 用户评价：头像和内容，与特权一样是一张图配一段字。
 */
public class m_2 extends k_2 {
    public m_2(int avatar, String content) {
        super(avatar, content);
    }
}
