package shopserver;

/**
 * 替身后台: 商品接口.
 */
public class GoodsCalls {
    static void register(ShopServer server) {
    }
}
