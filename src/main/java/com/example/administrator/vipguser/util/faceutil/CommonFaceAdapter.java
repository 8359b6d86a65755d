/*
 * Supplies grid cells for one page of built-in stickers; each cell is a vertical layout built in
 * code with a 48 dp image over a small caption. The image is a bitmap fetched by file name from
 * ParseCommonFaceController, and the caption shows the sticker's key only when the bean's isKey
 * flag is set. Cells are recycled through a ViewHolder stored as the layout's tag.
 */
package com.example.administrator.vipguser.util.faceutil;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 原生表情一页的 GridView 适配器：显示 assets/drawable-xhdpi/&lt;FaceFileName&gt;.png，
 * isKey 为 true 的表情在图下显示 faceKey 文字。
 */
public class CommonFaceAdapter extends BaseAdapter {

    private final Context context;

    private final List<CommonFaceBean> data;

    public CommonFaceAdapter(Context context, List<CommonFaceBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list yields zero cells, so the grid has no position to pass to getItem.
        return data == null ? 0 : data.size();
    }

    @Override
    public CommonFaceBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Sizes are dp converted with the screen density: at density 2.0 the padding is 12 px
            // and the image 96 px square.
            float density = context.getResources().getDisplayMetrics().density;
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            int pad = (int) (6 * density);
            layout.setPadding(pad, pad, pad, pad);
            holder = new ViewHolder();
            holder.image = new ImageView(context);
            holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int size = (int) (48 * density);
            layout.addView(holder.image, new LinearLayout.LayoutParams(size, size));
            holder.text = new TextView(context);
            holder.text.setTextSize(12);
            holder.text.setGravity(Gravity.CENTER);
            layout.addView(holder.text, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            layout.setTag(holder);
            convertView = layout;
        } else {
            // A recycled cell was built by the branch above, so its tag holds the ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        CommonFaceBean bean = getItem(position);
        if (bean.getFaceFileName() != null) {
            holder.image.setImageBitmap(ParseCommonFaceController.getInstance(context)
                    .getAssetsImageByName(bean.getFaceFileName()));
        } else {
            // Clearing the image matters for recycled cells, which would otherwise keep the
            // previous sticker's picture.
            holder.image.setImageDrawable(null);
        }
        if (bean.isKey()) {
            holder.text.setText(bean.getFaceKey());
            holder.text.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE collapses the caption's space so the image stays centered
            // in the cell.
            holder.text.setVisibility(View.GONE);
        }
        return convertView;
    }

    private static class ViewHolder {
        ImageView image;
        TextView text;
    }
}
