package f.y.b;

/**
 * 数据项基类。
 */
public class d_2 {
}
