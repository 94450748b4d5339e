package shopserver;

/**
 * 替身后台: 消息接口.
 */
public class MessageCalls {
    static void register(ShopServer server) {
    }
}
