package shopserver;

/**
 * 替身后台: 发现, 收藏与记录接口.
 */
public class DiscoverCalls {
    static void register(ShopServer server) {
    }
}
