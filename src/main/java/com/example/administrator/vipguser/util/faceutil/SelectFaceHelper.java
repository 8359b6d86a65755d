/*
 * Builds the emoji pages of the chat sticker panel and routes taps to a single listener. The
 * constructor splits EmojiParser's codes into pages of 20 plus a delete cell, puts each page in a
 * 7-column GridView inside the ViewPager, and adds one index dot per page that follows page
 * changes. Built-in sticker groups are set up by SelectCommonFaceHelper on the same root view, and
 * their clicks go to the same listener. The listener is set with setFaceOpreateListener; taps
 * before that are ignored.
 */
package com.example.administrator.vipguser.util.faceutil;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.example.administrator.vipguser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天表情面板：第一个分页（R.id.face_viewpager，小点在 R.id.msg_face_index_view）放 emoji，
 * 每页最后一格为删除键；其余三组原生表情与分组切换交给 {@link SelectCommonFaceHelper}。
 */
public class SelectFaceHelper implements AdapterView.OnItemClickListener {

    /**
     * 表情面板的操作回调
     */
    public interface OnFaceOprateListener {
        /** 选中 emoji，参数为带图片的表情码 */
        void onFaceSelected(SpannableString spanEmojiStr);

        /** 选中原生表情 */
        void onCommonFaceSelected(CommonFaceBean faceBean);

        /** 点了删除键 */
        void onFaceDeleted();
    }

    /** 每页列数 */
    private static final int COLUMNS = 7;

    /** 每页 emoji 个数（3 行，最后一格是删除键） */
    private static final int PAGE_SIZE = COLUMNS * 3 - 1;

    /** 删除键在适配器里的标记 */
    private static final String DELETE_KEY = "";

    private final Context context;

    private final View faceView;

    private ViewPager emojiPager;

    private LinearLayout indexView;

    private final SelectCommonFaceHelper commonFaceHelper;

    /**
     * May be null; every callback path checks it before use.
     */
    private OnFaceOprateListener listener;

    public SelectFaceHelper(Context context, View faceView) {
        this.context = context;
        this.faceView = faceView;
        initEmojiPager();
        commonFaceHelper = new SelectCommonFaceHelper(context, faceView);
        // The callback reads the listener field at click time, so a listener set after
        // construction still receives built-in sticker clicks.
        commonFaceHelper.setCommonFaceItemClickListener(new SelectCommonFaceHelper.OnCommonFaceClickCallBack() {
            @Override
            public void onCommonFaceClickListener(CommonFaceBean bean) {
                if (listener != null) {
                    listener.onCommonFaceSelected(bean);
                }
            }
        });
    }

    public void setFaceOpreateListener(OnFaceOprateListener listener) {
        this.listener = listener;
    }

    private void initEmojiPager() {
        emojiPager = (ViewPager) faceView.findViewById(R.id.face_viewpager);
        indexView = (LinearLayout) faceView.findViewById(R.id.msg_face_index_view);
        List<String> codes = EmojiParser.getInstance(context).getEmojiCodes();
        // Ceiling division: the 20 codes in EmojiParser with PAGE_SIZE 20 give one page, and 21
        // codes would give two.
        int pageCount = (codes.size() + PAGE_SIZE - 1) / PAGE_SIZE;
        ArrayList<View> pages = new ArrayList<View>();
        float density = context.getResources().getDisplayMetrics().density;
        for (int page = 0; page < pageCount; page++) {
            int start = page * PAGE_SIZE;
            int end = Math.min(start + PAGE_SIZE, codes.size());
            // Copied because subList is a view of the unmodifiable code list, and the delete
            // marker must be appended.
            List<String> pageCodes = new ArrayList<String>(codes.subList(start, end));
            // With 20 codes the single page holds 21 items, exactly 3 rows of 7.
            pageCodes.add(DELETE_KEY);
            GridView grid = new GridView(context);
            grid.setNumColumns(COLUMNS);
            grid.setGravity(Gravity.CENTER);
            grid.setVerticalSpacing((int) (8 * density));
            grid.setSelector(R.drawable.transparent_background);
            grid.setAdapter(new EmojiAdapter(pageCodes));
            grid.setOnItemClickListener(this);
            pages.add(grid);
        }
        // A layout lacking the pager or the dot strip still builds; only that part of the setup is
        // skipped.
        if (emojiPager != null) {
            emojiPager.setAdapter(new ViewPagerAdapter(pages));
            emojiPager.setCurrentItem(0);
            emojiPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    selectPoint(position);
                }
            });
        }
        if (indexView != null) {
            indexView.removeAllViews();
            for (int i = 0; i < pageCount; i++) {
                ImageView point = new ImageView(context);
                // Dot size and margins are raw pixels, not dp.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(8, 8);
                lp.leftMargin = 10;
                lp.rightMargin = 10;
                indexView.addView(point, lp);
            }
            // Highlights the first dot to match setCurrentItem(0); after that the page listener
            // keeps it in step.
            selectPoint(0);
        }
    }

    private void selectPoint(int position) {
        if (indexView == null) {
            return;
        }
        // Child index equals page number because one dot was added per page in page order.
        for (int i = 0; i < indexView.getChildCount(); i++) {
            indexView.getChildAt(i).setBackgroundResource(i == position
                    ? R.drawable.icon_jw_face_index_prs : R.drawable.icon_jw_face_index_nor);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is the code string; the delete cell is recognized by the marker value, not by
        // its position.
        String code = (String) parent.getItemAtPosition(position);
        if (listener == null || code == null) {
            return;
        }
        if (DELETE_KEY.equals(code)) {
            listener.onFaceDeleted();
        } else {
            // The listener receives the code with an ImageSpan over it, the form convertToMsg
            // later turns into Unicode.
            listener.onFaceSelected(ParseEmojiMsgUtil.getExpressionString(context, code));
        }
    }

    /**
     * 一页 emoji 的适配器，最后一项为删除键
     */
    private class EmojiAdapter extends BaseAdapter {

        private final List<String> codes;

        EmojiAdapter(List<String> codes) {
            this.codes = codes;
        }

        @Override
        public int getCount() {
            return codes.size();
        }

        @Override
        public String getItem(int position) {
            return codes.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView;
            // Tested with instanceof rather than null, so any other recycled view is replaced
            // instead of cast.
            if (convertView instanceof ImageView) {
                imageView = (ImageView) convertView;
            } else {
                imageView = new ImageView(context);
                // Cells fill the column width and are 32 dp tall; FIT_CENTER keeps the picture's
                // proportions inside.
                int size = (int) (32 * context.getResources().getDisplayMetrics().density);
                imageView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            }
            String code = getItem(position);
            if (DELETE_KEY.equals(code)) {
                imageView.setImageResource(android.R.drawable.ic_input_delete);
            } else {
                // Uses the shared bitmap cache; a missing asset gives a null bitmap and an empty
                // cell.
                imageView.setImageBitmap(ParseEmojiMsgUtil.loadBitmap(context, code));
            }
            return imageView;
        }
    }
}
