/*
 * Holds the app-wide constants: the server root address, the H5 page addresses and the names of
 * the information types. getHtml5UrlFotParameter builds a page address in three steps: it picks a
 * base (the root address plus the path, or the path alone when it is already absolute), asks
 * getParameterNames for the query keys that fit that path, and appends each positional argument
 * URL-encoded. ArticleType is a read-only lookup filled once when its class loads.
 */
package com.example.administrator.vipguser.global;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 全局常量：服务器地址、H5 页面地址、信息类型。
 */
public class Constant {

    /**
     * 服务器根地址（不带结尾的 "/"），所有接口与 H5 页面都拼在它后面。
     */
    public static String getRootUrl() {
        // Reads the field on every call, so a change to ROOT_URL_VALUE at run time shows up here
        // at once.
        return SystemContext.ROOT_URL_VALUE;
    }

    /**
     * Mutable static settings shared by the whole process.
     */
    public static class SystemContext {
        /** 服务器根地址；默认指向本机（可在运行时改指） */
        public static String ROOT_URL_VALUE = "http://127.0.0.1:8088";
        /** 调试用：是否弹出当前页面类名 / 网址等提示 */
        public static boolean isDebugShowToast = false;
    }

    /**
     * These three addresses are concatenated once, when HTML5 is first initialized, so a later
     * change to ROOT_URL_VALUE does not update them; getHtml5UrlFotParameter reads the root
     * address again on each call.
     */
    public static class HTML5 {
        /** 模板示例页：微言 / 笔记 / 文章 */
        public static String Html5_Example_Critical = SystemContext.ROOT_URL_VALUE + "/gmall/example/fewwords.html";
        public static String Html5_Example_Notes = SystemContext.ROOT_URL_VALUE + "/gmall/example/notes.html";
        public static String Html5_Example_Article = SystemContext.ROOT_URL_VALUE + "/gmall/example/article.html";

        /**
         * 拼 H5 页面地址：根地址 + path + 查询参数。
         * path 以 "http" 开头时视为完整地址，不再加根地址。
         * 参数按位置对应页面的参数名（见 getParameterNames），null 值写成 "null"。
         */
        public static String getHtml5UrlFotParameter(String path, String... params) {
            StringBuilder url = new StringBuilder();
            // path must not be null, or startsWith throws; a relative path is expected to start
            // with "/", because nothing inserts a separator.
            if (path.startsWith("http://") || path.startsWith("https://")) {
                url.append(path);
            } else {
                url.append(getRootUrl()).append(path);
            }
            if (params == null || params.length == 0) {
                return url.toString();
            }
            // The names are chosen from the original path, so an absolute address that contains
            // one of the known segments gets the same keys as a relative one.
            String[] names = getParameterNames(path, params.length);
            // Decides the joiner: with no "?" yet, add one; after an existing query, add "&"
            // unless the address already ends in "?" or "&". For example "/a.html?x=1" gets "&"
            // and "/a.html?" gets nothing.
            char last = url.charAt(url.length() - 1);
            if (url.indexOf("?") < 0) {
                url.append('?');
            } else if (last != '?' && last != '&') {
                url.append('&');
            }
            for (int i = 0; i < params.length; i++) {
                if (i > 0) {
                    url.append('&');
                }
                // A null argument becomes the text "null" before encoding. For example
                // ("/gmall/create/act.html", "12", "u 9") gives root +
                // "/gmall/create/act.html?id=12&fromuid=u+9", since URLEncoder writes a space as
                // '+'.
                url.append(names[i]).append('=').append(encode(String.valueOf(params[i])));
            }
            return url.toString();
        }

        /**
         * 各页面的参数名。分享链接最后一个参数是分享人（顾问）的 id，名为 fromuid。
         */
        private static String[] getParameterNames(String path, int count) {
            String[] names;
            // The order of the checks matters: "/gmall/create/newlearning/" also contains
            // "/gmall/create/", so it has to be tested first or it would get only two keys.
            if (path.contains("/gmall/create/newlearning/")) {
                // 新学问 / 品牌说：活动 id、类型、分享人
                names = new String[]{"id", "pattern", "fromuid"};
            } else if (path.contains("/gmall/create/")) {
                // 活动类页面：活动 id、分享人
                names = new String[]{"id", "fromuid"};
            } else if (path.contains("/gmall/G-center/")) {
                names = new String[]{"type", "id"};
            } else if (path.contains("/api/product/navPage")) {
                names = new String[]{"storeId", "productId"};
            } else if (path.contains("/api/store/navPage") || path.contains("/gmall/P/Gmall.jsp")) {
                names = new String[]{"storeId", "fromuid"};
            } else if (path.contains("/wxpay/order.jsp")) {
                names = new String[]{"salerId", "orderId"};
            } else {
                names = new String[0];
            }
            // With fewer arguments than names, the whole array is returned and the caller reads
            // only the first count entries.
            if (count <= names.length) {
                return names;
            }
            // Extra arguments get generated keys numbered from their 1-based position. For
            // example, three arguments to a "/gmall/G-center/" page give type, id, param3, and one
            // argument to an unknown path gives param1.
            String[] all = new String[count];
            for (int i = 0; i < count; i++) {
                all[i] = i < names.length ? names[i] : "param" + (i + 1);
            }
            return all;
        }

        private static String encode(String value) {
            try {
                // UTF-8 is a charset that every Java platform must support; if encoding failed
                // anyway, the raw value would be inserted unencoded.
                return URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return value;
            }
        }
    }

    /**
     * Keys are the pattern numbers as strings, so an int pattern needs String.valueOf before the
     * lookup. "17" has no entry and gives null, and "13" and "15" map to the same name.
     */
    public static class ArticleType {
        /** 信息类型(pattern) -> 名称 */
        public static final Map<String, String> activitiesPatternMap;

        static {
            // LinkedHashMap keeps insertion order, so iterating the map lists the types in
            // ascending code order.
            Map<String, String> m = new LinkedHashMap<String, String>();
            m.put("0", "活动");
            m.put("1", "微言");
            m.put("2", "笔记");
            m.put("3", "文章");
            m.put("4", "广告");
            m.put("5", "闪购");
            m.put("6", "大片");
            m.put("7", "海报");
            m.put("8", "酷活动");
            m.put("9", "新学问");
            m.put("10", "品牌说");
            m.put("11", "波段");
            m.put("12", "G点");
            m.put("13", "专题");
            m.put("14", "单品");
            m.put("15", "专题");
            m.put("16", "教程");
            m.put("18", "随笔");
            // The map is wrapped read-only, so any put or remove on it throws
            // UnsupportedOperationException.
            activitiesPatternMap = Collections.unmodifiableMap(m);
        }
    }
}
