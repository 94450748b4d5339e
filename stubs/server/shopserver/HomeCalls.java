package shopserver;

/**
 * 替身后台: 首页, 发现, 收藏, 记录接口.
 */
public class HomeCalls {
    static void register(ShopServer server) {
    }
}
