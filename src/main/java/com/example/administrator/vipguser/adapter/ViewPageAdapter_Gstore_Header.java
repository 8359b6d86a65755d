/*
 * Turns a list of image address strings into pager pages. Each requested position gets a new
 * full-size SimpleDraweeView, loaded through AppConfig.displayImageHttpOrFile, added to the
 * container and returned as its own key. destroyItem removes that same view, and getCount treats a
 * null list as empty.
 */
package com.example.administrator.vipguser.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.example.administrator.vipguser.app.AppConfig;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 主题馆头部轮播：每个图片地址一页。
 */
public class ViewPageAdapter_Gstore_Header extends PagerAdapter {

    private Context mContext;
    private List<String> imageList;

    public ViewPageAdapter_Gstore_Header(Context context, List<String> imageList) {
        this.mContext = context;
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        return imageList == null ? 0 : imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison, because each page's key is its own view.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        SimpleDraweeView imageView = new SimpleDraweeView(mContext);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // No view is cached, so a page that was destroyed and is shown again gets a fresh view and
        // a fresh call to the helper.
        AppConfig.displayImageHttpOrFile(imageList.get(position), imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
