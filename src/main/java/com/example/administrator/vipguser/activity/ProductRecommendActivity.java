/*
 * Hosts two switchable list tabs, products and activities, in one FrameLayout, plus three buttons
 * that open other screens. The fragments are kept under the tags "product" and "activity".
 * Switching hides both and then shows the one for currentTimeIndex in a single transaction. The
 * product fragment is added at first creation, while the activity fragment is only created the
 * first time its tab is picked. On recreation, initFragment takes back the fragments the
 * FragmentManager restored by tag instead of adding new ones.
 */
package com.example.administrator.vipguser.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.fragment.PromotionActivityListFragment;
import com.example.administrator.vipguser.fragment.PromotionListFragment_V6;
import com.example.administrator.vipguser.global.Constant;
import com.example.administrator.vipguser.recycleView.events.NullResult;

import de.greenrobot.event.EventBus;

/**
 * 商品推荐（主题精选、热卖品牌、精品清单）
 */
public class ProductRecommendActivity extends GBaseActivity implements View.OnClickListener {
    // xml部分
    private FrameLayout framelayout_promotion;
    /**
     * These buttons only launch other activities; they do not change the visible tab.
     */
    private Button btn_theme, btn_brand, btn_cate;
    private TextView tv_left;
    private TextView tv_right;
    private ImageView iv_back;

    //本地变量
    public static final int INDEX_product = 1;
    /**
     * Used as a switch key, and the same value 5 is passed into the PromotionActivityListFragment
     * constructor.
     */
    public static final int INDEX_activity = 5;
    /**
     * The selected tab of this screen.
     */
    public int currentTimeIndex = INDEX_product; //默认热销

    /**
     * Created at first creation or restored by tag; getTargetFragment also recreates it if it is
     * ever null.
     */
    PromotionListFragment_V6 fragment_product;
    /**
     * Stays null until the activity tab is first picked or a restored instance is found.
     */
    PromotionActivityListFragment fragment_activity;
    private boolean hasScaled = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The top bar is hidden because the layout supplies its own back button and tab switch.
        setContentViewFor720_1280(R.layout.activity_product_recommend);
        getTopBar().setVisibility(View.GONE);
        initView();
        initFragment();
        // EventBus registration; it is released in onDestroy.
        EventBus.getDefault().register(this);
    }

    // 界面处理部分
    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_left = (TextView) findViewById(R.id.tv_left);
        tv_right = (TextView) findViewById(R.id.tv_right);
        framelayout_promotion = (FrameLayout) findViewById(R.id.framelayout_promotion);//装载的fragment存在这面
        btn_theme = (Button) findViewById(R.id.btn_theme);
        btn_brand = (Button) findViewById(R.id.btn_brand);
        btn_cate = (Button) findViewById(R.id.btn_cate);

        btn_theme.setOnClickListener(this);
        btn_brand.setOnClickListener(this);
        btn_cate.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        tv_left.setOnClickListener(this);
        tv_right.setOnClickListener(this);
    }

    private void initFragment() {

        FragmentManager fragmentManager = getSupportFragmentManager();
        // 重建时系统已恢复原来的 fragment：取回它们，按当时显示的那个选中页签，不再叠加新的
        fragment_product = (PromotionListFragment_V6) fragmentManager.findFragmentByTag("product");
        fragment_activity = (PromotionActivityListFragment) fragmentManager.findFragmentByTag("activity");
        if (fragment_product != null) {
            // The activity tab is restored only when that fragment exists and is not hidden;
            // otherwise the product tab is picked. For example, if the activity fragment was
            // showing when the state was saved, this gives INDEX_activity.
            currentTimeIndex = fragment_activity != null && !fragment_activity.isHidden() ? INDEX_activity : INDEX_product;
            showTargetFragment();
            return;
        }
        // First creation: only the product fragment is added, and it is visible because nothing
        // hides it.
        FragmentTransaction ft = fragmentManager.beginTransaction();
        fragment_product = new PromotionListFragment_V6(false, INDEX_product);//是否显示回到列表顶部的按钮，根据index显示频道
        ft.add(R.id.framelayout_promotion, fragment_product, "product");
        ft.commit();
    }

    private void showTargetFragment() {

        // The tab highlight is updated before the fragment switch, from the same index.
        setFashionTextState(currentTimeIndex); //设置精品特卖字体颜色效果
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        //隐藏其他fragment
        if (fragment_product != null) {
            ft.hide(fragment_product);
        }
        if (fragment_activity != null) {
            ft.hide(fragment_activity);
        }
        // Must come after the hide calls: a fragment added here has not been hidden, and the show
        // on the next line makes it visible.
        Fragment targetFragment = getTargetFragment(currentTimeIndex, ft);
        ft.show(targetFragment);
        ft.commit();

    }

    private Fragment getTargetFragment(int index, FragmentTransaction ft) {
        Fragment targetFragment = null;
        switch (index) {
            case INDEX_product:
                if (null == fragment_product) {
                    fragment_product = new PromotionListFragment_V6(false, INDEX_product);
                    ft.add(R.id.framelayout_promotion, fragment_product, "product");
                }
                targetFragment = fragment_product;
                break;
            case INDEX_activity:
                if (null == fragment_activity) {
                    fragment_activity = new PromotionActivityListFragment(true, 5);
                    ft.add(R.id.framelayout_promotion, fragment_activity, "activity");
                }
                targetFragment = fragment_activity;
                break;
        }
        return targetFragment;
    }

    //点击事件
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_left:
                // For example, tapping tv_left while the product tab is showing does nothing.
                if (currentTimeIndex != INDEX_product) {//防止重复点击
                    currentTimeIndex = INDEX_product;
                    showTargetFragment();
                }

                break;
            case R.id.tv_right:
                if (currentTimeIndex != INDEX_activity) {//防止重复点击
                    currentTimeIndex = INDEX_activity;
                    showTargetFragment();
                }

                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_theme:
                //启动主题集合页
                Intent intent = new Intent(getActivity(), ProductStoreActivity.class);
                startActivity(intent);
                break;

            case R.id.btn_brand:
                //启动品牌列表页
                Intent intentB = new Intent(getActivity(), GWorldCommercialBankHomeActivity.class);
                startActivity(intentB);

                break;
            case R.id.btn_cate:

                //启动网页
                Intent intentC = new Intent(getActivity(), WebActivity.class);
                // The path and the two arguments are passed to the Constant.HTML5 helper, which
                // builds the page URL.
                String url = Constant.HTML5.getHtml5UrlFotParameter("/gmall/G-center/G-page.html?", "0", "12");
                // Passed to WebActivity as the extras "WebUrl" and "isNeedShare".
                intentC.putExtra("WebUrl", url);
                intentC.putExtra("isNeedShare", "IsNeedShare");
                startActivity(intentC);
                break;
        }
    }

    /**
     * 修改切换按钮的背景和字体颜色
     */
    private void setFashionTextState(int index) {

        // Both tabs are first reset to a transparent background with black text, then only the
        // selected one gets white text on its rounded black background. An index other than the
        // two constants leaves both tabs plain.
        tv_left.setBackgroundResource(R.color.transparent);
        tv_right.setBackgroundResource(R.color.transparent);
        int blackCr = getResources().getColor(R.color.black);
        int whiteCr = getResources().getColor(R.color.white);
        tv_left.setTextColor(blackCr);
        tv_right.setTextColor(blackCr);
        switch (index) {
            case INDEX_product:
                tv_left.setTextColor(whiteCr);
                tv_left.setBackgroundResource(R.drawable.layer_list_left_black_corner);
                break;
            case INDEX_activity:
                tv_right.setTextColor(whiteCr);
                tv_right.setBackgroundResource(R.drawable.layer_list_right_black_corner);
                break;


        }
    }

    /////////////////////////////接受EVENTBUS消息//////////////////////////////////////

    public void onEventMainThread(NullResult event) {


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the registration made in onCreate.
        EventBus.getDefault().unregister(this);
        // Back to the product tab.
        currentTimeIndex = INDEX_product;
    }

}
