/*
 * Sends form or multipart POST requests through one shared AsyncHttpClient and turns each reply
 * into a typed IBaseResponse passed to an ICallBackForRequestServer. handleMethod also drives page
 * UI: it shows or dismisses the loading dialog, resets the paging of a SuperSwipeRefresh and, when
 * the request ends, reports how many list rows it added. Response headers refresh the token and
 * cookie held in AppConfig, and the token is sent back as a header on later requests. Each request
 * and its reply text are written out through ServerLogActivity.
 */
package com.example.administrator.vipguser.Manager;

import android.text.TextUtils;

import com.ab.util.AbLogUtil;
import com.ab.util.AbToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.example.administrator.vipguser.Manager.interfaces.IBaseResponse;
import com.example.administrator.vipguser.Manager.interfaces.ICallBackForRequestServer;
import com.example.administrator.vipguser.Manager.interfaces.IRequestServer;
import com.example.administrator.vipguser.activity.AccountCenterActivity;
import com.example.administrator.vipguser.activity.GBaseActivity;
import com.example.administrator.vipguser.activity.ServerLogActivity;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.recycleView.cardViewModel.login.LoginMainCardView;
import com.example.administrator.vipguser.recycleView.controller.MaterialListAdapter;
import com.example.administrator.vipguser.recycleView.controller.MaterialListView;
import com.example.administrator.vipguser.recycleView.controller.SuperSwipeRefresh;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class RequestServer implements IRequestServer {
	private static RequestServer instance;
	public static RequestServer getInstance() {
		if (instance == null) {
			instance = new RequestServer();
		}
		return instance;
	}
	/**
	 * Created once on first use by getHttpClient and reused by every request from both methods.
	 */
	private static AsyncHttpClient httpClient = null;
	// 返回的默认信息
	public static int RESULT_FALSE = 0;
	public static int ERROR_EXCEPTION = -1;
	public static int ERROR_NULL = -2;
	public static int ERROR_JSON_NULL = -3;

	public static String ERROR_TIME_OUT = "网络异常，请检查本地网络"; // 网络连接异常

	public static String ERROR_NULL_TIP = "返回对象为空"; // 返回对象为空
	public static String ERROR_JSON_NULL_TIP = "返回json字符串为空"; // 返回json字符串为空

	public static String ERROR_SERVER_TIP = "连接服务器失败";
	public static String ERROR_NO_KNOWN_TIP = "未知错误";
	public static String ERROR_ENCODING_TIP = "数据编码格式错误";
	public static String ERROR_JSONSYNTAX_TIP = "网络异常，请重试(JSON语法格式出错)";
	public static String ERROR_EXCEPTION_TIP = "处理异常";

	/**
	 * Builds the client on the first call with a 20,000 ms timeout. On every call it adds the
	 * stored token as a "token" header, so a token taken from one reply goes out with all later
	 * requests.
	 */
	private static AsyncHttpClient getHttpClient() {
		if (httpClient == null) {
			httpClient = new AsyncHttpClient();
			httpClient.setTimeout(1000 * 20);
		}
		if (AppConfig.getInstance().getToken() != null) {
			httpClient.addHeader("token", AppConfig.getInstance().getToken());
		}
		return httpClient;
	}

	/**
	 *
	 * @param gBaseActivity
	 *            当前页面 用来显示或关闭加载框
	 * @param materialListView
	 *            listview的view 用来获取listview 的adapter的记录大小
	 * @param swipeRefresh
	 *            listview的刷新控件 保存页数
	 * @param isLoadmore
	 *            是否是加载更多
	 * @param url
	 *            请求地址
	 * @param params
	 *            请求参数
	 * @param clazz
	 *            请求获取的对象
	 * @param callBack
	 *            回调
	 */
	@Override
	public <T extends IBaseResponse> void handleMethod(final GBaseActivity gBaseActivity,
													   final MaterialListView materialListView, final SuperSwipeRefresh swipeRefresh,
													   final boolean isLoadmore, final String url, RequestParams params, final Class<T> clazz,
													   final ICallBackForRequestServer<T> callBack) {
		// A fresh load, as opposed to load-more, restarts paging at page 1 before the request is
		// sent.
		if (!isLoadmore) {
			if (swipeRefresh != null) {
				swipeRefresh.setPage(1);
			}
		}
		// The loading dialog is shown only when the list is empty or absent. When rows already
		// exist, their count becomes the baseline for how many rows this request adds; an empty or
		// absent list counts from 0, and a failed request adds none.
		firstCount = 0;
		if (materialListView != null) {
			MaterialListAdapter adapter = (MaterialListAdapter) materialListView.getAdapter();
			if (adapter.getAllList().size() > 0) {
				firstCount = adapter.getAllList().size();
				if(gBaseActivity!=null) {
					gBaseActivity.dismissDialog();
				}
				materialListView.setItemAnimator(null);
			} else {
				if(gBaseActivity!=null) {
					gBaseActivity.showLoadingDialog();
				}
			}
		} else {
			if(gBaseActivity!=null) {
				gBaseActivity.showLoadingDialog();
			}
		}
		// Starting from equal counts means the difference reported in the finally block stays 0
		// unless the success path reads a new adapter size.
		lastCount = firstCount;
		// The request is logged before posting, and the reply is logged in the finally blocks, so
		// both halves are saved even when handling fails.
		ServerLogActivity.saveRequest2File(params, url);
		getHttpClient().post(url, params, new AsyncHttpResponseHandler() {
			String content = "";

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				try {
					if(gBaseActivity!=null) {
						gBaseActivity.dismissDialog();
					}
					// The token is taken only while none is stored, so a token already held is
					// never overwritten by a later reply.
					for (int i = 0; i < headers.length; i++) {
						if (AppConfig.getInstance().getToken() == null && headers[i].getName().equals("token")) {
							AppConfig.getInstance().setToken(headers[i].getValue());
						}
						if (headers[i].getName().equals("Set-Cookie")) {
							// Only the part before the first semicolon is kept, e.g. "sid=abc;
							// Path=/" stores "sid=abc".
							AppConfig.getInstance().setCookie(headers[i].getValue().split(";")[0]);
						}
					}
					content = new String(response, "UTF-8");

					if (!TextUtils.isEmpty(content)) {
						T t = JSON.parseObject(content, clazz);
						if (t != null) {
							// Code "0" is the only success code. lastCount is read after
							// callBack.onSuccess so that rows the callback puts into the adapter
							// are counted.
							if ("0".equals(t.getCode())) {

								callBack.onSuccess(t);
								if (materialListView != null) {
									MaterialListAdapter adapter = (MaterialListAdapter) materialListView.getAdapter();

									lastCount = adapter.getAllList().size();
								}
							} else if ("1000002".equals(t.getCode())) {
								// A null or blank server message is replaced by
								// ERROR_NO_KNOWN_TIP, so the callback always gets readable text.
								callBack.onFail(RESULT_FALSE, t.getMessage() == null
										|| TextUtils.isEmpty(t.getMessage().trim()) ? ERROR_NO_KNOWN_TIP : t
										.getMessage(), content);
								// For code "1000002" the failure is reported first and then
								// AccountCenterActivity.taskLogout runs with the current page.
								AccountCenterActivity.taskLogout(gBaseActivity);
							} else {
								callBack.onFail(RESULT_FALSE, t.getMessage() == null
										|| TextUtils.isEmpty(t.getMessage().trim()) ? ERROR_NO_KNOWN_TIP : t
										.getMessage(), content);

							}
						} else {
							callBack.onFail(ERROR_NULL, ERROR_NULL_TIP, content);
						}

					} else {
						// 获取调用这个地方的栈信息
						StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
						// Element 0 is this onSuccess frame itself, so element 1 names the method
						// that invoked it, which becomes the log tag.
						StackTraceElement stackTraceElement = stackTraceElements[1];
						AbLogUtil.e(stackTraceElement.getClassName() + "-" + stackTraceElement.getMethodName(),
								"返回的信息为空");
						callBack.onFail(ERROR_JSON_NULL, ERROR_JSON_NULL_TIP, content);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {

					// The full stack trace and every chained cause are printed into one string and
					// appended to the reply text, so the saved log and the callback both carry the
					// failure details.
					Writer writer = new StringWriter();
					PrintWriter pw = new PrintWriter(writer);
					e.printStackTrace(pw);

					Throwable cause = e.getCause();
					while (cause != null) {
						cause.printStackTrace(pw);
						cause = cause.getCause();
					}
					pw.close();
					String result = writer.toString();
					content = content + ",异常信息：" + result;
					e.printStackTrace();
					callBack.onFail(ERROR_EXCEPTION, ERROR_EXCEPTION_TIP, content);
				} finally {
					// Runs on every path, including the encoding catch, which calls no callback,
					// so the refresh control always learns the request ended.
					if (swipeRefresh != null) {
						if (isLoadmore) {
							// On load-more one is added to the count. For example, 10 rows and a
							// success that grows the list to 20 report 11; a failed load-more
							// reports 1.
							lastCount++;
						}
						AbLogUtil.e("first-last", "first-" + firstCount + "-last-" + lastCount);
						swipeRefresh.updateSwipeRefreshSuccess(lastCount - firstCount, isLoadmore);
					}
					ServerLogActivity.saveResponse2File(content);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				try {
					if (gBaseActivity != null) {
						gBaseActivity.dismissDialog();
					}
					// A non-empty error body is decoded and reported with ERROR_NULL_TIP. A null
					// or empty body is treated as a network problem and reported with
					// ERROR_TIME_OUT and an empty content string.
					if (errorResponse!=null && errorResponse.length > 0) {
						content = new String(errorResponse, "UTF-8");
						if (!TextUtils.isEmpty(content)) {
							BaseResponse baseResponse = JSONObject.parseObject(content, BaseResponse.class);
						}
						callBack.onFail(ERROR_NULL, ERROR_NULL_TIP, content);
						SweetDialogManager.getInstance().showDialogByErrorTitleText(gBaseActivity, ERROR_NULL_TIP, false,
								false);
					} else {
						callBack.onFail(ERROR_NULL, ERROR_TIME_OUT, "");
						SweetDialogManager.getInstance().showDialogByErrorTitleText(gBaseActivity, ERROR_TIME_OUT, false,
								false);
					}
				} catch (Exception e1) {
					SweetDialogManager.getInstance().showDialogByErrorTitleText(gBaseActivity, ERROR_EXCEPTION_TIP, false,
							false);
					e1.printStackTrace();
				} finally {
					// Same count rule as in onSuccess. Because lastCount still equals firstCount
					// here, a fresh load reports 0 and a load-more reports 1.
					if (swipeRefresh != null) {
						if (isLoadmore) {
							lastCount++;
						}
						swipeRefresh.updateSwipeRefreshSuccess(lastCount - firstCount, isLoadmore);
					}
					ServerLogActivity.saveResponse2File(content);
				}
			}

		});

	}

	/**
	 * Posts a prebuilt HttpEntity with AppConfig as the context and an empty content type. It has
	 * no page, list or refresh control, so no dialog or paging work is done.
	 */
	@Override
	public <T extends IBaseResponse> void handleMethodMultipart(String url, HttpEntity entity, final Class<T> clazz, final ICallBackForRequestServer<T> callBack) {
		getHttpClient().post(AppConfig.getInstance(), url, entity, "", new AsyncHttpResponseHandler() {

			String content = "";

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {

				try {
					// Only the token is read from these headers; Set-Cookie is not stored on this
					// path.
					if (AppConfig.getInstance().getToken() == null) {
						for (int i = 0; i < headers.length; i++) {
							if (headers[i].getName().equals("token")) {
								AppConfig.getInstance().setToken(headers[i].getValue());
							}
						}
					}
					content = new String(response, "UTF-8");
					if (!TextUtils.isEmpty(content)) {
						T t = JSON.parseObject(content, clazz);
						if (t != null) {
							if ("0".equals(t.getCode())) {
								callBack.onSuccess(t);
							} else {
								if ("1000002".equals(t.getCode())) {
									// Code "1000002" calls LoginMainCardView.TaskAgainLogin, and
									// the failure is still reported after it.
									LoginMainCardView.TaskAgainLogin();
								}

								callBack.onFail(RESULT_FALSE,
										t.getMessage() == null || TextUtils.isEmpty(t.getMessage().trim()) ? ERROR_NO_KNOWN_TIP
												: t.getMessage(), content);
							}

						} else {
							callBack.onFail(ERROR_NULL, ERROR_NULL_TIP, content);
						}

					} else {
						// 获取调用这个地方的栈信息
						StackTraceElement[] stackTraceElements = new Exception().getStackTrace();
						StackTraceElement stackTraceElement = stackTraceElements[1];
						AbLogUtil.e(stackTraceElement.getClassName() + "-" + stackTraceElement.getMethodName(),
								"返回的信息为空");
						callBack.onFail(ERROR_JSON_NULL, ERROR_JSON_NULL_TIP, content);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (Exception e) {

					// Only the exception message is appended here, not the stack trace.
					content = content + ",异常信息：" + e.getMessage();
					e.printStackTrace();
					callBack.onFail(ERROR_EXCEPTION, ERROR_EXCEPTION_TIP, content);
				} finally {

					// Only the reply is logged here; the request itself was never saved through
					// saveRequest2File.
					ServerLogActivity.saveResponse2File(content);
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				try {
					// Unlike handleMethod, only null counts as no body here, so an empty array
					// still takes the ERROR_NULL_TIP branch. Messages are shown as toasts instead
					// of dialogs.
					if (errorResponse != null) {
						content = new String(errorResponse, "UTF-8");
						callBack.onFail(ERROR_NULL, ERROR_NULL_TIP, content);

						AbToastUtil.showToast(AppConfig.getInstance().getApplicationContext(), ERROR_NULL_TIP);
					} else {
						callBack.onFail(ERROR_NULL, ERROR_TIME_OUT, "");

						AbToastUtil.showToast(AppConfig.getInstance().getApplicationContext(), ERROR_TIME_OUT);
					}
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
			}

		});

	}

	/**
	 * Per-request row counts kept on the single shared instance; every handleMethod call resets
	 * them before posting, and its handlers read them when the reply arrives.
	 */
	private int firstCount = 0;
	private int lastCount = 0;

	private static String boundary;
	private static final char[] MULTIPART_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();

}
