/*
 * Builds a paged face picker inside the given view. Each face group from ParseCommonFaceController
 * becomes a ViewPager of GridView pages with a row of page dots, and four tab views switch which
 * pager and dot row are visible. The constructor must run findView, parseData, initViewPager and
 * initPoint in that order, because each later step uses the pagers, dot rows or data set by the
 * earlier ones. currentIndex is shared state: onClick sets it and the page listener reads it to
 * pick the dot row to update. Face taps pass through onItemClick to the callback set with
 * setCommonFaceItemClickListener.
 */
package com.example.administrator.vipguser.util.faceutil;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.administrator.vipguser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择原生表情的辅助类
 * <p>
 * 处理原生表情点击位置事件以及切换表情的事件
 * <p>
 *
 */
public class SelectCommonFaceHelper implements AdapterView.OnItemClickListener, View.OnClickListener
{
    /**
     * These are the tab values kept in currentIndex. INDEX_EMOJI selects mViewPager1, and the
     * other three map to slots 0 to 2 of viewPagers and indexViews.
     */
    private final int INDEX_EMOJI = 0;
    
    private final int INDEX_SHAZENG = 1;
    
    private final int INDEX_MEILIAN = 2;
    
    private final int INDEX_HONGLIAN = 3;
    
    /**
     * This is the number of faces per grid page. Changing it changes both the page count in
     * initViewPager and the slice bounds in getSortPageData.
     */
    private int pageSize = 8;
    
    /**
     * Data group i is shown in viewPagers[i], which holds face_viewpager2 to face_viewpager4 in
     * that order.
     */
    private ViewPager[] viewPagers;
    
    private ArrayList<ArrayList<CommonFaceBean>> dataList;
    
    /**
     * Holds one list of GridView pages per data group, in dataList order. initPoint adds one dot
     * for each entry.
     */
    private ArrayList<ArrayList<View>> sortPageList;
    
    /**
     * This is null until setCommonFaceItemClickListener is called, and face taps are dropped while
     * it is null.
     */
    private OnCommonFaceClickCallBack commonFaceClickCallBack;
    
    /**
     * These dot rows match viewPagers slot for slot: msg_face_index_view2 to msg_face_index_view4.
     */
    private LinearLayout[] indexViews;
    
    private Context context;
    
    private final LayoutInflater mInflater;

    /**
     * This pager and dot row belong to the INDEX_EMOJI tab. This class only toggles their
     * visibility and fills neither.
     */
    private ViewPager mViewPager1;
    private LinearLayout msg_face_index_view1;

    private final View mFaceView;
    public SelectCommonFaceHelper(Context c, View faceView)
    {
        this.context = c;
        mInflater = LayoutInflater.from(context);
        this.mFaceView = faceView;
        findView();
        parseData();
        initViewPager();
        initPoint();
    }

    /**
     * Looks up the pagers, dot rows and tabs in mFaceView, and registers this helper as the click
     * listener of all four tabs so that tab taps reach onClick.
     */
    private void findView() {
        mViewPager1 = (ViewPager) mFaceView.findViewById(R.id.face_viewpager);
        ViewPager mViewPager2 = (ViewPager) mFaceView.findViewById(R.id.face_viewpager2);
        ViewPager mViewPager3 = (ViewPager) mFaceView.findViewById(R.id.face_viewpager3);
        ViewPager mViewPager4= (ViewPager) mFaceView.findViewById(R.id.face_viewpager4);
        viewPagers=new ViewPager[]{mViewPager2,mViewPager3,mViewPager4};

        View tag_emoji= mFaceView.findViewById(R.id.tag_emoji);
        View tag_shazeng= mFaceView.findViewById(R.id.tag_shazeng);
        View tag_meilian= mFaceView.findViewById(R.id.tag_meilian);
        View tag_honglian= mFaceView.findViewById(R.id.tag_honglian);

        tag_emoji.setOnClickListener(this);
        tag_shazeng.setOnClickListener(this);
        tag_meilian.setOnClickListener(this);
        tag_honglian.setOnClickListener(this);

        msg_face_index_view1= (LinearLayout) mFaceView.findViewById(R.id.msg_face_index_view);
        LinearLayout msg_face_index_view2= (LinearLayout) mFaceView.findViewById(R.id.msg_face_index_view2);
        LinearLayout msg_face_index_view3= (LinearLayout) mFaceView.findViewById(R.id.msg_face_index_view3);
        LinearLayout msg_face_index_view4= (LinearLayout) mFaceView.findViewById(R.id.msg_face_index_view4);
        indexViews = new LinearLayout[] {msg_face_index_view2,msg_face_index_view3,msg_face_index_view4};
    }

    /**
     * 解析表情数据,解析xml文件成必要的数据
     */
    private void parseData()
    {
        // Reuses the shared parsed list. It is null if the XML failed to parse, and then
        // initViewPager and initPoint build nothing.
        dataList = ParseCommonFaceController.getInstance(context)
                .getCommonFaceGourpList();
    }
    
    /**
     * 当前选中的表情分组
     */
    private int currentIndex = 0;
    
    /**
     * 初始化列表分组
     */
    private void initViewPager()
    {
        if (dataList != null)
        {
            sortPageList = new ArrayList<ArrayList<View>>();
            
            // Each pass turns one face group into the pages of one pager.
            for (int i = 0; i < dataList.size(); i++)
            {
                final ArrayList<CommonFaceBean> FaceGroupList = dataList.get(i);
                // 计算分组[表情组]有多少页
                int pageNum = (int)Math.ceil(Double.parseDouble(FaceGroupList.size() + "") / pageSize);
                //对数据分页后的表情
                ArrayList<List<CommonFaceBean>> sortPageFaceBeanList = new ArrayList<List<CommonFaceBean>>();
                //表情分页
                for (int j = 0; j < pageNum; j++)
                {
                    // For a group of 20 faces, pageNum is ceil(20 / 8) = 3, so pages 0, 1 and 2
                    // are cut with 8, 8 and 4 faces. An empty group gives 0 pages and an empty
                    // pager.
                    List<CommonFaceBean> tempList = getSortPageData(j, FaceGroupList);
                    sortPageFaceBeanList.add(tempList);
                }
                
                ArrayList<View> pageViews = new ArrayList<View>();
                GridView gridview;
                ArrayList<CommonFaceAdapter> mFaceAdapterList = new ArrayList<CommonFaceAdapter>();
                for (int k = 0; k < sortPageFaceBeanList.size(); k++)
                {
                    // Each page is a new GridView from common_face_gridview, backed by its own
                    // adapter over that page's slice. Every grid reports taps to this helper's
                    // onItemClick.
                    gridview = (GridView)mInflater.inflate(R.layout.common_face_gridview, null);
                    CommonFaceAdapter mCommonFaceAdapter = new CommonFaceAdapter(context,
                            sortPageFaceBeanList.get(k));
                    gridview.setSelector(R.drawable.transparent_background);
                    gridview.setAdapter(mCommonFaceAdapter);
                    mFaceAdapterList.add(mCommonFaceAdapter);
                    gridview.setOnItemClickListener(this);
                    pageViews.add(gridview);
                    
                }
                ViewPagerAdapter vpAdapter = new ViewPagerAdapter(pageViews);
                // Group i goes to viewPagers[i] and starts on its first page, which matches the
                // first dot that initPoint highlights.
                viewPagers[i].setAdapter(vpAdapter);
                viewPagers[i].setCurrentItem(0);
                
                // On a page change, every dot in the visible tab's row is reset and the dot at the
                // new position is highlighted.
                viewPagers[i].addOnPageChangeListener(new ViewPager.OnPageChangeListener()
                {
                    @Override
                    public void onPageSelected(int position)
                    {
                        // The row is chosen from currentIndex, the tab last picked in onClick, and
                        // not from the pager that fired the event.
                        int IndexViewIndex = 0;
                        
                        // 分组1~3对应indexViews中的0~2
                        switch (currentIndex)
                        {
                            // The emoji tab has no row in indexViews, so nothing is updated while
                            // it is current.
                            case INDEX_EMOJI:
                                return;
                            case INDEX_SHAZENG:
                                IndexViewIndex = 0;
                                break;
                            case INDEX_MEILIAN:
                                IndexViewIndex = 1;
                                break;
                            case INDEX_HONGLIAN:
                                IndexViewIndex = 2;
                                break;
                        }
                        
                        // All dots are set to normal first so that only one stays highlighted.
                        // position equals the dot index because initPoint adds one dot per page,
                        // in order.
                        for (int i = 0; i < indexViews[IndexViewIndex].getChildCount(); i++)
                        {
                            ImageView imageView = (ImageView)indexViews[IndexViewIndex].getChildAt(i);
                            imageView.setBackgroundResource(R.drawable.icon_jw_face_index_nor);
                        }
                        ImageView imageView = (ImageView)indexViews[IndexViewIndex].getChildAt(position);
                        imageView.setBackgroundResource(R.drawable.icon_jw_face_index_prs);
                        
                    }
                    
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
                    {
                        
                    }
                    
                    @Override
                    public void onPageScrollStateChanged(int state)
                    {
                        
                    }
                });
                
                // The index in sortPageList matches the index in dataList and viewPagers, and
                // initPoint relies on this to fill indexViews[i].
                sortPageList.add(pageViews);
            }
        }
    }
    
    /**
     * 初始化小点
     */
    private void initPoint()
    {
        // Adds one ImageView dot per grid page to indexViews[i] for group i, and highlights the
        // first page's dot.
        if (sortPageList != null)
        {
            
            for (int i = 0; i < sortPageList.size(); i++)
            {
                for (int j = 0; j < sortPageList.get(i).size(); j++)
                {
                    ImageView imageView = new ImageView(context);
                    imageView.setBackgroundResource(R.drawable.icon_jw_face_index_nor);
                    LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    // These values are in pixels: each dot is 8 by 8 with a margin of 10 on each
                    // side.
                    mLayoutParams.leftMargin = 10;
                    mLayoutParams.rightMargin = 10;
                    mLayoutParams.width = 8;
                    mLayoutParams.height = 8;
                    
                    indexViews[i].addView(imageView, mLayoutParams);
                    // The first dot of each row starts highlighted because every pager starts on
                    // page 0.
                    if (j == 0)
                    {
                        imageView.setBackgroundResource(R.drawable.icon_jw_face_index_prs);
                    }
                }
            }
        }
    }
    
    /**
     * 用于对GridView中表情item分页后的数据
     * 
     * @param page 当前是第几页,从0开始
     * @param list 分页前的列表
     * @return 返回切割后的列表
     */
    private List<CommonFaceBean> getSortPageData(int page, ArrayList<CommonFaceBean> list)
    {
        // For page 2 of 20 faces, startIndex is 16 and endIndex is 24, clamped to 20, which gives
        // items 16 to 19. startIndex stays within the list for every page below pageNum.
        int startIndex = page * pageSize;
        // 结束数
        int endIndex = startIndex + pageSize;
        
        if (endIndex > list.size())
        {
            endIndex = list.size();
        }
        // The slice is copied into a new list, so each page's list is separate from the subList
        // view of the group list.
        ArrayList<CommonFaceBean> pageFaceBeans = new ArrayList<CommonFaceBean>();
        pageFaceBeans.addAll(list.subList(startIndex, endIndex));

        return pageFaceBeans;
    }
    
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The bean is fetched from the tapped grid's adapter at the clicked position. The callback
        // runs only when both the bean and the listener are non-null.
        CommonFaceBean itemBean = (CommonFaceBean)parent.getItemAtPosition(position);
        if (itemBean != null && commonFaceClickCallBack != null)
        {
            commonFaceClickCallBack.onCommonFaceClickListener(itemBean);
        }
    }

    /**
     * [原生表情]Face的点击事件
     */
    interface OnCommonFaceClickCallBack{
        // 自定义回调方法
        void onCommonFaceClickListener(CommonFaceBean bean);
    }

    /**
     * 设置[原生表情]Face的点击事件
     * @param emotionClickCallBack 原生表情的点击事件实例
     */
	public void setCommonFaceItemClickListener(OnCommonFaceClickCallBack emotionClickCallBack) {
        // Replaces any earlier listener, and passing null turns click delivery off.
        this.commonFaceClickCallBack=emotionClickCallBack;
    }

	//<< ----------------- 表情切换 ------------>>
	@Override
    public void onClick(View view) {
        // Each tab shows its own pager and dot row and hides the other three of each. Tapping the
        // tab that is already current does nothing because of the currentIndex check.
        switch (view.getId()) {
            case R.id.tag_emoji:
                if (currentIndex != INDEX_EMOJI) {
                    // Updating currentIndex here is what makes later page changes update this
                    // tab's dot row, or none for the emoji tab.
                    currentIndex = INDEX_EMOJI;
                    mViewPager1.setVisibility(View.VISIBLE);
                    viewPagers[0].setVisibility(View.GONE);
                    viewPagers[1].setVisibility(View.GONE);
                    viewPagers[2].setVisibility(View.GONE);

                    msg_face_index_view1.setVisibility(View.VISIBLE);
                    indexViews[0].setVisibility(View.GONE);
                    indexViews[1].setVisibility(View.GONE);
                    indexViews[2].setVisibility(View.GONE);
                }
                break;
            case R.id.tag_shazeng:
                if (currentIndex != INDEX_SHAZENG) {
                    // Later page changes in viewPagers[0] now update the dots in indexViews[0].
                    currentIndex = INDEX_SHAZENG;
                    viewPagers[0].setVisibility(View.VISIBLE);
                    mViewPager1.setVisibility(View.GONE);
                    viewPagers[1].setVisibility(View.GONE);
                    viewPagers[2].setVisibility(View.GONE);

                    indexViews[0].setVisibility(View.VISIBLE);
                    msg_face_index_view1.setVisibility(View.GONE);
                    indexViews[1].setVisibility(View.GONE);
                    indexViews[2].setVisibility(View.GONE);
                }
                break;
            case R.id.tag_meilian:
                if (currentIndex != INDEX_MEILIAN) {
                    currentIndex = INDEX_MEILIAN;
                    viewPagers[1].setVisibility(View.VISIBLE);
                    mViewPager1.setVisibility(View.GONE);
                    viewPagers[0].setVisibility(View.GONE);
                    viewPagers[2].setVisibility(View.GONE);

                    indexViews[1].setVisibility(View.VISIBLE);
                    msg_face_index_view1.setVisibility(View.GONE);
                    indexViews[0].setVisibility(View.GONE);
                    indexViews[2].setVisibility(View.GONE);
                }
                break;
            case R.id.tag_honglian:
                if (currentIndex != INDEX_HONGLIAN) {
                    currentIndex = INDEX_HONGLIAN;
                    viewPagers[2].setVisibility(View.VISIBLE);
                    mViewPager1.setVisibility(View.GONE);
                    viewPagers[0].setVisibility(View.GONE);
                    viewPagers[1].setVisibility(View.GONE);

                    indexViews[2].setVisibility(View.VISIBLE);
                    msg_face_index_view1.setVisibility(View.GONE);
                    indexViews[0].setVisibility(View.GONE);
                    indexViews[1].setVisibility(View.GONE);
                }
                break;
        }
    }

}
