package shopserver;

/**
 * 替身后台: 我的(设置, 反馈, 个人资料, 智能产品, 积分)接口.
 */
public class MyCalls {
    static void register(ShopServer server) {
    }
}
