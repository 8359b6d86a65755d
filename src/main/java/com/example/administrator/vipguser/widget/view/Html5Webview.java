/*
 * Wraps a WebView in its own layout, plays HTML5 video full screen, reports page titles and
 * animates a progress bar. init inflates custom_screen, puts the view into its main_content frame
 * and returns the outer frame from getLayout, so a screen adds that frame and not the view itself.
 * For full screen, the chrome client moves the page's video view into fullscreen_custom_content
 * and hides the WebView, then reverses this on hide. Progress callbacks are stored in a map under
 * progressIndex, and a Handler queues tasks on one worker thread that move the bar one step per 50
 * ms.
 */
package com.example.administrator.vipguser.widget.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.ab.util.AbLogUtil;
import com.example.administrator.vipguser.R;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 自定义WebView控件,能进行H5的视频全屏播放
 */
public class Html5Webview extends WebView {

	static final String LOGTAG = "HTML5WebView";
	/**
	 * Fills the parent in both directions and is used to stretch the inflated frame across
	 * mLayout.
	 */
	static final FrameLayout.LayoutParams COVER_SCREEN_PARAMS =
			new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	private MyWebChromeClient mWebChromeClient;
	private FrameLayout mContentView;

	/**
	 * Non-null only while a full-screen view is shown; inCustomView and the back-key handling both
	 * test it.
	 */
	private View mCustomView;
	private FrameLayout mCustomViewContainer;
	/**
	 * Kept so onHideCustomView can tell the WebView that full screen has ended.
	 */
	private WebChromeClient.CustomViewCallback mCustomViewCallback;
	private Context mContext;
	private FrameLayout mBrowserFrameLayout;
	/**
	 * Outermost frame: it holds the inflated custom_screen layout, which in turn holds this view.
	 */
	private FrameLayout mLayout;
	public static final String Title = "Title";
	public static final String WebUrl="WebUrl";
	private ProgressBar progressbar;

	/**
	 * Only hooks page completion: a finished URL with the tel: scheme is handed to the system as
	 * an ACTION_VIEW intent started from mContext.
	 */
	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (url.startsWith("tel:")){
				Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
				mContext.startActivity(intent);
			}
		}
	}

	private void init(Context context) {
		mContext = context;
		// The cast requires the context to be an Activity; any other context throws
		// ClassCastException during construction.
		Activity a = (Activity) mContext;

		mLayout = new FrameLayout(context);

		// Inflated with no parent, so it is attached only when added to mLayout below.
		mBrowserFrameLayout = (FrameLayout) LayoutInflater.from(a).inflate(
				R.layout.custom_screen, null);

		mContentView = (FrameLayout) mBrowserFrameLayout.findViewById(R.id.main_content);
		mCustomViewContainer = (FrameLayout) mBrowserFrameLayout.findViewById(R.id.fullscreen_custom_content);

		mLayout.addView(mBrowserFrameLayout, COVER_SCREEN_PARAMS);

		// Configure the webview
		progressbar = (ProgressBar) mBrowserFrameLayout.findViewById(R.id.progressBar);
		WebSettings s = getSettings();
		s.setBuiltInZoomControls(true);
		// No cache is used, so every load goes to the network.
		s.setCacheMode(WebSettings.LOAD_NO_CACHE);
		s.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		s.setUseWideViewPort(true);
		// With a wide viewport and overview mode, the page is laid out at its own viewport width
		// and zoomed out to fit the screen.
		s.setLoadWithOverviewMode(true);
		s.setSaveFormData(true);
		// JavaScript, together with DOM storage below, is turned on so HTML5 players and scripted
		// pages can run.
		s.setJavaScriptEnabled(true);
		mWebChromeClient = new MyWebChromeClient();
		setWebChromeClient(mWebChromeClient);
		setWebViewClient(new MyWebViewClient());
		setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		s.setDomStorageEnabled(true);

		// Add this WebView to the containing FrameLayout
		mContentView.addView(this);

	}

	/**
	 * Each constructor calls init after super, so every creation path gets the same layout,
	 * settings and clients.
	 */
	public Html5Webview(Context context) {
		super(context);
		init(context);
	}

	public Html5Webview(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public Html5Webview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public FrameLayout getLayout() {
		return mLayout;
	}

	/**
	 * Lets a host ask, for example on back press, whether to call hideCustomView rather than leave
	 * the screen.
	 */
	public boolean inCustomView() {
		return (mCustomView != null);
	}

	/**
	 * Forwards to the chrome client; when nothing is full screen, that call returns without doing
	 * anything.
	 */
	public void hideCustomView() {
		mWebChromeClient.onHideCustomView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history only when no full-screen view is shown and there is
		// history; otherwise the default key handling applies.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && mCustomView == null && canGoBack()) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	/**
	 * Event type posted on EventBus with each received page title; subscribers receive it by
	 * matching this type.
	 */
	public class TitleHolder{
		public String title;
	}

	private class MyWebChromeClient extends WebChromeClient {

		/**
		 * One thread runs the animation tasks one at a time, in the order they were queued, so
		 * steps never overlap.
		 */
		ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
		private Bitmap mDefaultVideoPoster;

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			// if a view already exists then immediately terminate the new one
			Html5Webview.this.setVisibility(View.GONE);
			// A second request while a view is already shown is refused by ending it through its
			// own callback at once.
			if (mCustomView != null) {
				callback.onCustomViewHidden();
				return;
			}

			mCustomViewContainer.addView(view);
			// The view and its callback are stored for onHideCustomView to undo.
			mCustomView = view;
			mCustomViewCallback = callback;
			mCustomViewContainer.setVisibility(View.VISIBLE);
		}

		@Override
		public void onHideCustomView() {

			// Returns at once when nothing is shown, so repeated hide calls have no effect.
			if (mCustomView == null) {
				return;
			}
			// Hide the custom view.
			mCustomView.setVisibility(View.GONE);
			// Remove the custom view from its container.
			mCustomViewContainer.removeView(mCustomView);
			mCustomView = null;
			mCustomViewContainer.setVisibility(View.GONE);
			mCustomViewCallback.onCustomViewHidden();
			// Show the content view.
			Html5Webview.this.setVisibility(View.VISIBLE);
		}

		// 视频加载时进程loading
		@Override
		public View getVideoLoadingProgressView() {

			// Inflated on first request and reused after that.
			if (mVideoProgressView == null) {
				LayoutInflater inflater = LayoutInflater.from(mContext);
				mVideoProgressView = inflater.inflate(R.layout.video_loading, null);
			}
			return mVideoProgressView;
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// A new holder is posted to the default EventBus for each title and goes to every
			// registered subscriber of TitleHolder.
			TitleHolder titleHolder = new TitleHolder();
			titleHolder.title=title;
			EventBus.getDefault().post(titleHolder);

		}

		// 记录每次回调的进度,让进度条逐步增长（主线程写、工作线程读，所以用线程安全的 map）

		private Map<Integer,Integer> hashMap = new ConcurrentHashMap<Integer,Integer>();
		/**
		 * Key of the next map entry to animate. Only the worker advances it, so callbacks that
		 * arrive before the worker catches up overwrite the same key. The main thread resets it,
		 * so it is volatile.
		 */
		volatile int progressIndex = 0;

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			AbLogUtil.e("progressbar",newProgress+"");
			// 100 jumps the bar straight to full. Unless isYibai is set, the bar is hidden 500 ms
			// later and progressIndex and the map are reset.
			if(newProgress==100){
				progressbar.setProgress(newProgress);
				if (!isYibai){
					Runnable mRunnable = new Runnable()
					{
						@Override
						public void run()
						{
							progressbar.setVisibility(GONE);
							progressbar.setProgress(0);
							progressIndex= 0;
							hashMap.clear();
						}
					};
					handler.postDelayed(mRunnable, 500);
				}
			}else{
				isYibai = false;
				if(progressbar.getVisibility()==GONE)
					progressbar.setVisibility(VISIBLE);
				hashMap.put(progressIndex,newProgress);
				// Each callback below 100 sends one message; the handler picks which animation
				// task to queue.
				handler.sendEmptyMessage(0);
			}
			super.onProgressChanged(view, newProgress);
		}

		/**
		 * False by default, and every progress value below 100 sets it false again.
		 */
		boolean isYibai;
		/**
		 * Created without a Looper, so it is bound to the thread that builds the chrome client,
		 * which is the thread that runs the view's constructor.
		 */
		private Handler handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				switch (msg.what){
					case 0:
						// The task reads progressIndex when it runs, not when it is queued, so
						// queued tasks use whatever index the worker has reached by then.
						if (progressIndex>0){
							if (hashMap.size()!=0){
								singleThreadExecutor.execute(new Runnable() {
									@Override
									public void run() {
										// Both the previous and the current entry must exist, or
										// the task does nothing and progressIndex stays put. Example: entries
										// 0→30 and 1→70 step from 30 to 70, 40 steps at 50 ms
										// each, so 2 s. Each is read once: the main thread may
										// clear the map meanwhile.
										Integer from = hashMap.get(progressIndex-1), to = hashMap.get(progressIndex);
										if (from!=null&&to!=null){
											for (int i =from;i<to;i++){
												// Once the bar reaches 100 the loop keeps counting
												// but no longer changes the bar or sleeps.
												if(progressbar.getProgress()<100){
													progressbar.setProgress(progressbar.getProgress()+1);
													AbLogUtil.e("progressbar","newProgress1 == "+progressbar.getProgress());
													try {
														Thread.sleep(50);
													} catch (InterruptedException e) {
														e.printStackTrace();
													}
												}
											}
											progressIndex++;
										}
									}
								});
							}
						}else if (progressIndex==0){
							if (hashMap.size()!=0){
								singleThreadExecutor.execute(new Runnable() {
									@Override
									public void run() {
										// First entry: the bar counts from 0 up to the recorded
										// value. For example, 30 gives 30 steps, about 1.5 s.
										// Read once: the main thread may clear the map meanwhile.
										Integer to = hashMap.get(0);
										// Unlike the task for later entries, this one advances
										// progressIndex even when entry 0 has been cleared.
										for (int i =0;to!=null&&i<to;i++){
											if (progressbar.getProgress()<100){
												progressbar.setProgress(progressbar.getProgress()+1);
												AbLogUtil.e("progressbar","newProgress2 == "+progressbar.getProgress());
												try {
													Thread.sleep(50);
												} catch (InterruptedException e) {
													e.printStackTrace();
												}
											}
										}
										progressIndex++;
									}
								});
							}
						}
						break;
				}
			}
		};

		@Override
		public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
			// The dialog title shows the origin making the request. OK grants access; Cancel or
			// dismissing the dialog refuses it. The final false means the choice is not retained.
			new AlertDialog.Builder(mContext)
					.setTitle(origin)
					.setMessage("该网页请求获取您的位置信息")
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, true, false);
						}
					})
					.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							callback.invoke(origin, false, false);
						}
					})
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							callback.invoke(origin, false, false);
						}
					})
					.show();
		}

		/**
		 * Loading view built lazily in getVideoLoadingProgressView.
		 */
		private View mVideoProgressView;

	}

}
