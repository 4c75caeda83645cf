/*
 * Singleton whose e() is true exactly when the stored vip flag is false, read again on each call.
 */
package f.y.c.b;

/**
 * 会员优惠：只对非会员开放。
 */
public class b {
    private static final b INSTANCE = new b();

    public static b c() {
        return INSTANCE;
    }

    public boolean e() {
        return !f.y.c.a.a.s();
    }
}
