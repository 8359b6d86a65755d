/*
 * Builds a new full-size SimpleDraweeView for each CoverPage when the pager asks for that
 * position, and hands the view the page's attach URL through AppConfig.displayImageHttpOrFile. The
 * view itself is returned as the page key, which is why isViewFromObject compares by identity and
 * why destroyItem can cast the key back to a View to remove it. A null list gives no pages. A null
 * element still gets a page, but with no image.
 */
package com.example.administrator.vipguser.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.product.CoverPage;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 商品详情头部轮播：每个 CoverPage 一页封面图。
 */
public class ViewPageAdapter_Comment extends PagerAdapter {

    private Context mContext;
    private List<CoverPage> coverPageList;

    public ViewPageAdapter_Comment(Context context, List<CoverPage> coverPageList) {
        this.mContext = context;
        this.coverPageList = coverPageList;
    }

    @Override
    public int getCount() {
        return coverPageList == null ? 0 : coverPageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity test works because instantiateItem returns the added view itself as the
        // key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView imageView = new SimpleDraweeView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        CoverPage coverPage = coverPageList.get(position);
        // A null entry still gets its view added, so page positions stay matched to list
        // positions.
        if (coverPage != null) {
            AppConfig.displayImageHttpOrFile(coverPage.getAttachUrl(), imageView);
        }
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem returned, so this detaches exactly that page.
        container.removeView((View) object);
    }
}
