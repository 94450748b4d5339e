package shopserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * 替身后台的内存状态: 由 seed.json 初始化, 各接口在其上读写.
 */
public class Store {
    private static Store instance;
    private JsonObject mData;
    private int mNextId = 100000;
    private final byte[] mPlaceholder;

    private Store() {
        mPlaceholder = resource("placeholder.png");
        reset();
    }

    public static synchronized Store get() {
        if (instance == null) {
            instance = new Store();
        }
        return instance;
    }

    /** 回到种子数据 */
    public synchronized void reset() {
        mData = JsonParser.parseString(new String(resource("seed.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static byte[] resource(String name) {
        try (InputStream in = Store.class.getResourceAsStream(name)) {
            return in.readAllBytes();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] placeholder() {
        return mPlaceholder;
    }

    /** 种子里的一组记录(没有则新建) */
    public JsonArray list(String key) {
        if (!mData.has(key)) {
            mData.add(key, new JsonArray());
        }
        return mData.getAsJsonArray(key);
    }

    /** 按字段值找一条记录 */
    public JsonObject find(String key, String field, String value) {
        for (JsonElement e : list(key)) {
            JsonObject o = e.getAsJsonObject();
            if (value != null && value.equals(s(o, field))) {
                return o;
            }
        }
        return null;
    }

    public synchronized String newId() {
        return String.valueOf(mNextId++);
    }

    /** 字段的字符串值, 没有则为 "" */
    public static String s(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** 第 page 页(从 1 起), 每页 size 条 */
    public static JsonArray page(JsonArray all, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < all.size() && i < page * size; i++) {
            out.add(all.get(i).deepCopy());
        }
        return out;
    }

    /** 静态页面: seed.json 的 pages 及各 *_pages 里按路径找标题和正文 */
    public String page(String path) {
        JsonObject p = null;
        for (String key : mData.keySet()) {
            if (p == null && (key.equals("pages") || key.endsWith("_pages"))) {
                p = find(key, "path", path);
            }
        }
        if (p == null) {
            return null;
        }
        return "<html><head><meta charset=\"utf-8\"><title>" + s(p, "title") + "</title></head><body><h3>"
                + s(p, "title") + "</h3><p>" + s(p, "text") + "</p></body></html>";
    }
}
