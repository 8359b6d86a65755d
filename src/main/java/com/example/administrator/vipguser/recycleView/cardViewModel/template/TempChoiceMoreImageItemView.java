/*
 * One cell of the multi-select image grid. Each build sets the padding, image and check-overlay
 * sizes from pixel values stored on the card, loads the photo, and shows the overlay when the
 * photo is checked. A tap stores the overlay view on the card and posts the card on the default
 * EventBus. Since the sizes are already in pixels, build turns off adapter scaling at its end. The
 * static setFile is a separate helper that makes sure a file and its parent directory exist.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel.template;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.administrator.vipguser.R;
import com.example.administrator.vipguser.app.AppConfig;
import com.example.administrator.vipguser.beans.PhotoModel;
import com.example.administrator.vipguser.recycleView.cardModel.template.TempChoiceMoreImage;
import com.example.administrator.vipguser.recycleView.cardViewModel.CardItemView;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.io.IOException;

import de.greenrobot.event.EventBus;

/**
 * 选图网格里的一格：显示图片和选中遮罩。点击时把遮罩 view 交给卡片并把卡片发到 EventBus，
 * 由页面切换选中状态和遮罩的显示。
 */
public class TempChoiceMoreImageItemView extends CardItemView<TempChoiceMoreImage> {

    public TempChoiceMoreImageItemView(Context context) {
        super(context);
    }

    public TempChoiceMoreImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TempChoiceMoreImageItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void build(final TempChoiceMoreImage card) {
        super.build(card);
        SimpleDraweeView iv_image = (SimpleDraweeView) findViewById(R.id.iv_image);
        final ImageView iv_check = (ImageView) findViewById(R.id.iv_check);
        PhotoModel photoModel = card.getPhotoModel();

        // Padding is taken from the card on every build, so a recycled cell never keeps the
        // previous card's padding.
        setPadding(card.getPaddingLeft(), card.getPaddingTop(), card.getPaddingRight(), card.getPaddingBottom());

        ViewGroup.LayoutParams imageParams = iv_image.getLayoutParams();
        // Written into the existing layout params; for example, 240 and 240 give a 240x240 pixel
        // image.
        imageParams.width = card.getImageWidth();
        imageParams.height = card.getImageHeight();
        iv_image.setLayoutParams(imageParams);

        // 遮罩没设尺寸时（为 0）跟图片一样大
        ViewGroup.LayoutParams checkParams = iv_check.getLayoutParams();
        // Example: a check width of 0 with an image width of 240 gives an overlay 240 wide, while
        // a check width of 60 gives 60.
        checkParams.width = card.getChoiceCheckWidth() > 0 ? card.getChoiceCheckWidth() : card.getImageWidth();
        checkParams.height = card.getChoiceCheckHeight() > 0 ? card.getChoiceCheckHeight() : card.getImageHeight();
        iv_check.setLayoutParams(checkParams);

        if (photoModel != null) {
            // The target size is passed to the loader only when both dimensions are positive.
            if (card.getImageWidth() > 0 && card.getImageHeight() > 0) {
                AppConfig.displayImageHttpOrFile(photoModel.getAttachUrl(), iv_image,
                        card.getImageWidth(), card.getImageHeight());
            } else {
                AppConfig.displayImageHttpOrFile(photoModel.getAttachUrl(), iv_image);
            }
            // Visibility is set on every build, so a recycled cell does not keep another photo's
            // checked state.
            iv_check.setVisibility(photoModel.isChecked() ? View.VISIBLE : View.GONE);
        } else {
            iv_check.setVisibility(View.GONE);
        }

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored just before posting so the subscriber gets this cell's current overlay
                // even after the view has been recycled.
                card.setCheckView(iv_check);
                // The card itself is the event, so subscribers must take a TempChoiceMoreImage.
                EventBus.getDefault().post(card);
            }
        });
        // 宽高和边距都已经是像素值
        setNeedScale(false);
    }

    /**
     * 写文件之前准备好它：建好上级目录并创建空文件（已存在时不动）。
     */
    public static void setFile(File file) {
        // A null file is ignored.
        if (file == null) {
            return;
        }
        File parent = file.getParentFile();
        // mkdirs creates every missing directory along the path; its return value is not checked.
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // An existing file is left as it is, contents included; an IOException is only printed,
        // and the method still returns normally.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
