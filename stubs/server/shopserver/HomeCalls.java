package shopserver;

/**
 * 替身后台: 首页与商品详情接口.
 */
public class HomeCalls {
    static void register(ShopServer server) {
    }
}
