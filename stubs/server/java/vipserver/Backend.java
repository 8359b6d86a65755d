/*
 * Stand-in for the app's server (part of vipserver.StubServer): the endpoints and their
 * in-memory data. Tables are fastjson JSONObjects loaded from seed.json ("{base}" in the seed
 * becomes the server's own http://127.0.0.1:port); what one request stores, later ones read.
 * Parameter names are those of RequestServerManager.PARAM_NAMES in the app.
 */
package vipserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

final class Backend {

    /** a failed request: reply code + message */
    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final String code;

        Fail(String code, String message) {
            super(message);
            this.code = code;
        }
    }

    private static Fail fail(String message) {
        return new Fail("1", message);
    }

    private static final Set<String> PATHS = new HashSet<String>(Arrays.asList(
            "/vcm/login", "/sms/vcm/smslogin", "/sms/user/get/loginRandomCode", "/vcm/user/addByVIP",
            "/vcm/consumerLogin/register", "/vcm/consumerLogin/saveNameAndHead", "/vcm/consumerLogin/checkConsumer",
            "/vcm/consumerLogin/selectGuide", "/vcm/consumerLogin/bindingGuide", "/vcm/consumerLogin/relieveGuide",
            "/vcm/consumerLogin/updateUserInfo", "/vcm/user/updatePassword", "/vcm/hx/getGroupMembers",
            "/vcm/vipActivityList/countTribeUser", "/vcm/vipActivityList/getVipActivityList",
            "/vcm/activity/getDetailForApp", "/vcm/userCollect/insert",
            "/vcm/userCollect/getMerchantActivityListByCreator", "/vcm/merchantActivity/getMerchantActivityList",
            "/vcm/userQuestion/addCommentInH5", "/vcm/userQuestion/getCommentsToMe",
            "/vcm/friendCircleComment/deleteComment", "/vcm/praise/add", "/api/praise/add", "/api/activitylist/home",
            "/vcm/commonActivity/saveCompleteActivity", "/vcm/attachStock/pagingImgListByType",
            "/vcm/user/getInfoByType", "/vcm/business/getBusinessList", "/api/store/get/storelist",
            "/vcm/scene/sceneForMall", "/vcm/vipProduct/getVipProductList", "/vcm/vipProduct/getProductDetail",
            "/vcm/consumerPersonInfo/getMyConsumerPersonInfo", "/vcm/consumerPersonInfo/getMyOrderList",
            "/vcm/consumerPersonInfo/getMyAttentionList", "/vcm/user/getConsignessAddressList",
            "/vcm/user/updateConsignessAddress", "/vcm/user/updateAddress", "/vcm/user/deleteaConsignessAddress",
            "/vcm/wxpay/prepayOrder", "/vcm/alipay/prepayOrder"));

    /** paths with the id appended */
    private static final String DEL = "/vcm/activity/del/";
    private static final String CHANGE_STATE = "/vcm/activity/changeState/";
    private static final String GET_PRODUCT = "/vcm/product/getProduct/";

    private static final Set<String> PUBLIC = new HashSet<String>(Arrays.asList(
            "/vcm/login", "/sms/vcm/smslogin", "/sms/user/get/loginRandomCode", "/vcm/consumerLogin/register"));

    static boolean isPublic(String path) {
        return PUBLIC.contains(path) || path.startsWith("/api/");
    }

    boolean knows(String path) {
        return PATHS.contains(path) || (path.startsWith(DEL) && path.length() > DEL.length())
                || (path.startsWith(CHANGE_STATE) && path.length() > CHANGE_STATE.length())
                || (path.startsWith(GET_PRODUCT) && path.length() > GET_PRODUCT.length());
    }

    static JSONObject reply(String code, String message, Object data) {
        JSONObject o = new JSONObject(true);
        o.put("code", code);
        o.put("message", message);
        o.put("data", data);
        return o;
    }

    private static final Map<String, String> PATTERN_NAMES = new HashMap<String, String>();

    static {
        PATTERN_NAMES.put("1", "微言");
        PATTERN_NAMES.put("2", "笔记");
        PATTERN_NAMES.put("3", "文章");
        PATTERN_NAMES.put("4", "广告");
        PATTERN_NAMES.put("5", "活动");
        PATTERN_NAMES.put("18", "随笔");
    }

    private final String base;
    private final SecureRandom random = new SecureRandom();
    private long nextId = 100000;

    private final Map<String, String> tokenToUser = new HashMap<String, String>();
    private final Map<String, String> userToToken = new HashMap<String, String>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, Req.Upload> files = new HashMap<String, Req.Upload>();

    private final List<JSONObject> users;
    private final List<JSONObject> stores;
    private final List<JSONObject> businesses;
    private final List<JSONObject> activities;
    private final List<JSONObject> comments;
    private final List<JSONObject> praises;
    private final List<JSONObject> products;
    private final List<JSONObject> gallery;
    private final List<JSONObject> scenes;
    private final List<JSONObject> addresses;
    private final List<JSONObject> follows;
    private final List<JSONObject> collects;
    private final List<JSONObject> orders;
    private final List<JSONObject> shopkeepers;

    Backend(String base, String seedJson) {
        this.base = base;
        JSONObject seed = JSON.parseObject(seedJson.replace("{base}", base));
        users = table(seed, "users");
        stores = table(seed, "stores");
        businesses = table(seed, "businesses");
        activities = table(seed, "activities");
        comments = table(seed, "comments");
        praises = table(seed, "praises");
        products = table(seed, "products");
        gallery = table(seed, "gallery");
        scenes = table(seed, "scenes");
        addresses = table(seed, "addresses");
        follows = table(seed, "follows");
        collects = table(seed, "collects");
        orders = table(seed, "orders");
        shopkeepers = table(seed, "shopkeepers");
    }

    private static List<JSONObject> table(JSONObject seed, String name) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        JSONArray a = seed.getJSONArray(name);
        if (a != null) {
            for (int i = 0; i < a.size(); i++) {
                list.add(a.getJSONObject(i));
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- hooks for StubServer

    synchronized String userOfToken(String token) {
        return tokenToUser.get(token);
    }

    synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    synchronized String ordersJson() {
        return JSON.toJSONString(orders);
    }

    synchronized JSONObject lastPost() {
        return activities.isEmpty() ? null : (JSONObject) activities.get(activities.size() - 1).clone();
    }

    synchronized Req.Upload file(String name) {
        Req.Upload f = files.get(name);
        if (f == null && name.startsWith("seed/")) {
            // images named in seed.json: a generated picture per name
            f = placeholder(name);
            files.put(name, f);
        }
        return f;
    }

    synchronized JSONObject handle(Req r) {
        try {
            Object data = dispatch(r);
            return reply("0", "操作成功", data);
        } catch (Fail f) {
            return reply(f.code, f.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return reply("1", "服务器处理异常：" + e, null);
        }
    }

    private Object dispatch(Req r) {
        String path = r.path;
        if (path.startsWith(DEL)) {
            return deleteActivity(r, path.substring(DEL.length()));
        }
        if (path.startsWith(CHANGE_STATE)) {
            return changeState(r, path.substring(CHANGE_STATE.length()));
        }
        if (path.startsWith(GET_PRODUCT)) {
            return getProduct(path.substring(GET_PRODUCT.length()));
        }
        switch (path) {
            case "/vcm/login": return login(r);
            case "/sms/vcm/smslogin": return smsLogin(r);
            case "/sms/user/get/loginRandomCode": return sendSmsCode(r);
            case "/vcm/consumerLogin/register": return register(r);
            case "/vcm/user/addByVIP": return addByVip(r);
            case "/vcm/consumerLogin/saveNameAndHead": return saveNameAndHead(r);
            case "/vcm/consumerLogin/checkConsumer": return checkConsumer(r);
            case "/vcm/consumerLogin/selectGuide": return selectGuide(r);
            case "/vcm/consumerLogin/bindingGuide": return bindingGuide(r);
            case "/vcm/consumerLogin/relieveGuide": return relieveGuide(r);
            case "/vcm/consumerLogin/updateUserInfo": return updateUserInfo(r);
            case "/vcm/user/updatePassword": return updatePassword(r);
            case "/vcm/hx/getGroupMembers": return groupMembers(r);
            case "/vcm/vipActivityList/countTribeUser": return countTribeUser(r);
            case "/vcm/vipActivityList/getVipActivityList": return vipActivityList(r);
            case "/vcm/activity/getDetailForApp": return activityDetail(r);
            case "/vcm/userCollect/insert": return collect(r);
            case "/vcm/userCollect/getMerchantActivityListByCreator": return myCollects(r);
            case "/vcm/merchantActivity/getMerchantActivityList": return merchantActivityList(r);
            case "/vcm/userQuestion/addCommentInH5": return addComment(r);
            case "/vcm/userQuestion/getCommentsToMe": return commentsToMe(r);
            case "/vcm/friendCircleComment/deleteComment": return deleteComment(r);
            case "/vcm/praise/add":
            case "/api/praise/add": return praise(r);
            case "/api/activitylist/home": return homeActivityList(r);
            case "/vcm/commonActivity/saveCompleteActivity": return saveCompleteActivity(r);
            case "/vcm/attachStock/pagingImgListByType": return galleryList(r);
            case "/vcm/user/getInfoByType": return infoByType(r);
            case "/vcm/business/getBusinessList": return businessList(r);
            case "/api/store/get/storelist": return storeList(r);
            case "/vcm/scene/sceneForMall": return sceneForMall(r);
            case "/vcm/vipProduct/getVipProductList": return vipProductList(r);
            case "/vcm/vipProduct/getProductDetail": return productDetail(r);
            case "/vcm/consumerPersonInfo/getMyConsumerPersonInfo": return myPersonInfo(r);
            case "/vcm/consumerPersonInfo/getMyOrderList": return myOrders(r);
            case "/vcm/consumerPersonInfo/getMyAttentionList": return myAttention(r);
            case "/vcm/user/getConsignessAddressList": return addressList(r);
            case "/vcm/user/updateConsignessAddress": return saveAddress(r);
            case "/vcm/user/updateAddress": return setDefaultAddress(r);
            case "/vcm/user/deleteaConsignessAddress": return deleteAddress(r);
            case "/vcm/wxpay/prepayOrder": return prepay(r, "wxpay");
            case "/vcm/alipay/prepayOrder": return prepay(r, "alipay");
            default: throw fail("接口不存在：" + path);
        }
    }

    // ---------------------------------------------------------------- small helpers

    private String newId() {
        return String.valueOf(++nextId);
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static String str(JSONObject o, String key) {
        String v = o.getString(key);
        return v == null ? "" : v;
    }

    private static long num(JSONObject o, String key) {
        try {
            return Long.parseLong(str(o, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static JSONObject find(List<JSONObject> list, String key, String value) {
        if (value == null) {
            return null;
        }
        for (JSONObject o : list) {
            if (value.equals(o.getString(key))) {
                return o;
            }
        }
        return null;
    }

    private static List<JSONObject> all(List<JSONObject> list, String key, String value) {
        List<JSONObject> out = new ArrayList<JSONObject>();
        for (JSONObject o : list) {
            if (value != null && value.equals(o.getString(key))) {
                out.add(o);
            }
        }
        return out;
    }

    private static void newestFirst(List<JSONObject> list) {
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(num(b, "cdate"), num(a, "cdate"));
            }
        });
    }

    /** {"rows":[...]} with one page of the list (page counted from 1) */
    private static JSONObject page(List<?> list, int pageSize, int page) {
        JSONArray rows = new JSONArray();
        int from = (page - 1) * pageSize;
        for (int i = from; i >= 0 && i < list.size() && i < from + pageSize; i++) {
            rows.add(list.get(i));
        }
        JSONObject data = new JSONObject(true);
        data.put("rows", rows);
        return data;
    }

    private JSONObject me(Req r) {
        JSONObject u = find(users, "id", r.userId);
        if (u == null) {
            throw new Fail("1000002", "登录已失效，请重新登录");
        }
        return u;
    }

    private JSONObject user(String id) {
        return find(users, "id", id);
    }

    private static boolean isGuide(JSONObject u) {
        return u != null && "guide".equals(u.getString("role"));
    }

    private static String money(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    private static double price(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    private static boolean validPhone(String phone) {
        return phone != null && phone.matches("1\\d{10}");
    }

    // ---------------------------------------------------------------- users / login

    /** the UserInfo the app parses from data.personal */
    private JSONObject personal(JSONObject u) {
        JSONObject p = new JSONObject(true);
        for (String k : new String[]{"id", "name", "headImg", "state", "qunId", "gender", "comefrom", "mobilephone",
                "birthday", "industry", "emotion", "storeId"}) {
            p.put(k, str(u, k));
        }
        JSONObject guide = user(u.getString("guideId"));
        p.put("guideId", guide == null ? "" : str(guide, "id"));
        p.put("guideName", guide == null ? "" : str(guide, "name"));
        p.put("guideHeadImg", guide == null ? "" : str(guide, "headImg"));
        return p;
    }

    /** RegisterCounselor / ConversationUserInfo of a counselor */
    private static JSONObject counselor(JSONObject g) {
        JSONObject c = new JSONObject(true);
        c.put("userId", str(g, "id"));
        c.put("name", str(g, "name"));
        c.put("headImg", str(g, "headImg"));
        return c;
    }

    private JSONObject loginReply(Req r, JSONObject u) {
        String token = userToToken.get(u.getString("id"));
        if (token == null) {
            byte[] b = new byte[16];
            random.nextBytes(b);
            token = hex(b);
            userToToken.put(u.getString("id"), token);
            tokenToUser.put(token, u.getString("id"));
        }
        r.replyToken = token;
        JSONObject data = new JSONObject(true);
        data.put("personal", personal(u));
        data.put("authority", u.containsKey("authority") ? str(u, "authority") : (isGuide(u) ? "guide" : "consumer"));
        return data;
    }

    private Object login(Req r) {
        String name = r.p("name");
        String password = r.p("password");
        if (empty(name) || empty(password)) {
            throw fail("帐号或密码不能为空");
        }
        JSONObject u = find(users, "mobilephone", name);
        if (u == null || !password.equals(u.getString("password"))) {
            throw fail("帐号或密码错误");
        }
        return loginReply(r, u);
    }

    private void checkSmsCode(String phone, String code) {
        String expected = smsCodes.get(phone);
        if (expected == null) {
            throw fail("请先获取验证码");
        }
        if (!expected.equals(code)) {
            throw fail("验证码错误");
        }
        smsCodes.remove(phone);
    }

    private Object smsLogin(Req r) {
        String phone = r.p("name");
        if (empty(r.p("random"))) {
            throw fail("验证码不能为空");
        }
        JSONObject u = find(users, "mobilephone", phone);
        if (u == null) {
            throw fail("该手机号尚未注册");
        }
        checkSmsCode(phone, r.p("random"));
        return loginReply(r, u);
    }

    private Object sendSmsCode(Req r) {
        String phone = r.p("username");
        if (!validPhone(phone)) {
            throw fail("手机号码格式不正确");
        }
        int len = 4 + random.nextInt(3);
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < len; i++) {
            code.append(random.nextInt(10));
        }
        smsCodes.put(phone, code.toString());
        // The code is only printed to this server's standard output; unlike a real login-code
        // endpoint, no text message is sent to the phone.
        System.out.println("[vipserver] SMS to " + phone + ": 验证码 " + code);
        return null;
    }

    private Object register(Req r) {
        String phone = r.p("phone");
        String password = r.p("password");
        if (!validPhone(phone)) {
            throw fail("手机号码格式不正确");
        }
        if (password.length() < 6) {
            throw fail("密码不能少于6位");
        }
        if (find(users, "mobilephone", phone) != null) {
            throw fail("该手机号已注册");
        }
        checkSmsCode(phone, r.p("random"));
        JSONObject u = new JSONObject(true);
        u.put("id", newId());
        u.put("mobilephone", phone);
        u.put("password", password);
        u.put("name", "");
        u.put("headImg", "");
        u.put("state", "3");
        u.put("qunId", "");
        u.put("role", "consumer");
        u.put("cdate", now());
        users.add(u);
        return loginReply(r, u);
    }

    private Object addByVip(Req r) {
        String phone = r.p("phone");
        if (!validPhone(phone)) {
            throw fail("手机号码格式不正确");
        }
        if (r.p("password").length() < 6) {
            throw fail("密码不能少于6位");
        }
        if (find(shopkeepers, "phone", phone) != null) {
            throw fail("该手机号已注册掌柜");
        }
        JSONObject k = new JSONObject(true);
        k.put("id", newId());
        k.put("phone", phone);
        k.put("password", r.p("password"));
        k.put("superiorId", r.p("superiorId"));
        k.put("userId", r.userId);
        k.put("cdate", now());
        shopkeepers.add(k);
        JSONObject data = new JSONObject(true);
        data.put("id", k.getString("id"));
        return data;
    }

    /** the user named by param userId (empty = the caller); only the caller itself */
    private JSONObject target(Req r, String param) {
        JSONObject me = me(r);
        String id = r.p(param);
        if (!empty(id) && !id.equals(me.getString("id"))) {
            if (user(id) == null) {
                throw fail("用户不存在");
            }
            throw fail("无权修改其他用户的资料");
        }
        return me;
    }

    private String store(Req.Upload up) {
        String ext = "";
        int dot = up.fileName.lastIndexOf('.');
        if (dot >= 0 && up.fileName.length() - dot <= 6) {
            ext = up.fileName.substring(dot).toLowerCase(Locale.ROOT);
        }
        String name = "u" + newId() + ext;
        String type = up.contentType;
        if (type == null || type.isEmpty() || type.startsWith("application/octet-stream")) {
            type = guessType(ext);
        }
        files.put(name, new Req.Upload(up.fileName, type, up.bytes));
        return base + "/files/" + name;
    }

    private static String guessType(String ext) {
        if (".jpg".equals(ext) || ".jpeg".equals(ext)) {
            return "image/jpeg";
        }
        if (".png".equals(ext)) {
            return "image/png";
        }
        if (".gif".equals(ext)) {
            return "image/gif";
        }
        if (".mp3".equals(ext)) {
            return "audio/mpeg";
        }
        if (".amr".equals(ext)) {
            return "audio/amr";
        }
        return "application/octet-stream";
    }

    private Object saveNameAndHead(Req r) {
        JSONObject u = target(r, "userId");
        String name = r.p("name");
        if (empty(name)) {
            throw fail("昵称不能为空");
        }
        Req.Upload head = r.files.get("headImg");
        if (head == null && empty(u.getString("headImg"))) {
            throw fail("请上传头像");
        }
        u.put("name", name);
        if (head != null) {
            u.put("headImg", store(head));
        }
        if (!empty(r.p("sex"))) {
            u.put("gender", r.p("sex"));
        }
        if (!empty(r.p("comeFrom"))) {
            u.put("comefrom", r.p("comeFrom"));
        }
        if ("3".equals(u.getString("state"))) {
            u.put("state", "4");
        }
        return personal(u);
    }

    private Object checkConsumer(Req r) {
        String id = r.p("userid");
        JSONObject u = user(empty(id) ? r.userId : id);
        if (u == null) {
            throw fail("用户不存在");
        }
        JSONObject g = user(u.getString("recommenderId"));
        return isGuide(g) ? counselor(g) : null;
    }

    private Object selectGuide(Req r) {
        String code = r.p("darkCode");
        if (empty(code)) {
            throw fail("请输入暗号");
        }
        for (JSONObject g : users) {
            if (isGuide(g) && code.equalsIgnoreCase(str(g, "darkCode").trim())) {
                return counselor(g);
            }
        }
        return null;
    }

    private Object bindingGuide(Req r) {
        JSONObject u = target(r, "userId");
        JSONObject g = user(r.p("guideConsumer"));
        if (!isGuide(g)) {
            throw fail("购物顾问不存在");
        }
        if (empty(u.getString("name"))) {
            throw fail("请先完善个人资料");
        }
        if (!g.getString("id").equals(u.getString("guideId")) || empty(u.getString("qunId"))) {
            // a new chat group for this user and the counselor
            u.put("qunId", String.valueOf(1400000000000L + (++nextId)));
        }
        u.put("guideId", g.getString("id"));
        u.put("state", "0");
        return personal(u);
    }

    private Object relieveGuide(Req r) {
        JSONObject u = me(r);
        if (empty(u.getString("guideId"))) {
            throw fail("尚未绑定购物顾问");
        }
        u.put("guideId", "");
        u.put("qunId", "");
        u.put("state", "4");
        return null;
    }

    private Object updateUserInfo(Req r) {
        JSONObject u = target(r, "userId");
        String[][] map = {{"name", "name"}, {"sex", "gender"}, {"comeFrom", "comefrom"}, {"birthday", "birthday"},
                {"industry", "industry"}, {"headImg", "headImg"}, {"emotion", "emotion"}};
        for (String[] m : map) {
            if (!empty(r.p(m[0]))) {
                u.put(m[1], r.p(m[0]));
            }
        }
        Req.Upload head = r.files.get("headImg");
        if (head != null) {
            u.put("headImg", store(head));
        }
        // the saved user, under "personal" as in the login reply
        JSONObject data = new JSONObject(true);
        data.put("personal", personal(u));
        return data;
    }

    private Object updatePassword(Req r) {
        JSONObject u = me(r);
        if (!r.p("oldPassword").equals(u.getString("password"))) {
            throw fail("原密码错误");
        }
        if (r.p("newPassword").length() < 6) {
            throw fail("新密码不能少于6位");
        }
        u.put("password", r.p("newPassword"));
        return null;
    }

    private Object groupMembers(Req r) {
        String id = r.p("customerUserId");
        JSONObject u = user(empty(id) ? r.userId : id);
        if (u == null) {
            throw fail("用户不存在");
        }
        JSONObject g = user(u.getString("guideId"));
        if (g == null) {
            throw fail("尚未绑定购物顾问");
        }
        return counselor(g);
    }

    private Object countTribeUser(Req r) {
        JSONObject u = me(r);
        JSONObject g = isGuide(u) ? u : user(u.getString("guideId"));
        if (g == null) {
            throw fail("尚未绑定购物顾问");
        }
        int count = all(users, "guideId", g.getString("id")).size();
        JSONObject data = new JSONObject(true);
        data.put("TribeUserCount", String.valueOf(count));
        data.put("TribePersonalName", str(g, "name"));
        return data;
    }

    private Object infoByType(Req r) {
        JSONObject u = user(r.p("userId"));
        if (u == null) {
            throw fail("用户不存在");
        }
        JSONObject data = new JSONObject(true);
        data.put("userId", str(u, "id"));
        data.put("name", str(u, "name"));
        data.put("headImg", str(u, "headImg"));
        data.put("comeFrom", str(u, "comefrom"));
        data.put("storeId", str(u, "storeId"));
        return data;
    }

    // ---------------------------------------------------------------- activities (posts)

    private JSONObject activity(String id) {
        return find(activities, "id", id);
    }

    private static boolean isMerchant(JSONObject a) {
        return !empty(a.getString("storeId"));
    }

    private int praiseCount(JSONObject a) {
        return (int) num(a, "praise");
    }

    private boolean praised(String visitor, String visitType, String entityId) {
        if (visitor == null) {
            return false;
        }
        for (JSONObject p : praises) {
            if (visitor.equals(p.getString("visitor")) && visitType.equals(p.getString("visitType"))
                    && entityId.equals(p.getString("entityId"))) {
                return true;
            }
        }
        return false;
    }

    private List<JSONObject> commentsOf(String entryId) {
        List<JSONObject> list = all(comments, "entryId", entryId);
        Collections.sort(list, new Comparator<JSONObject>() {
            @Override
            public int compare(JSONObject a, JSONObject b) {
                return Long.compare(num(a, "cdate"), num(b, "cdate"));
            }
        });
        return list;
    }

    private List<String> covers(JSONObject a) {
        List<String> list = new ArrayList<String>();
        JSONArray c = a.getJSONArray("coverUrlList");
        if (c != null) {
            for (int i = 0; i < c.size(); i++) {
                list.add(c.getString(i));
            }
        }
        return list;
    }

    private String coverOf(String entryId) {
        JSONObject a = activity(entryId);
        if (a != null) {
            List<String> c = covers(a);
            return c.isEmpty() ? "" : c.get(0);
        }
        JSONObject p = find(products, "productId", entryId);
        return p == null ? "" : str(p, "coverImageUrl");
    }

    /** CommunityItemTalk / GWorldComment */
    private JSONObject commentRow(JSONObject c) {
        JSONObject o = new JSONObject(true);
        for (String k : new String[]{"id", "entryId", "type", "content", "userId", "userName", "headImg", "sponsor",
                "sponsorName", "cdate"}) {
            o.put(k, str(c, k));
        }
        o.put("userType", isGuide(user(c.getString("userId"))) ? "1" : "0");
        o.put("coverImgUrl", coverOf(c.getString("entryId")));
        return o;
    }

    private String[] provinceCity(JSONObject u) {
        String from = u == null ? "" : str(u, "comefrom");
        String[] pc = from.split(",");
        return new String[]{pc.length > 0 ? pc[0] : "", pc.length > 1 ? pc[1] : ""};
    }

    /** CommunityHuoDong */
    private JSONObject activityRow(JSONObject a, String viewer, boolean withComments) {
        JSONObject o = new JSONObject(true);
        JSONObject creator = user(a.getString("creator"));
        List<String> covers = covers(a);
        String pattern = str(a, "pattern");
        o.put("id", str(a, "id"));
        o.put("pattern", pattern);
        o.put("patternDes", PATTERN_NAMES.containsKey(pattern) ? PATTERN_NAMES.get(pattern) : str(a, "patternDes"));
        o.put("title", str(a, "title"));
        o.put("activityName", str(a, "activityName"));
        o.put("summary", str(a, "summary"));
        o.put("coverUrl", covers.isEmpty() ? "" : covers.get(0));
        o.put("coverUrlList", covers);
        String[] pc = provinceCity(creator);
        o.put("province", pc[0]);
        o.put("city", pc[1]);
        o.put("creator", str(a, "creator"));
        o.put("headImgUrl", creator == null ? "" : str(creator, "headImg"));
        o.put("personalName", creator == null ? "" : str(creator, "name"));
        o.put("tag", isGuide(creator) ? "购物顾问" : "买家");
        o.put("cdate", str(a, "cdate"));
        o.put("state", str(a, "state"));
        o.put("praise", praiseCount(a));
        o.put("isPraise", praised(viewer, "2", str(a, "id")) ? "1" : "0");
        List<JSONObject> cs = commentsOf(str(a, "id"));
        o.put("questions", cs.size());
        JSONArray list = new JSONArray();
        if (withComments) {
            for (JSONObject c : cs) {
                list.add(commentRow(c));
            }
        }
        o.put("questionsList", list);
        o.put("musicUrl", str(a, "musicUrl"));
        o.put("docCases", a.getJSONArray("docCases") == null ? new JSONArray() : a.getJSONArray("docCases"));
        o.put("products", a.getJSONArray("products") == null ? new JSONArray() : a.getJSONArray("products"));
        return o;
    }

    private Object vipActivityList(Req r) {
        String creator = r.p("creator");
        String type = r.p("type");
        boolean withComments = !"false".equalsIgnoreCase(r.p("isShowComment"));
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject a : activities) {
            if (isMerchant(a)) {
                continue;
            }
            if (!empty(creator) && !creator.equals(a.getString("creator"))) {
                continue;
            }
            JSONObject u = user(a.getString("creator"));
            // type "2": posts of counselors; "3": posts of buyers; "": all
            if ("2".equals(type) && !isGuide(u)) {
                continue;
            }
            if ("3".equals(type) && isGuide(u)) {
                continue;
            }
            list.add(a);
        }
        newestFirst(list);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject a : list) {
            rows.add(activityRow(a, r.userId, withComments));
        }
        return page(rows, r.i("pageSize", 10), r.i("page", 1));
    }

    private Object activityDetail(Req r) {
        JSONObject a = activity(r.p("productId"));
        if (a == null) {
            throw fail("内容不存在或已被删除");
        }
        a.put("visitCount", num(a, "visitCount") + 1);
        return activityRow(a, r.userId, true);
    }

    private Object deleteActivity(Req r, String id) {
        JSONObject a = activity(id);
        if (a == null) {
            throw fail("内容不存在或已被删除");
        }
        if (!str(a, "creator").equals(r.userId)) {
            throw fail("只能删除自己发布的内容");
        }
        activities.remove(a);
        removeAll(comments, "entryId", id);
        for (Iterator<JSONObject> it = praises.iterator(); it.hasNext(); ) {
            JSONObject p = it.next();
            if ("2".equals(p.getString("visitType")) && id.equals(p.getString("entityId"))) {
                it.remove();
            }
        }
        removeAll(collects, "actid", id);
        return null;
    }

    private static void removeAll(List<JSONObject> list, String key, String value) {
        for (Iterator<JSONObject> it = list.iterator(); it.hasNext(); ) {
            if (value.equals(it.next().getString(key))) {
                it.remove();
            }
        }
    }

    private Object changeState(Req r, String id) {
        JSONObject a = activity(id);
        if (a == null) {
            throw fail("内容不存在或已被删除");
        }
        if (!str(a, "creator").equals(r.userId)) {
            throw fail("只能修改自己发布的内容");
        }
        if (empty(r.p("state"))) {
            throw fail("状态不能为空");
        }
        a.put("state", r.p("state"));
        return null;
    }

    private Object saveCompleteActivity(Req r) {
        JSONObject me = me(r);
        String pattern = r.p("pattern");
        if (empty(pattern)) {
            throw fail("请选择模板");
        }
        String creator = empty(r.p("creator")) ? me.getString("id") : r.p("creator");
        if (!creator.equals(me.getString("id"))) {
            throw fail("只能以自己的身份发布");
        }
        // attachs[i].file / attachs[i].attachId with attachs[i].attachType ("1" image, "4" audio)
        TreeMap<Integer, String[]> attachs = new TreeMap<Integer, String[]>();
        TreeMap<Integer, JSONObject> docs = new TreeMap<Integer, JSONObject>();
        for (String key : allKeys(r)) {
            int idx = index(key, "attachs[");
            if (idx >= 0) {
                String url = attachUrl(r, "attachs[" + idx + "]");
                String type = r.p("attachs[" + idx + "].attachType");
                if (url != null) {
                    attachs.put(idx, new String[]{url, empty(type) ? "1" : type});
                }
                continue;
            }
            idx = index(key, "docCases[");
            if (idx >= 0 && !docs.containsKey(idx)) {
                String prefix = "docCases[" + idx + "]";
                JSONObject d = new JSONObject(true);
                String img = attachUrl(r, prefix);
                d.put("imgUrl", img == null ? "" : img);
                d.put("title", r.p(prefix + ".title"));
                d.put("content", r.p(prefix + ".content"));
                d.put("docType", r.p(prefix + ".docType"));
                d.put("showIndex", empty(r.p(prefix + ".showIndex")) ? String.valueOf(idx + 1) : r.p(prefix + ".showIndex"));
                docs.put(idx, d);
            }
        }
        JSONArray coverList = new JSONArray();
        String music = "";
        for (String[] a : attachs.values()) {
            if ("4".equals(a[1])) {
                music = a[0];
            } else {
                coverList.add(a[0]);
            }
        }
        JSONArray docCases = new JSONArray();
        docCases.addAll(docs.values());
        String title = r.p("title");
        if (empty(title) && coverList.isEmpty() && docCases.isEmpty()) {
            throw fail("发布内容不能为空");
        }
        String summary = "";
        for (Object d : docCases) {
            String c = ((JSONObject) d).getString("content");
            if (!empty(c)) {
                summary = c.length() > 60 ? c.substring(0, 60) : c;
                break;
            }
        }
        JSONObject a = new JSONObject(true);
        a.put("id", newId());
        a.put("pattern", pattern);
        a.put("title", title);
        a.put("summary", empty(summary) ? title : summary);
        a.put("activityName", r.p("activityName"));
        a.put("coverUrlList", coverList);
        a.put("musicUrl", music);
        a.put("docCases", docCases);
        JSONArray prods = new JSONArray();
        if (!empty(r.p("products[0].productId"))) {
            JSONObject p = new JSONObject(true);
            p.put("productId", r.p("products[0].productId"));
            p.put("productType", r.p("products[0].productType"));
            prods.add(p);
        }
        a.put("products", prods);
        a.put("creator", creator);
        a.put("state", empty(r.p("state")) ? "0" : r.p("state"));
        a.put("showWhere", r.p("showWhere"));
        a.put("praise", 0);
        a.put("cdate", now());
        activities.add(a);
        JSONObject data = new JSONObject(true);
        data.put("activityId", a.getString("id"));
        return data;
    }

    private static List<String> allKeys(Req r) {
        List<String> keys = new ArrayList<String>(r.params.keySet());
        keys.addAll(r.files.keySet());
        return keys;
    }

    /** n of "prefix n]..." or -1 */
    private static int index(String key, String prefix) {
        if (!key.startsWith(prefix)) {
            return -1;
        }
        int close = key.indexOf(']', prefix.length());
        try {
            return close < 0 ? -1 : Integer.parseInt(key.substring(prefix.length(), close));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** URL of prefix.file / prefix.imgFile (uploaded now) or prefix.attachId (uploaded before) */
    private String attachUrl(Req r, String prefix) {
        Req.Upload up = r.files.get(prefix + ".file");
        if (up == null) {
            up = r.files.get(prefix + ".imgFile");
        }
        if (up != null) {
            String url = store(up);
            JSONObject g = new JSONObject(true);
            g.put("attachId", newId());
            g.put("attachUrl", url);
            g.put("type", "");
            gallery.add(g);
            return url;
        }
        String attachId = r.p(prefix + ".attachId");
        if (!empty(attachId)) {
            JSONObject g = find(gallery, "attachId", attachId);
            if (g == null) {
                throw fail("附件不存在：" + attachId);
            }
            return g.getString("attachUrl");
        }
        return null;
    }

    private Object galleryList(Req r) {
        String type = r.p("type");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject g : gallery) {
            if (!empty(type) && type.equals(g.getString("type"))) {
                JSONObject o = new JSONObject(true);
                o.put("attachId", str(g, "attachId"));
                o.put("attachUrl", str(g, "attachUrl"));
                o.put("type", type);
                rows.add(o);
            }
        }
        return page(rows, r.i("rows", 10), r.i("page", 1));
    }

    // ---------------------------------------------------------------- comments / praise

    private Object addComment(Req r) {
        JSONObject me = me(r);
        String entryId = r.p("entryId");
        if (activity(entryId) == null && find(products, "productId", entryId) == null) {
            throw fail("评论的内容不存在或已被删除");
        }
        String content = r.p("content");
        if (empty(content)) {
            throw fail("评论内容不能为空");
        }
        if (!empty(r.p("userId")) && !r.p("userId").equals(me.getString("id"))) {
            throw fail("只能以自己的身份评论");
        }
        JSONObject c = new JSONObject(true);
        c.put("id", newId());
        c.put("entryId", entryId);
        c.put("type", empty(r.p("type")) ? "2" : r.p("type"));
        c.put("content", content);
        c.put("userId", me.getString("id"));
        c.put("userName", empty(r.p("userName")) ? str(me, "name") : r.p("userName"));
        c.put("headImg", empty(r.p("headImg")) ? str(me, "headImg") : r.p("headImg"));
        c.put("sponsor", r.p("sponsor"));
        c.put("sponsorName", r.p("sponsorName"));
        c.put("cdate", now());
        comments.add(c);
        return commentRow(c);
    }

    private Object deleteComment(Req r) {
        JSONObject c = find(comments, "id", r.p("id"));
        if (c == null) {
            throw fail("评论不存在或已被删除");
        }
        JSONObject a = activity(c.getString("entryId"));
        boolean mine = str(c, "userId").equals(r.userId);
        boolean onMine = a != null && str(a, "creator").equals(r.userId);
        if (!mine && !onMine) {
            throw fail("无权删除该评论");
        }
        comments.remove(c);
        return null;
    }

    private Object commentsToMe(Req r) {
        JSONObject me = me(r);
        String id = me.getString("id");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject c : comments) {
            if (id.equals(c.getString("userId"))) {
                continue;
            }
            JSONObject a = activity(c.getString("entryId"));
            if (id.equals(c.getString("sponsor")) || (a != null && id.equals(a.getString("creator")))) {
                list.add(c);
            }
        }
        newestFirst(list);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject c : list) {
            rows.add(commentRow(c));
        }
        return page(rows, r.i("pageSize", 10), r.i("page", 1));
    }

    private Object praise(Req r) {
        String visitor = r.p("visitor");
        String visitType = empty(r.p("visitType")) ? "2" : r.p("visitType");
        String entityId = r.p("entityId");
        if (empty(visitor)) {
            if (r.userId == null) {
                throw fail("请先登录");
            }
            visitor = r.userId;
        }
        JSONObject target = "1".equals(visitType) ? find(products, "productId", entityId) : activity(entityId);
        if (target == null) {
            throw fail("点赞的内容不存在");
        }
        if (praised(visitor, visitType, entityId)) {
            throw fail("已经点赞过");
        }
        JSONObject p = new JSONObject(true);
        p.put("visitor", visitor);
        p.put("visitType", visitType);
        p.put("entityId", entityId);
        p.put("cdate", now());
        praises.add(p);
        if ("1".equals(visitType)) {
            target.put("praisedCount", num(target, "praisedCount") + 1);
            // a liked product is followed (关注) by the user
            if (user(visitor) != null && !follows(visitor, entityId)) {
                JSONObject f = new JSONObject(true);
                f.put("userId", visitor);
                f.put("productId", entityId);
                f.put("cdate", now());
                follows.add(f);
            }
        } else {
            target.put("praise", num(target, "praise") + 1);
        }
        return null;
    }

    private boolean follows(String userId, String productId) {
        for (JSONObject f : follows) {
            if (userId.equals(f.getString("userId")) && productId.equals(f.getString("productId"))) {
                return true;
            }
        }
        return false;
    }

    // ---------------------------------------------------------------- merchant content

    private JSONObject storeOf(JSONObject o) {
        return find(stores, "id", o.getString("storeId"));
    }

    /** GWorldHuoDongHomeBean */
    private JSONObject homeRow(JSONObject a, boolean withComments) {
        JSONObject s = storeOf(a);
        List<String> covers = covers(a);
        JSONObject o = new JSONObject(true);
        o.put("id", str(a, "id"));
        o.put("pattern", str(a, "pattern"));
        o.put("title", str(a, "title"));
        o.put("activityName", str(a, "activityName"));
        o.put("cdate", str(a, "cdate"));
        JSONObject owner = s == null ? null : user(s.getString("ownerId"));
        String[] pc = provinceCity(owner);
        o.put("province", empty(str(a, "province")) ? pc[0] : str(a, "province"));
        o.put("city", empty(str(a, "city")) ? pc[1] : str(a, "city"));
        o.put("coverUrl", covers.isEmpty() ? "" : covers.get(0));
        o.put("creator", s == null ? str(a, "creator") : str(s, "ownerId"));
        o.put("headImgUrl", s == null ? "" : str(s, "logoUrl"));
        o.put("personalName", s == null ? "" : str(s, "personalName"));
        o.put("performance", str(a, "performance"));
        o.put("praise", String.valueOf(praiseCount(a)));
        List<JSONObject> cs = commentsOf(str(a, "id"));
        o.put("questions", String.valueOf(cs.size()));
        o.put("storeId", str(a, "storeId"));
        o.put("points", a.getJSONArray("points") == null ? new JSONArray() : a.getJSONArray("points"));
        JSONArray list = new JSONArray();
        if (withComments) {
            for (JSONObject c : cs) {
                list.add(commentRow(c));
            }
        }
        o.put("questionsList", list);
        return o;
    }

    private Object homeActivityList(Req r) {
        boolean withComments = !"false".equalsIgnoreCase(r.p("isShowComment"));
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject a : activities) {
            if (isMerchant(a)) {
                list.add(a);
            }
        }
        newestFirst(list);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject a : list) {
            rows.add(homeRow(a, withComments));
        }
        return page(rows, r.i("pageSize", 10), r.i("pageIndex", 1));
    }

    /** GuideResult */
    private JSONObject guideRow(JSONObject a, String viewer) {
        JSONObject s = storeOf(a);
        JSONObject o = new JSONObject(true);
        String pattern = str(a, "pattern");
        o.put("id", str(a, "id"));
        o.put("title", str(a, "title"));
        o.put("activityName", str(a, "activityName"));
        o.put("summary", str(a, "summary"));
        o.put("description", empty(str(a, "description")) ? str(a, "summary") : str(a, "description"));
        o.put("storeName", s == null ? "" : str(s, "storeName"));
        o.put("cdate", num(a, "cdate"));
        o.put("pattern", pattern);
        o.put("patternDes", PATTERN_NAMES.containsKey(pattern) ? PATTERN_NAMES.get(pattern) : str(a, "patternDes"));
        o.put("coverUrlList", covers(a));
        o.put("praise", praiseCount(a));
        o.put("questions", commentsOf(str(a, "id")).size());
        o.put("visitCount", (int) num(a, "visitCount"));
        o.put("isPraise", praised(viewer, "2", str(a, "id")) ? "1" : "0");
        return o;
    }

    private Object merchantActivityList(Req r) {
        String busiType = r.p("busiType");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject a : activities) {
            if (!isMerchant(a)) {
                continue;
            }
            JSONObject s = storeOf(a);
            if (!empty(busiType) && (s == null || !busiType.equals(s.getString("busiType")))) {
                continue;
            }
            list.add(a);
        }
        newestFirst(list);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject a : list) {
            rows.add(guideRow(a, r.userId));
        }
        return page(rows, r.i("pageSize", 10), r.i("page", 1));
    }

    private Object collect(Req r) {
        JSONObject me = me(r);
        String actid = r.p("actid");
        if (activity(actid) == null) {
            throw fail("收藏的内容不存在");
        }
        for (JSONObject c : collects) {
            if (me.getString("id").equals(c.getString("userId")) && actid.equals(c.getString("actid"))) {
                throw fail("USER_COLLECT_IS_EXIST");
            }
        }
        JSONObject c = new JSONObject(true);
        c.put("id", newId());
        c.put("userId", me.getString("id"));
        c.put("actid", actid);
        c.put("type", empty(r.p("type")) ? "1" : r.p("type"));
        c.put("cdate", now());
        collects.add(c);
        return null;
    }

    private Object myCollects(Req r) {
        JSONObject me = me(r);
        List<JSONObject> mine = all(collects, "userId", me.getString("id"));
        newestFirst(mine);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject c : mine) {
            JSONObject a = activity(c.getString("actid"));
            if (a != null) {
                JSONObject row = guideRow(a, me.getString("id"));
                row.put("collectId", num(c, "id"));
                rows.add(row);
            }
        }
        return page(rows, r.i("pageSize", 10), r.i("page", 1));
    }

    private Object businessList(Req r) {
        String parentId = r.p("parentId");
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject b : businesses) {
            if (empty(parentId) || parentId.equals(b.getString("parentId"))) {
                JSONObject o = new JSONObject(true);
                o.put("id", str(b, "id"));
                o.put("parentId", str(b, "parentId"));
                o.put("businessName", str(b, "businessName"));
                rows.add(o);
            }
        }
        return page(rows, r.i("rows", 50), r.i("page", 1));
    }

    private int productCount(String storeId) {
        return all(products, "storeId", storeId).size();
    }

    private Object storeList(Req r) {
        String busiType = r.p("busiType");
        String sub = r.p("subBusiType");
        String search = r.p("searchText");
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (JSONObject s : stores) {
            if (!empty(busiType) && !busiType.equals(s.getString("busiType"))) {
                continue;
            }
            if (!empty(sub) && !sub.equals(s.getString("subBusiType"))) {
                continue;
            }
            if ("G.SALE".equals(search)) {
                // the 折扣 (sale) stores
                if (!Boolean.TRUE.equals(s.getBoolean("sale"))) {
                    continue;
                }
            } else if (!empty(search) && !str(s, "storeName").contains(search)
                    && !str(s, "personalName").contains(search) && !str(s, "busiType").contains(search)) {
                continue;
            }
            list.add(s);
        }
        if ("3".equals(r.p("orderType"))) {
            Collections.sort(list, new Comparator<JSONObject>() {
                @Override
                public int compare(JSONObject a, JSONObject b) {
                    return productCount(b.getString("id")) - productCount(a.getString("id"));
                }
            });
        }
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject s : list) {
            JSONObject o = new JSONObject(true);
            o.put("id", str(s, "id"));
            o.put("storeName", str(s, "storeName"));
            o.put("personalName", str(s, "personalName"));
            o.put("productCount", String.valueOf(productCount(s.getString("id"))));
            o.put("busiType", str(s, "busiType"));
            JSONObject logo = new JSONObject();
            logo.put("attachUrl", str(s, "logoUrl"));
            o.put("logoAttachStoreVO", logo);
            JSONObject cover = new JSONObject();
            cover.put("attachUrl", str(s, "coverUrl"));
            o.put("coverAttachStoreVO", cover);
            rows.add(o);
        }
        return page(rows, r.i("pageSize", 10), r.i("page", 1));
    }

    private Object sceneForMall(Req r) {
        JSONObject g = user(r.p("userID"));
        if (!isGuide(g)) {
            throw fail("购物顾问不存在");
        }
        JSONObject scene = find(scenes, "userId", g.getString("id"));
        if (scene == null) {
            throw fail("该购物顾问还没有布置商城");
        }
        JSONObject o = new JSONObject(true);
        o.put("topImg", str(scene, "topImg"));
        if (scene.containsKey("winImgs")) {
            o.put("winImgs", scene.getJSONArray("winImgs"));
        }
        o.put("childrens", scene.getJSONArray("childrens") == null ? new JSONArray() : scene.getJSONArray("childrens"));
        return o;
    }

    // ---------------------------------------------------------------- products / orders

    private JSONObject product(String id) {
        return find(products, "productId", id);
    }

    private JSONArray specs(JSONObject p) {
        JSONArray s = p.getJSONArray("specifications");
        return s == null ? new JSONArray() : s;
    }

    private int stock(JSONObject p) {
        int n = 0;
        for (int i = 0; i < specs(p).size(); i++) {
            n += (int) num(specs(p).getJSONObject(i), "stock");
        }
        return n;
    }

    /** ProductRecommend */
    private JSONObject productRow(JSONObject p, String viewer) {
        JSONObject rec = user(p.getString("recommender"));
        JSONObject s = storeOf(p);
        JSONObject o = new JSONObject(true);
        o.put("productId", str(p, "productId"));
        o.put("productName", str(p, "productName"));
        o.put("userId", rec == null ? "" : str(rec, "id"));
        o.put("userName", rec == null ? "" : str(rec, "name"));
        o.put("headImg", rec == null ? "" : str(rec, "headImg"));
        o.put("content", str(p, "content"));
        o.put("price", str(p, "price"));
        o.put("cdate", str(p, "cdate"));
        o.put("coverImageUrl", str(p, "coverImageUrl"));
        o.put("storeId", str(p, "storeId"));
        o.put("storeName", s == null ? "" : str(s, "storeName"));
        o.put("praise", praised(viewer, "1", str(p, "productId")) ? "1" : "0");
        o.put("praisedCount", (int) num(p, "praisedCount"));
        o.put("productRecommendCount", String.valueOf(num(p, "views")));
        o.put("questionCount", String.valueOf(commentsOf(str(p, "productId")).size()));
        return o;
    }

    private Object vipProductList(Req r) {
        List<JSONObject> list = new ArrayList<JSONObject>(products);
        newestFirst(list);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject p : list) {
            rows.add(productRow(p, r.userId));
        }
        return page(rows, r.i("pageSize", 10), r.i("page", 1));
    }

    private static JSONObject talk(String userId, String userName, String headImg, String content) {
        JSONObject t = new JSONObject(true);
        t.put("userId", userId);
        t.put("userName", userName);
        t.put("headImg", headImg);
        t.put("content", content);
        return t;
    }

    /** ProductRecommendInfo */
    private Object productDetail(Req r) {
        JSONObject p = product(r.p("productId"));
        if (p == null) {
            throw fail("商品不存在");
        }
        p.put("views", num(p, "views") + 1);
        JSONObject s = storeOf(p);
        String id = str(p, "productId");
        JSONObject o = new JSONObject(true);
        o.put("productId", id);
        o.put("productName", str(p, "productName"));
        o.put("price", str(p, "price"));
        o.put("storeName", s == null ? "" : str(s, "storeName"));
        o.put("productStock", stock(p));
        int sold = 0;
        for (JSONObject ord : all(orders, "productId", id)) {
            sold += (int) num(ord, "proCount");
        }
        o.put("orderCount", sold);
        o.put("praise", praised(r.userId, "1", id) ? "1" : "0");
        o.put("praisedAmount", (int) num(p, "praisedCount"));
        o.put("productRecommendCount", (int) num(p, "views"));
        List<JSONObject> cs = commentsOf(id);
        o.put("questionCount", String.valueOf(cs.size()));
        JSONArray last = new JSONArray();
        for (int i = cs.size() - 1; i >= 0 && last.size() < 5; i--) {
            JSONObject c = cs.get(i);
            last.add(talk(str(c, "userId"), str(c, "userName"), str(c, "headImg"), str(c, "content")));
        }
        o.put("lastFiveCommentator", last);
        JSONArray coverPages = new JSONArray();
        JSONArray images = p.getJSONArray("images");
        List<Object> imgs = images == null || images.isEmpty()
                ? Collections.<Object>singletonList(str(p, "coverImageUrl")) : images;
        for (Object img : imgs) {
            JSONObject c = new JSONObject(true);
            c.put("productId", id);
            c.put("attachUrl", String.valueOf(img));
            coverPages.add(c);
        }
        o.put("coverPageList", coverPages);
        JSONArray rand = new JSONArray();
        List<JSONObject> others = new ArrayList<JSONObject>(products);
        others.remove(p);
        Collections.shuffle(others, random);
        for (JSONObject x : others) {
            if (rand.size() >= 4) {
                break;
            }
            JSONObject xs = storeOf(x);
            JSONObject rp = new JSONObject(true);
            rp.put("productId", str(x, "productId"));
            rp.put("productName", str(x, "productName"));
            rp.put("price", str(x, "price"));
            rp.put("storeName", xs == null ? "" : str(xs, "storeName"));
            rp.put("logoAttachUrl", xs == null ? "" : str(xs, "logoUrl"));
            rp.put("productAttachUrl", str(x, "coverImageUrl"));
            rand.add(rp);
        }
        o.put("randProductList", rand);
        JSONArray vip = new JSONArray();
        JSONObject rec = user(p.getString("recommender"));
        if (rec != null) {
            vip.add(talk(str(rec, "id"), str(rec, "name"), str(rec, "headImg"), str(p, "content")));
        }
        o.put("vipProducts", vip);
        return o;
    }

    /** FillInOrderProduct */
    private Object getProduct(String id) {
        JSONObject p = product(id);
        if (p == null) {
            throw fail("商品不存在");
        }
        JSONObject s = storeOf(p);
        JSONObject o = new JSONObject(true);
        o.put("productId", id);
        o.put("productName", str(p, "productName"));
        o.put("price", str(p, "price"));
        o.put("coverImageUrl", str(p, "coverImageUrl"));
        o.put("storeId", str(p, "storeId"));
        o.put("storeName", s == null ? "" : str(s, "storeName"));
        o.put("productStock", stock(p));
        o.put("buyable", !Boolean.FALSE.equals(p.getBoolean("buyable")) && stock(p) > 0);
        JSONArray list = new JSONArray();
        for (int i = 0; i < specs(p).size(); i++) {
            JSONObject sp = specs(p).getJSONObject(i);
            JSONObject x = new JSONObject(true);
            x.put("productSpecificationId", str(sp, "productSpecificationId"));
            x.put("propertyValue", str(sp, "propertyValue"));
            x.put("price", empty(str(sp, "price")) ? str(p, "price") : str(sp, "price"));
            x.put("stock", (int) num(sp, "stock"));
            list.add(x);
        }
        o.put("list", list);
        return o;
    }

    private Object prepay(Req r, String payType) {
        JSONObject me = me(r);
        JSONObject address = find(addresses, "id", r.p("consigneeId"));
        if (address == null || !me.getString("id").equals(address.getString("buyerId"))) {
            throw fail("请选择收货地址");
        }
        JSONObject product = null;
        JSONObject spec = null;
        for (JSONObject p : products) {
            for (int i = 0; i < specs(p).size(); i++) {
                if (r.p("proSpecificationId").equals(specs(p).getJSONObject(i).getString("productSpecificationId"))) {
                    product = p;
                    spec = specs(p).getJSONObject(i);
                }
            }
        }
        if (spec == null) {
            throw fail("请选择商品规格");
        }
        if (Boolean.FALSE.equals(product.getBoolean("buyable"))) {
            throw fail("抱歉，商品已下架");
        }
        int count;
        try {
            count = Integer.parseInt(r.p("proCount"));
        } catch (NumberFormatException e) {
            count = 0;
        }
        if (count < 1) {
            throw fail("购买数量不正确");
        }
        if (count > num(spec, "stock")) {
            throw fail("库存不足");
        }
        spec.put("stock", num(spec, "stock") - count);
        double unit = price(empty(str(spec, "price")) ? str(product, "price") : str(spec, "price"));
        JSONObject o = new JSONObject(true);
        o.put("orderId", newId());
        o.put("userId", me.getString("id"));
        o.put("productId", product.getString("productId"));
        o.put("productSpecificationId", spec.getString("productSpecificationId"));
        o.put("propertyValue", str(spec, "propertyValue"));
        o.put("proCount", count);
        o.put("price", money(unit));
        o.put("total", money(unit * count));
        o.put("consignee", str(address, "consignee"));
        o.put("consigneePhone", str(address, "consigneePhone"));
        o.put("address", str(address, "province") + str(address, "city") + str(address, "area")
                + str(address, "deliveryAddr"));
        o.put("activityId", r.p("activityId"));
        o.put("remark", r.p("remark"));
        o.put("payType", payType);
        o.put("state", "0");
        o.put("cdate", now());
        orders.add(o);

        JSONObject data = new JSONObject(true);
        String orderId = o.getString("orderId");
        if ("wxpay".equals(payType)) {
            // what WeChat's PayReq needs; signed with nothing real (payment stand-ins answer unpaid)
            String nonce = hex(bytes(8));
            String ts = String.valueOf(System.currentTimeMillis() / 1000);
            data.put("appId", "stub-wx-app");
            data.put("partnerId", "stub-partner");
            data.put("prepayId", "wx" + orderId);
            data.put("packageValue", "Sign=WXPay");
            data.put("nonceStr", nonce);
            data.put("timeStamp", ts);
            // WeChat Pay computes this sign with the merchant's API key appended as &key=… before
            // hashing; here the MD5 covers only the listed fields, with no key, and appId and
            // partnerId are fixed strings.
            data.put("paySign", md5("appid=stub-wx-app&noncestr=" + nonce + "&package=Sign=WXPay&partnerid=stub-partner"
                    + "&prepayid=wx" + orderId + "&timestamp=" + ts).toUpperCase(Locale.ROOT));
        } else {
            String q = "partner=\"stub-partner\"&out_trade_no=\"" + orderId + "\"&subject=\""
                    + str(product, "productName") + "\"&total_fee=\"" + o.getString("total") + "\"";
            data.put("queryString", q + "&sign=\"" + md5(q) + "\"&sign_type=\"MD5\"");
        }
        data.put("orderId", orderId);
        data.put("total", o.getString("total"));
        return data;
    }

    private Object myPersonInfo(Req r) {
        JSONObject me = me(r);
        List<JSONObject> mine = all(orders, "userId", me.getString("id"));
        double paid = 0;
        for (JSONObject o : mine) {
            if ("1".equals(o.getString("state"))) {
                paid += price(str(o, "total"));
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("countOrders", String.valueOf(mine.size()));
        data.put("countAttention", String.valueOf(all(follows, "userId", me.getString("id")).size()));
        data.put("countConsumption", money(paid));
        return data;
    }

    private Object myOrders(Req r) {
        JSONObject me = me(r);
        List<JSONObject> mine = all(orders, "userId", me.getString("id"));
        newestFirst(mine);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject o : mine) {
            JSONObject row = new JSONObject(true);
            row.putAll(o);
            JSONObject p = product(o.getString("productId"));
            JSONObject s = p == null ? null : storeOf(p);
            row.put("productName", p == null ? "" : str(p, "productName"));
            row.put("coverImageUrl", p == null ? "" : str(p, "coverImageUrl"));
            row.put("productAttachUrl", p == null ? "" : str(p, "coverImageUrl"));
            row.put("storeName", s == null ? "" : str(s, "storeName"));
            row.put("stateDes", "1".equals(o.getString("state")) ? "已付款" : "待付款");
            rows.add(row);
        }
        return page(rows, r.i("pageSize", 10), r.i("page", 1));
    }

    private Object myAttention(Req r) {
        JSONObject me = me(r);
        List<JSONObject> mine = all(follows, "userId", me.getString("id"));
        newestFirst(mine);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject f : mine) {
            JSONObject p = product(f.getString("productId"));
            if (p != null) {
                JSONObject row = productRow(p, me.getString("id"));
                JSONObject s = storeOf(p);
                row.put("productAttachUrl", str(p, "coverImageUrl"));
                row.put("logoAttachUrl", s == null ? "" : str(s, "logoUrl"));
                rows.add(row);
            }
        }
        return page(rows, r.i("pageSize", 10), r.i("page", 1));
    }

    // ---------------------------------------------------------------- addresses

    private static final String[] ADDRESS_FIELDS = {"id", "buyerId", "consignee", "consigneePhone", "province", "city",
            "area", "deliveryAddr", "zipCode", "commonset"};

    /** AddressItem */
    private static JSONObject addressRow(JSONObject a) {
        JSONObject o = new JSONObject(true);
        for (String k : ADDRESS_FIELDS) {
            o.put(k, str(a, k));
        }
        return o;
    }

    private JSONObject myAddress(Req r, String id) {
        JSONObject a = find(addresses, "id", id);
        if (a == null || !str(a, "buyerId").equals(r.userId)) {
            throw fail("收货地址不存在");
        }
        return a;
    }

    private void makeDefault(JSONObject a) {
        for (JSONObject x : addresses) {
            if (x != a && str(x, "buyerId").equals(str(a, "buyerId"))) {
                x.put("commonset", "0");
            }
        }
        a.put("commonset", "1");
    }

    private Object addressList(Req r) {
        JSONObject me = me(r);
        List<JSONObject> rows = new ArrayList<JSONObject>();
        for (JSONObject a : all(addresses, "buyerId", me.getString("id"))) {
            rows.add(addressRow(a));
        }
        return page(rows, r.i("pageSize", 10), r.i("page", 1));
    }

    private Object saveAddress(Req r) {
        JSONObject me = me(r);
        if (!empty(r.p("buyerId")) && !r.p("buyerId").equals(me.getString("id"))) {
            throw fail("只能修改自己的收货地址");
        }
        if (empty(r.p("consignee")) || empty(r.p("consigneePhone")) || empty(r.p("deliveryAddr"))) {
            throw fail("请填写完整的收货信息");
        }
        String id = r.p("id");
        JSONObject a;
        if (empty(id) || "-1".equals(id)) {
            a = new JSONObject(true);
            a.put("id", newId());
            a.put("buyerId", me.getString("id"));
            addresses.add(a);
        } else {
            a = myAddress(r, id);
        }
        for (String k : new String[]{"consignee", "consigneePhone", "province", "city", "area", "deliveryAddr",
                "zipCode"}) {
            a.put(k, r.p(k));
        }
        // the first address of a user becomes the default one
        boolean first = all(addresses, "buyerId", me.getString("id")).size() == 1;
        if ("1".equals(r.p("commonset")) || first) {
            makeDefault(a);
        } else {
            a.put("commonset", "0");
        }
        return addressRow(a);
    }

    private Object setDefaultAddress(Req r) {
        JSONObject a = myAddress(r, r.p("id"));
        if ("0".equals(r.p("commonset"))) {
            a.put("commonset", "0");
        } else {
            makeDefault(a);
        }
        return addressRow(a);
    }

    private Object deleteAddress(Req r) {
        JSONObject a = myAddress(r, r.p("addressId"));
        addresses.remove(a);
        return null;
    }

    // ---------------------------------------------------------------- bytes

    private byte[] bytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private static String hex(byte[] b) {
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x & 0xff));
        }
        return s.toString();
    }

    private static String md5(String s) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** a small one-colour PNG for an image named in seed.json */
    private static Req.Upload placeholder(String name) {
        int size = 64;
        int h = name.hashCode();
        byte[] rgb = {(byte) (80 + (h & 0x7f)), (byte) (80 + ((h >> 8) & 0x7f)), (byte) (80 + ((h >> 16) & 0x7f))};
        byte[] raw = new byte[size * (1 + size * 3)];
        for (int y = 0; y < size; y++) {
            int row = y * (1 + size * 3);
            for (int x = 0; x < size; x++) {
                System.arraycopy(rgb, 0, raw, row + 1 + x * 3, 3);
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        DeflaterOutputStream d = new DeflaterOutputStream(z);
        try {
            d.write(raw);
            d.close();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteBuffer ihdr = ByteBuffer.allocate(13);
            ihdr.putInt(size).putInt(size).put((byte) 8).put((byte) 2).put((byte) 0).put((byte) 0).put((byte) 0);
            chunk(png, "IHDR", ihdr.array());
            chunk(png, "IDAT", z.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return new Req.Upload(name, "image/png", png.toByteArray());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws java.io.IOException {
        byte[] t = type.getBytes("US-ASCII");
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
