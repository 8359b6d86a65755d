/*
 * Order-entry screen that loads one product, takes an address, specification, count and remark,
 * and then pays through WeChat or Alipay. onCreate reads the productId extra and fetches the
 * product into a ProductFillInOrderCard. EventBus events for AddressItem and ProSpefication update
 * that card. A tap on a payment row checks the card and asks the server for a prepay order. The
 * WeChat path builds a PayReq and sends it through IWXAPI, and the result comes back to onResp.
 * The Alipay path runs PayTask on its own thread and posts the result string to mHandler.
 */
package com.example.administrator.vipguser.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ab.util.AbSharedUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.example.administrator.vipguser.Manager.BaseResponse;
import com.example.administrator.vipguser.Manager.RequestServerManager;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.activity.WebActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.PayResult;
import com.example.administrator.vipguser.beans.account.AddressItem;
import com.example.administrator.vipguser.beans.order.WXPrepayOrder;
import com.example.administrator.vipguser.beans.order.ZFBPrepayOrder;
import com.example.administrator.vipguser.beans.product.FillInOrderProduct;
import com.example.administrator.vipguser.beans.product.ProSpefication;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.cardModel.product.ProductFillInOrderCard;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.example.administrator.vipguser.recycleView.events.NullResult;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

public class WXPayEntryActivity extends GBaseActivity  implements IWXAPIEventHandler,SuperSwipeRefresh.OnLoadMoreListener,SuperSwipeRefresh.OnRefreshReceyerListener{

	private LinearLayout ll_weixin;
	private LinearLayout ll_zhifubao;
	private String productId;
	private SuperSwipeRefresh superSwipeRefresh;

	private Handler handler = new Handler();
	/**
	 * Created with a null app id; initView registers the id before handing the launching intent to
	 * it.
	 */
	final IWXAPI api = WXAPIFactory.createWXAPI(this, null);

	MaterialListView  material_listview;
	ProductFillInOrderCard card_head;

	/**
	 * The latest prepay responses from the server, filled in by the request callbacks.
	 */
	WXPrepayOrder wxOrder;
	ZFBPrepayOrder zhbOrder;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewFor720_1280(R.layout.activity_fillin_order);
		initTitle();
		initView();

		// Registration lets the onEventMainThread overloads receive AddressItem and ProSpefication
		// posts on the main thread.
		EventBus.getDefault().register(this);

		// initView has already read productId; without that extra the screen closes at once and
		// fetches nothing.
		if(!TextUtils.isEmpty(productId)) {
			TaskGetProductDetails(productId);
		}else {
			finish();
		}
	}


	private void initTitle() {
		setLeftImg(0, R.drawable.selector_back);
		setTopTitle("填写订单");
	}

	/**
	 * A posted address replaces the card's address and redraws the list.
	 */
	public void onEventMainThread(AddressItem info) {
		card_head.setAddressItem(info);
		material_listview.getAdapter().notifyDataSetChanged();
	};


	/**
	 * Marks as checked exactly the entries whose id equals the chosen specification's id and
	 * unchecks all the others.
	 */
	public void onEventMainThread(ProSpefication spefication){//修改规格
		card_head.setSpefication(spefication);
		for (int i= 0;i<card_head.getProduct().getList().size();i++){
			ProSpefication spefication1 = card_head.getProduct().getList().get(i);
			// The chosen specification's id is the receiver of equals, so it must be non-null.
			if (spefication.getProductSpecificationId().equals(spefication1.getProductSpecificationId())){
				spefication1.setIsChecked(true);
			}else {
				spefication1.setIsChecked(false);
			}
		}
		material_listview.getAdapter().notifyDataSetChanged();
	}


	private void initView() {
		// Read here because onCreate checks it right after initView returns.
		productId = getIntent().getStringExtra("productId");
		ll_weixin = (LinearLayout) findViewById(R.id.ll_weixin);
		ll_zhifubao = (LinearLayout) findViewById(R.id.ll_zhifubao);
		// Both rows report to this activity, and onClick routes them by view id.
		ll_weixin.setOnClickListener(this);
		ll_zhifubao.setOnClickListener(this);


		material_listview = (MaterialListView) findViewById(R.id.material_listview);
		superSwipeRefresh = (SuperSwipeRefresh) findViewById(R.id.superSwipeRefresh);
		superSwipeRefresh.setView(getActivity(),material_listview);
		superSwipeRefresh.setOnRefreshReceyerListener(this);
		// Pull-to-refresh stays on, which calls Refresh; load-more is turned off.
		superSwipeRefresh.setEnableLoadMore(false);
		superSwipeRefresh.setLoading(false);

		card_head = new ProductFillInOrderCard(getActivity());

		// The saved address is JSON stored under the user id followed by "AddressItem". When the
		// value is empty, the card has no address until an AddressItem event arrives. This line
		// needs AppConfig.getUser_2().getUserInfo() to be non-null.
		String json = AbSharedUtil.getString(getActivity(), AppConfig.getUser_2().getUserInfo().getId()+"AddressItem");
		if(!TextUtils.isEmpty(json)) {
			AddressItem item = JSON.parseObject(json,AddressItem.class);
			card_head.setAddressItem(item);
		}

		// The id is registered first. handleIntent then passes any WeChat request or response
		// carried by the launching intent to onReq or onResp.
		api.registerApp("YOUR_WX_APP_ID");
		api.handleIntent(getIntent(), this);

		material_listview.add(card_head);




	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, and then the payment rows are matched.
		super.onClick(v);
		switch (v.getId()) {
			case R.id.ll_weixin:
				gotoPay(true);
				break;
			case R.id.ll_zhifubao:
				gotoPay(false);
				break;
		}
	}

	private void gotoPay(boolean isWeixin) {
		// Checks run in order, and only the first failure shows a toast. The count is compared as
		// text, so only the exact string "0" is rejected; for example, "00" passes.
		if (card_head.getProCount().equals("0")){
			AppConfig.showToast(getActivity(), "填入正确的数量");
		}else if (card_head.getProduct()==null){
			AppConfig.showToast(getActivity(), "产品为空");
		}else if (card_head.getAddressItem()==null){
			AppConfig.showToast(getActivity(), "请选择地址");
		}else if (isWeixin){
			// The activity id is always sent as an empty string from this screen.
			TaskWeiXinPrepayOrder(card_head.getAddressItem().getId(), card_head.getSpefication().getProductSpecificationId(),
					"",card_head.getRemark(),card_head.getProCount());
		}else {
			TaskZhiFuBaoPrepayOrder(card_head.getAddressItem().getId(), card_head.getSpefication().getProductSpecificationId(),
					"",card_head.getRemark(),card_head.getProCount());
		}
	}

	/***
	 * 获取商品详情
	 * @param proDuctId
	 */
	private void TaskGetProductDetails(String proDuctId) {
		// The product id is appended to the URL, while the request parameters are built from the
		// path alone. The list and refresh views are passed so the request can drive their loading
		// state.
		RequestServerManager.getInstance().handleMethod((GBaseActivity)getActivity(), material_listview, superSwipeRefresh, false,
				Constant.getRootUrl() + "/vcm/product/getProduct/"+proDuctId,
				RequestServerManager.getInstance().getRequestParams("/vcm/product/getProduct/"),
				BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
					@Override
					public void onSuccess(BaseResponse result) {
						// The data is expected to be a fastjson JSONObject; it is written back out
						// as text and parsed into the typed bean.
						JSONObject jsonObject  = (JSONObject)result.getData();
						FillInOrderProduct product = JSON.parseObject(jsonObject.toJSONString(),FillInOrderProduct.class);
						if (product.isBuyable()){
							card_head.setProduct(product);
							material_listview.getAdapter().notifyDataSetChanged();
						}else {
							AppConfig.showToast(getActivity(), "抱歉，商品已下架");
							// For a product that cannot be bought, a background thread waits 1 s
							// so the toast can be seen, then closes the screen.
							new Thread(new Runnable() {
								@Override
								public void run() {
									try {
										Thread.sleep(1000);
										finish();
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								}
							}).start();
						}
					}

					@Override
					public void onFail(int type, String errorMsg, String json) {
						AppConfig.showToast(getActivity(), "onFail--"+errorMsg);
					}
				});
	}

	/***
	 * 微信支付
	 * @param consigneeId
	 * @param proSpecificationId
	 * @param activityId
	 * @param remark
	 * @param proCount
	 */
	private void TaskWeiXinPrepayOrder(String consigneeId,String proSpecificationId
			,String activityId,String remark,String proCount) {
		// No list or refresh view is passed, so this request has no list loading indicator.
		RequestServerManager.getInstance().handleMethod((GBaseActivity)getActivity(), null, null, false,
				Constant.getRootUrl() + "/vcm/wxpay/prepayOrder",
				RequestServerManager.getInstance().getRequestParams("/vcm/wxpay/prepayOrder",consigneeId,proSpecificationId
				,activityId,remark,proCount),
				BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
					@Override
					public void onSuccess(BaseResponse result) {
						JSONObject jsonObject  = (JSONObject)result.getData();
						wxOrder = JSON.parseObject(jsonObject.toJSONString(),WXPrepayOrder.class);
						prepayOrderWeixin(wxOrder);
						// NullResult is posted right after the payment request is sent, before any
						// payment result is known.
						EventBus.getDefault().post(new NullResult());

					}

					@Override
					public void onFail(int type, String errorMsg, String json) {
						AppConfig.showToast(getActivity(), "onFail--"+errorMsg);
					}
				});
	}

	private void TaskZhiFuBaoPrepayOrder(String consigneeId,String proSpecificationId
			,String activityId,String remark,String proCount) {
		RequestServerManager.getInstance().handleMethod((GBaseActivity)getActivity(), null, null, false,
				Constant.getRootUrl() + "/vcm/alipay/prepayOrder",
				RequestServerManager.getInstance().getRequestParams("/vcm/alipay/prepayOrder",consigneeId,proSpecificationId
				,activityId,remark,proCount),
				BaseResponse.class, new ICallBackForRequestServer<BaseResponse>() {
					@Override
					public void onSuccess(BaseResponse result) {
						JSONObject jsonObject  = (JSONObject)result.getData();
						zhbOrder = JSON.parseObject(jsonObject.toJSONString(),ZFBPrepayOrder.class);
						// The server's query string is passed unchanged to PayTask as the Alipay
						// order info.
						prepayOrderZhifubao(zhbOrder.getQueryString());
						EventBus.getDefault().post(new NullResult());
					}

					@Override
					public void onFail(int type, String errorMsg, String json) {
						AppConfig.showToast(getActivity(), "onFail--"+errorMsg);
					}
				});
	}

	/*** 支付宝*/
	private static final int SDK_PAY_FLAG = 1;

	/**
	 * Receives the raw Alipay result on the main thread. PayResult splits out the status: "9000"
	 * shows success, "8000" shows that the result is being confirmed, and any other value shows
	 * failure.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);
					String resultInfo = payResult.getResult();// 同步返回需要验证的信息

					String resultStatus = payResult.getResultStatus();
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
					} else if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity(), "支付失败" , Toast.LENGTH_SHORT).show();
					}
					break;
				}

				default:
					break;
			}
		}
	};

	/**
	 * Registers with WeChat only when needed. If the stored AppID is missing or differs from
	 * appid, the new id is saved and the flag is ignored. Registration runs whenever isRegWeixin
	 * is false, and then the flag is set. Example: with "A" stored and the flag set, a call with
	 * "A" does nothing, while a call with "B" stores "B" and registers it.
	 */
	private void regisWeiXin(String appid) {
		String AppID = AbSharedUtil.getString(getActivity(), "AppID");
		boolean isFirst = AbSharedUtil.getBoolean(getActivity(), "isRegWeixin",false);
		if (TextUtils.isEmpty(AppID) || !AppID.equals(appid)){
			AbSharedUtil.putString(getActivity(), "AppID", appid);
			AppID = appid;
			isFirst = false;
		}
		if(!isFirst){
			IWXAPI msgApi = WXAPIFactory.createWXAPI(getActivity(), null);
			msgApi.registerApp(AppID);
			AbSharedUtil.putBoolean(getActivity(), "isRegWeixin", true);
		}
	}

	private void prepayOrderWeixin(WXPrepayOrder order) {

		// Each field is copied one to one from the server's prepay order; the signature is the
		// server's paySign, because the client does not sign.
		PayReq request = new PayReq();

		request.appId = order.getAppId();
		request.partnerId = order.getPartnerId();
		request.prepayId = order.getPrepayId();
		request.packageValue = order.getPackageValue();
		request.nonceStr = order.getNonceStr();
		request.timeStamp = order.getTimeStamp();
		request.sign = order.getPaySign();
		// Sending the request hands control to WeChat; the outcome arrives later in onResp.
		api.sendReq(request);
	}


	private void prepayOrderZhifubao(final String payInfo) {
		// PayTask.pay blocks until Alipay returns, so it runs on a new thread, and the result is
		// passed back through mHandler as SDK_PAY_FLAG.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(getActivity());
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo);

				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	@Override
	public void onReq(BaseReq req) {
		// No request types are handled; every request falls to default.
		switch (req.getType()) {
			default:
				break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		String result = "支付返回";
		// Maps WeChat's result code to a toast: ok means paid, user cancel means cancelled, auth
		// denied means refused, and any other code gives a generic message.
		switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = "支付成功";
				if (wxOrder!=null){

				}
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = "支付取消";
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = "支付被拒绝";
				break;
			default:
				result = "支付返回";
				break;
		}
		AppConfig.showToast(getActivity(), result);
	}

	/**
	 * Opens WebActivity at order.jsp with the saler and order ids, then closes this screen so back
	 * does not return to the filled-in order.
	 */
	private void gotoOrderDetails(String salerId, String orderId) {
		Intent intent = new Intent(getActivity(),WebActivity.class);
		intent.putExtra("WebUrl", Constant.HTML5.getHtml5UrlFotParameter("/wxpay/order.jsp?",salerId,orderId));
		startActivity(intent);
		finish();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(getActivity());
	}

	/**
	 * Left empty because load-more is disabled in initView.
	 */
	@Override
	public void loadMore(int itemsCount, int maxLastVisiblePosition) {

	}

	@Override
	public void Refresh(MaterialListView recyclerView) {
		// The chosen specification is cleared before the product is fetched again, so the card
		// does not keep a specification from the earlier data.
		card_head.setSpefication(null);

		TaskGetProductDetails(productId);
	}
}
