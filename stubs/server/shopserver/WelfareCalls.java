package shopserver;

/**
 * 替身后台: 福利与心率接口.
 */
public class WelfareCalls {
    static void register(ShopServer server) {
    }
}
