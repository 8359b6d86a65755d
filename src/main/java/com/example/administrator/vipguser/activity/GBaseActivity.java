/*
 * Wraps every subclass screen in one shared frame that has a top bar and a middle content area.
 * onCreate sets the activity_base layout, registers the activity with AppManager and binds the
 * top-bar views and the content FrameLayout. After that, a subclass's setContentView adds its
 * layout inside the middle area instead of replacing the window. Top-bar taps go through onClick,
 * which drops fast double clicks and hands each view to an overridable doClick* hook. isUsePx is
 * set by setContentViewFor720_1280 and copied into the static MaterialListAdapter.isNeedSacleItem
 * on resume, on activity result and on attach, so that flag follows the activity most recently
 * shown.
 */
package com.example.administrator.vipguser.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbLogUtil;
import com.ab.util.AbViewUtil;
import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.app.AppManager;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.controller.MaterialListAdapter;
import com.example.administrator.vipguser.util.ClickUtil;
import com.example.administrator.vipguser.widget.dialog.SweetDialogManager;
import com.umeng.analytics.MobclickAgent;

public abstract class GBaseActivity extends FragmentActivity implements View.OnClickListener {
    // Log tag
    public String TAG = "";


	/**
	 * 顶部标题
	 */
	private TextView mTitleText;

	/**
	 * 左侧的项目
	 */
	private LinearLayout mLeftDefineLinearlayout;

	/**
	 * 左侧的图片
	 */
	private ImageView mLeftImg;

	/**
	 * 左侧的文字
	 */
	private TextView mLeftText;

	/**
	 * 中间的图片
	 */
	private ImageView mCenterImg;

	/**
	 * 右侧的项目
	 */
	private LinearLayout mRightDefineLinearlayout;

	/**
	 * 右侧的图片
	 */
	private ImageView mRightImg;

	/**
	 * 右侧的文字
	 */
	private TextView mRightText;

	/**
	 * 底部的分隔线
	 */
	private ImageView mBottomLine;

	/**
	 * 顶部的整个视图
	 */
	private RelativeLayout mTopbar;

	/**
	 * 主要内容区域
	 */
	private FrameLayout mMiddleContent;

	/**
	 * Built only by initTestPopupWindow; its three button handlers each dismiss it.
	 */
	private PopupWindow mPopupWindow;


	/**
	 * Target of setTitleBarBackground, so a background set there colours this inner title area
	 * rather than mTopbar.
	 */
	private RelativeLayout mtitleContent;

	/**
	 * 中间内容以适配需求开发
	 */
	public boolean isUsePx;
	/**
	 * True from onStop until the next onResume.
	 */
	public boolean isOnStopActivity;

    /**
     * Subclasses must call super.onCreate before their own setContentView, because mMiddleContent
     * is null until initMiddleView runs at the end of this method.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取完整类名

        TAG = this.getClass().getName();
        // 漂浮框显示当前类名
        if (Constant.SystemContext.isDebugShowToast) {
            // Debug aid: toasts and logs the class name of each activity created while
            // Constant.SystemContext.isDebugShowToast is on.
            AppConfig.showToast(AppConfig.getInstance(), TAG);
            AbLogUtil.e("当前activity", TAG);
        }
        // Must run before any content view is set; Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置无标题
        // Goes to the framework version on purpose: this class's own setContentView override would
        // add into mMiddleContent, which is still null at this point.
        super.setContentView(R.layout.activity_base);

        // Paired with AppManager.finishActivity in onDestroy.
        AppManager.getAppManager().addActivity(this);

        initTopBar();
        initMiddleView();
    }

    /**
     * Appends the inflated layout as a child of mMiddleContent, so calling it twice stacks two
     * layouts. The child is sized MATCH_PARENT in both directions. If the first inflate throws, it
     * is retried once without a catch, so a second failure propagates to the caller.
     */
    public void setContentView(int layoutResID) {
        View v = null;
        try {
            v = View.inflate(GBaseActivity.this, layoutResID, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        ViewGroup.LayoutParams params = mMiddleContent.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (v != null) {
            mMiddleContent.addView(v, params);
        } else {
            v = View.inflate(GBaseActivity.this, layoutResID, null);
            mMiddleContent.addView(v, params);
        }
    }

    /**
     * 中间内容以适配需求开发
     */
    public void setContentViewFor720_1280(int layoutResID) {
        // The flag is set after the layout is added. Scaling itself waits for onAttachedToWindow,
        // so this must be called before the window attaches, as in onCreate, for the content to be
        // scaled.
        setContentView(layoutResID);
        isUsePx = true;

    }

    /**
     * Same append behaviour as the resource overload, using a view the caller has already built.
     */
    public void setContentView(View v) {
        ViewGroup.LayoutParams params = mMiddleContent.getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mMiddleContent.addView(v, params);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnStopActivity = false;
        // The adapter flag is a single shared static, so each activity resets it to its own
        // setting whenever it comes to the front.
        MaterialListAdapter.isNeedSacleItem = isUsePx;

        // Umeng analytics session tracking; each onResume call is matched by MobclickAgent.onPause
        // in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {

        super.onPause();

        MobclickAgent.onPause(this);

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //传递回来的itemScale是否要适配px
        MaterialListAdapter.isNeedSacleItem = isUsePx;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isOnStopActivity = true;
    }

    @Override
    protected void onDestroy() {
        // Removes this activity from the AppManager list before the framework teardown.
        AppManager.getAppManager().finishActivity(this);
        super.onDestroy();

    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // State restored after the system recreates the activity is not used. The activity closes
        // and sends the user to LoginVipUserActivity instead.
        finish();
        startActivity(new Intent(GBaseActivity.this, LoginVipUserActivity.class));
    }

    public void showLoadingDialog() {
        // Progress dialog with the text "Loading"; dismissDialog closes it through the same
        // SweetDialogManager singleton.
        SweetDialogManager.getInstance().showDialogByProgress(this, "Loading");
    }


    public void dismissDialog() {
        SweetDialogManager.getInstance().dismissSweetDialog(this);
    }


    /**
     * Adds no items; returning true only allows the menu to be displayed.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * 初始化测试用的弹出窗口
     */
    private void initTestPopupWindow() {
        // Three buttons: button1 opens ServerLogActivity, button2 opens it with the extra "crash"
        // set to "crash", and button3 only closes the popup.
        LinearLayout contentview = (LinearLayout) getLayoutInflater().inflate(R.layout.testpopupwindow, null);
        Button button1 = (Button) contentview.findViewById(R.id.button1);
        Button button2 = (Button) contentview.findViewById(R.id.button2);
        Button button3 = (Button) contentview.findViewById(R.id.button3);
        button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ServerLogActivity.class));
                mPopupWindow.dismiss();
            }
        });
        //打开崩溃日志
        button2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), ServerLogActivity.class).putExtra("crash", "crash"));
                mPopupWindow.dismiss();
            }
        });
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });

        // Full width, height wrapped to the content, and focusable (the last argument), so it
        // takes key and touch focus while shown.
        mPopupWindow = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
        mPopupWindow.setOutsideTouchable(true);

    }

    public boolean onOptionsItemSelected(MenuItem item) {

        // Item 0 opens the server log, item 1 opens it with the "crash" extra, and item 2 flips
        // the debug-toast flag. Any other id falls through and is still reported as handled by
        // returning true.
        switch (item.getItemId()) {
            case 0:
                startActivity(new Intent(getApplicationContext(), ServerLogActivity.class));
                break;
            case 1:
                startActivity(new Intent(getApplicationContext(), ServerLogActivity.class).putExtra("crash", "crash"));
                break;
            case 2:
                if(Constant.SystemContext.isDebugShowToast)
                {
                    // The flag is static and is read in onCreate, so the change shows only for
                    // activities created afterwards.
                    Constant.SystemContext.isDebugShowToast=false;
                }
                else
                {
                    Constant.SystemContext.isDebugShowToast=true;
                }
                break;
        }

        return true;
    }

    /**
     * 初始化中间的内容区域
     */

    private void initMiddleView() {
        // Must run after super.setContentView(R.layout.activity_base), because ui_content lives in
        // that layout.
        mMiddleContent = (FrameLayout) findViewById(R.id.ui_content);
    }

    /**
     * 得到最上方的视图
     *
     * @return
     */
    public View getTopBar() {
        return mTopbar;
    }

    /**
     * 得到最上方的标题视图
     *
     * @return
     */
    public TextView getTopTitle() {
        return mTitleText;
    }

    /**
     * 初始化title的图片、标题和选项项目
     */

    private void initTopBar() {
        // All these ids come from activity_base. The custom left and right LinearLayouts get no
        // click listener here, so views placed in them are not routed through onClick.
        mTopbar = (RelativeLayout) findViewById(R.id.topbar);

        mtitleContent = (RelativeLayout) findViewById(R.id.ll_title_content);

        mLeftImg = (ImageView) findViewById(R.id.iv_leftimg);
        mRightImg = (ImageView) findViewById(R.id.iv_rightimg);
        mBottomLine = (ImageView) findViewById(R.id.bottomline);

        mCenterImg = (ImageView) findViewById(R.id.iv_centerimg);


        mLeftText = (TextView) findViewById(R.id.tv_lefttext);
        mRightText = (TextView) findViewById(R.id.tv_righttext);
        mTitleText = (TextView) findViewById(R.id.tv_title);

        mLeftDefineLinearlayout = (LinearLayout) findViewById(R.id.linearlayout_left_define);
        mRightDefineLinearlayout = (LinearLayout) findViewById(R.id.linearlayout_right_define);

        mTitleText.setOnClickListener(this);
        mLeftImg.setOnClickListener(this);
        mRightImg.setOnClickListener(this);

        mLeftText.setOnClickListener(this);
        mRightText.setOnClickListener(this);
        mTitleText.setOnClickListener(this);
        mCenterImg.setOnClickListener(this);
        // The top bar is always scaled, whatever isUsePx is; the middle content is scaled only in
        // onAttachedToWindow.
        AbViewUtil.scaleContentView(mTopbar);

    }

    /**
     * 分发顶部栏各控件的点击
     */
    public void onClick(View v) {
        //增加单击屏蔽
        if (!ClickUtil.isFastDoubleClick())
            switch (v.getId()) {
                // Reached only when ClickUtil.isFastDoubleClick() returns false. Ids not listed,
                // including views that subclasses register with this same listener, fall to
                // default and do nothing here.
                case R.id.tv_title:
                    doClickTitle();
                    break;
                case R.id.iv_leftimg:
                    doClickLeftImg();
                    break;
                case R.id.tv_lefttext:
                    doClickLeftText();
                    break;
                case R.id.iv_centerimg:
                    doClickCenterImg();
                    break;
                case R.id.iv_rightimg:
                    doClickRightImg();
                    break;
                case R.id.tv_righttext:
                    doClickRightText();
                    break;
                default:
                    break;
            }
    }

    /**
     * 设置左侧定义区域中的布局
     *
     * @param view
     */
    public void setLeftDefinedLinearLayout(int visibility, View view) {
        // Clears the area first, so it holds only one custom view at a time, wrapped to its own
        // size.
        mLeftDefineLinearlayout.removeAllViews();
        mLeftDefineLinearlayout.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mLeftDefineLinearlayout.setVisibility(visibility);
    }

    /**
     * 设置右侧定义区域中的布局
     *
     * @param view
     */
    public void setRightDefineLinearLayout(int visibility, View view) {
        // Same replace-then-show behaviour as the left area.
        mRightDefineLinearlayout.removeAllViews();
        mRightDefineLinearlayout.addView(view, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mRightDefineLinearlayout.setVisibility(visibility);
    }

    /**
     * 设置底部分隔线是否显示
     *
     * @param isVisible
     */
    public void setBottomLine(int isVisible) {
        // Takes a View visibility constant such as View.VISIBLE or View.GONE, not a boolean.
        mBottomLine.setVisibility(isVisible);
    }

    /**
     * 设置title背景
     *
     * @param background
     */
    public void setTitleBarBackground(int background) {
        mtitleContent.setBackgroundResource(background);
    }

    /**
     * 设置title上的字的颜色
     *
     * @param color
     */
    public void setTitleTextColor(int color) {

        mTitleText.setTextColor(color);
    }

    public void setLeftTextColor(int color) {
        mLeftText.setTextColor(color);
    }

    public void setRightTextColor(int color) {
        mRightText.setTextColor(color);
    }

    /**
     * 设置左侧的图标
     *
     * @param visible
     * @param leftImg
     */
    public void setLeftImg(int visible, int leftImg) {
        // Visibility and image are set together; to hide the icon, pass View.GONE along with any
        // valid drawable id.
        mLeftImg.setVisibility(visible);
        mLeftImg.setImageResource(leftImg);
    }

    /**
     * 设置右侧的图标
     */
    public void setRightImg(int visible, int rightImg) {
        mRightImg.setVisibility(visible);
        mRightImg.setImageResource(rightImg);
    }

    /**
     * 设置左侧的文字
     */
    public void setleftText(int visible, int leftTextId) {
        // The int overload takes a string resource id; the String overload below sets literal
        // text.
        mLeftText.setVisibility(visible);
        mLeftText.setText(leftTextId);
    }

    public void setleftText(int visible, String leftTextString) {
        mLeftText.setVisibility(visible);
        mLeftText.setText(leftTextString);
    }

    /**
     * 设置右侧的文字
     */
    public void setRightText(int visible, int rightTextId) {
        mRightText.setVisibility(visible);
        mRightText.setText(rightTextId);
    }

    public void setRightText(int visible, String rightTextString) {
        mRightText.setVisibility(visible);
        mRightText.setText(rightTextString);
    }

    /**
     * title的标题
     */
    public void setTopTitle(int topTitleId) {
        // Both setTopTitle overloads force the title visible, undoing any earlier hide.
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setText(topTitleId);
    }

    public void setTopTitle(String topTitleText) {
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setText(topTitleText);
    }
    /**
     * title的中间的标题的图标
     */
    public void setCenterImg(int visible, int centerImgId) {
        mCenterImg.setVisibility(visible);
        mCenterImg.setImageResource(centerImgId);
    }


    /**
     * titile的标题文字
     *
     * @return
     */
    public String getTopTitleText() {
        // Returns the displayed text; an unset title gives an empty string.
        return mTitleText.getText().toString();
    }

    /**
     * title的左边的文字
     *
     * @return
     */
    public String getLeftText() {
        return mLeftText.getText().toString();
    }

    /**
     * title的右边的文字
     *
     * @return
     */
    public String getRightText() {
        return mRightText.getText().toString();
    }

    /**
     * title右边的文字视图
     *
     * @return
     */
    public TextView getRightTextView() {
        return mRightText;
    }

    /**
     * title右边的图片视图
     *
     * @return
     */
    public ImageView getRightImageView() {
        return mRightImg;
    }

    /**
     * 单击title触发
     */
    public void doClickTitle() {

    }

    /**
     * 单击中间图片触发
     */
    private void doClickCenterImg() {
        // Private, so unlike the other doClick* hooks, subclasses cannot override the centre-image
        // tap.
        showDropDownPopupWindow();
    }

    /**
     * 单击右侧文字触发
     */
    public void doClickRightText() {

    }

    /**
     * 单击左侧文字触发
     */
    public void doClickLeftText() {

    }

    /**
     * 单击右侧图片触发
     */
    public void doClickRightImg() {

    }

    /**
     * 单击左侧图片触发
     */
    public void doClickLeftImg() {
        // Default back behaviour. Subclasses override this method to do something other than
        // closing.
        finish();
    }

    /**
     * 打开一个新的activity
     *
     * @param activity
     */
    protected void gotoActivity(Class<? extends Activity> activity, Bundle bundle) {
        Intent intent = new Intent(GBaseActivity.this, activity);
        // A null bundle starts the target with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * 获得activity表示
     *
     * @return
     */
    protected Activity getActivity() {
        // Lets anonymous inner classes and subclass callbacks reach the activity without
        // qualifying this.
        return this;
    }


    private void showDropDownPopupWindow() {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs once the window is attached, so the subclass layout is already inside
        // mMiddleContent when it is scaled.
        if (isUsePx) {
            AbViewUtil.scaleContentView(mMiddleContent);
            MaterialListAdapter.isNeedSacleItem = isUsePx;
        }

    }
}
