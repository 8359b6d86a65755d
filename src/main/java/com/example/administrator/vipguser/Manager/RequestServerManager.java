/*
 * Builds the request parameters for every server call and hands the request on to RequestServer,
 * which does the sending and the callbacks. A caller asks getRequestParams for a RequestParams,
 * passing the interface path and the values in the order of that path's entry in PARAM_NAMES. It
 * then passes the result to handleMethod together with the full URL. The name table is read-only
 * once the class is loaded, and the single instance holds no other state, so the same instance
 * serves every page.
 */
package com.example.administrator.vipguser.Manager;

import android.util.Log;

import com.example.administrator.vipguser.Manager.interfaces.IBaseResponse;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求服务器的统一入口（单例）。
 * handleMethod 交给 RequestServer 处理；getRequestParams 按接口路径把调用方依次传入的值
 * 放到对应的参数名下（参数名表见 PARAM_NAMES）。
 */
public class RequestServerManager {

    private static final String TAG = "RequestServerManager";

    private static RequestServerManager instance;

    /**
     * Lazily creates the one instance; the method is synchronized so two threads calling it first
     * cannot create two instances.
     */
    public static synchronized RequestServerManager getInstance() {
        if (instance == null) {
            instance = new RequestServerManager();
        }
        return instance;
    }

    private RequestServerManager() {
    }

    /**
     * 接口路径 -> 参数名（与调用方传值的顺序一致）。
     * 路径里带 id 的接口（/vcm/activity/del/{id} 等）以不带 id 的路径登记。
     * 上传文件的接口（saveNameAndHead、saveCompleteActivity）由调用方传 Map，键即参数名，不在此表。
     */
    public static final Map<String, String[]> PARAM_NAMES;

    static {
        // The map is filled here and then wrapped as unmodifiable, so PARAM_NAMES cannot be
        // changed at run time.
        Map<String, String[]> m = new LinkedHashMap<String, String[]>();
        // 登录 / 注册
        m.put("/vcm/login", new String[]{"name", "password", "needToken"});
        m.put("/sms/vcm/smslogin", new String[]{"name", "random", "needToken"});
        m.put("/sms/user/get/loginRandomCode", new String[]{"username", "type"});
        m.put("/vcm/user/addByVIP", new String[]{"phone", "password", "superiorId"});
        m.put("/vcm/consumerLogin/register", new String[]{"phone", "password", "random"});
        m.put("/vcm/consumerLogin/saveNameAndHead", new String[]{});
        m.put("/vcm/consumerLogin/checkConsumer", new String[]{"userid"});
        m.put("/vcm/consumerLogin/selectGuide", new String[]{"darkCode"});
        m.put("/vcm/consumerLogin/bindingGuide", new String[]{"userId", "guideConsumer"});
        m.put("/vcm/consumerLogin/relieveGuide", new String[]{});
        m.put("/vcm/consumerLogin/updateUserInfo", new String[]{"userId", "name", "sex", "comeFrom", "birthday",
                "industry", "headImg", "emotion"});
        m.put("/vcm/user/updatePassword", new String[]{"oldPassword", "newPassword"});
        // 聊天
        m.put("/vcm/hx/getGroupMembers", new String[]{"customerUserId"});
        // 社区 / 活动
        m.put("/vcm/vipActivityList/countTribeUser", new String[]{"type"});
        m.put("/vcm/vipActivityList/getVipActivityList", new String[]{"pageSize", "page", "showWhere", "creator",
                "isShowComment", "type"});
        m.put("/vcm/activity/getDetailForApp", new String[]{"productId"});
        // An empty name array means any plain value passed for this path throws; only Map values
        // can add parameters.
        m.put("/vcm/activity/del/", new String[]{});
        m.put("/vcm/activity/changeState/", new String[]{"state"});
        m.put("/vcm/userCollect/insert", new String[]{"actid", "type"});
        m.put("/vcm/userCollect/getMerchantActivityListByCreator", new String[]{"pageSize", "page"});
        m.put("/vcm/merchantActivity/getMerchantActivityList", new String[]{"pageSize", "page", "busiType"});
        m.put("/vcm/userQuestion/addCommentInH5", new String[]{"entryId", "userName", "userId", "type", "content",
                "headImg", "sponsor", "sponsorName"});
        m.put("/vcm/userQuestion/getCommentsToMe", new String[]{"pageSize", "page"});
        m.put("/vcm/friendCircleComment/deleteComment", new String[]{"id"});
        m.put("/vcm/praise/add", new String[]{"visitor", "visitType", "entityId", "praise"});
        m.put("/api/praise/add", new String[]{"visitor", "visitType", "entityId", "praise"});
        m.put("/api/activitylist/home", new String[]{"isShowComment", "creatorType", "pageSize", "pageIndex"});
        m.put("/vcm/commonActivity/saveCompleteActivity", new String[]{});
        m.put("/vcm/attachStock/pagingImgListByType", new String[]{"type", "rows", "page"});
        m.put("/vcm/user/getInfoByType", new String[]{"userId"});
        // 商城 / 商品
        m.put("/vcm/business/getBusinessList", new String[]{"parentId", "rows", "page"});
        m.put("/api/store/get/storelist", new String[]{"busiType", "subBusiType", "orderType", "searchText",
                "pageSize", "page"});
        m.put("/vcm/scene/sceneForMall", new String[]{"userID"});
        m.put("/vcm/vipProduct/getVipProductList", new String[]{"pageSize", "page"});
        m.put("/vcm/vipProduct/getProductDetail", new String[]{"productId"});
        m.put("/vcm/product/getProduct/", new String[]{});
        // 个人中心 / 订单 / 地址
        m.put("/vcm/consumerPersonInfo/getMyConsumerPersonInfo", new String[]{});
        m.put("/vcm/consumerPersonInfo/getMyOrderList", new String[]{"pageSize", "page"});
        m.put("/vcm/consumerPersonInfo/getMyAttentionList", new String[]{"pageSize", "page"});
        m.put("/vcm/user/getConsignessAddressList", new String[]{"pageSize", "page"});
        m.put("/vcm/user/updateConsignessAddress", new String[]{"buyerId", "id", "consignee", "province", "city",
                "area", "deliveryAddr", "consigneePhone", "zipCode", "commonset"});
        m.put("/vcm/user/updateAddress", new String[]{"id", "oldId", "commonset"});
        m.put("/vcm/user/deleteaConsignessAddress", new String[]{"addressId"});
        m.put("/vcm/wxpay/prepayOrder", new String[]{"consigneeId", "proSpecificationId", "activityId", "remark",
                "proCount"});
        m.put("/vcm/alipay/prepayOrder", new String[]{"consigneeId", "proSpecificationId", "activityId", "remark",
                "proCount"});
        // A lookup must use exactly the registered key, including any trailing slash, or
        // getRequestParams finds no names.
        PARAM_NAMES = Collections.unmodifiableMap(m);
    }

    /**
     * 请求服务器，参数同 RequestServer.handleMethod。
     */
    public <T extends IBaseResponse> void handleMethod(GBaseActivity gBaseActivity, MaterialListView materialListView,
                                                       SuperSwipeRefresh swipeRefresh, boolean isLoadMore, String url,
                                                       RequestParams params, Class<T> clazz,
                                                       ICallBackForRequestServer<T> callBack) {
        // Forwards every argument unchanged; the list, refresh and activity arguments may be null,
        // as callers here pass null for them.
        RequestServer.getInstance().handleMethod(gBaseActivity, materialListView, swipeRefresh, isLoadMore, url,
                params, clazz, callBack);
    }

    /**
     * 生成请求参数。
     *
     * @param path   接口路径（如 "/vcm/login"），用来查参数名
     * @param values 按参数名表顺序传入的值；null 值不发送；File 以文件上传（multipart）；
     *               Map 的每一项以它自己的键放入（File 值为文件，其余为文本）
     */
    public RequestParams getRequestParams(String path, Object... values) {
        // A fresh RequestParams is built on every call, so nothing carries over between requests.
        RequestParams params = new RequestParams();
        // With no values the path is not looked up, so even an unregistered path gives empty
        // parameters without an error.
        if (values == null || values.length == 0) {
            return params;
        }
        // Names are matched to values by position. For example, "/vcm/login" with ("u1", "pw",
        // null) gives name=u1 and password=pw, and needToken is left out because it is null.
        String[] names = PARAM_NAMES.get(path);
        int index = 0;
        for (Object value : values) {
            // A Map value does not use up a name and does not move index. So (mapFile, mapString)
            // for updateUserInfo adds headImg as a file and userId as text, and index stays 0.
            if (value instanceof Map) {
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    putValue(params, String.valueOf(entry.getKey()), entry.getValue());
                }
                continue;
            }
            // There are more plain values than names, or the path is not registered. A fourth
            // plain value for "/vcm/login" would throw "no parameter name for value 3 of
            // /vcm/login".
            if (names == null || index >= names.length) {
                throw new IllegalArgumentException("no parameter name for value " + index + " of " + path);
            }
            putValue(params, names[index], value);
            index++;
        }
        return params;
    }

    /**
     * Puts one value under one parameter name. A null value is skipped, a File is sent as a file
     * part, and anything else is sent as the text of String.valueOf; for example, Integer 10 is
     * sent as "10".
     */
    private static void putValue(RequestParams params, String name, Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof File) {
            try {
                // RequestParams.put with a File throws FileNotFoundException when the file does
                // not exist. That case is only logged, so the parameter is missing but the request
                // still goes out.
                params.put(name, (File) value);
            } catch (FileNotFoundException e) {
                Log.e(TAG, "file not found for " + name + ": " + value);
            }
        } else {
            params.put(name, String.valueOf(value));
        }
    }
}
