/*
 * Pages a fixed list of prebuilt views, adding a position's view to the pager when it is shown and
 * removing it when it is destroyed; the view itself is the key object handed back to ViewPager.
 */
package com.example.administrator.vipguser.util.faceutil;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * 表情分页的 PagerAdapter：每个 View 一页
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final ArrayList<View> pageViews;

    public ViewPagerAdapter(ArrayList<View> pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews == null ? 0 : pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = pageViews.get(position);
        // A page can still be attached from an earlier instantiation; detaching it first avoids
        // the exception addView throws for a view that already has a parent.
        if (page.getParent() != null) {
            ((ViewGroup) page.getParent()).removeView(page);
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
