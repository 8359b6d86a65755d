// Stand-in for Andbase's AbViewUtil (com.ab.util): a small real replacement that turns lengths designed for a
// 720x1280 screen into pixels of the current screen. The factor is
// min(widthPixels / 720, heightPixels / 1280), so at 720x1280 a value comes back unchanged (Andbase's extra density
// tweak and its "+0.5" rounding are left out); a non-zero value never scales down to 0.
package com.ab.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class AbViewUtil {

    private static final float STANDARD_WIDTH = 720f;
    private static final float STANDARD_HEIGHT = 1280f;

    /** Views whose tag is this text (and their children) are left as they are by scaleContentView. */
    private static final String TAG_NOT_SCALE = "NotScale";

    private static float getScale(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return Math.min(dm.widthPixels / STANDARD_WIDTH, dm.heightPixels / STANDARD_HEIGHT);
    }

    private static int scale(float value, float scale) {
        if (value == 0) {
            return 0;
        }
        int result = Math.round(value * scale);
        if (result == 0) {
            result = value > 0 ? 1 : -1;
        }
        return result;
    }

    /** A length (px at 720x1280) in px of this screen. */
    public static int scaleValue(Context context, float value) {
        return scale(value, getScale(context));
    }

    /** A text size or text-related length (px at 720x1280) in px of this screen; same factor as scaleValue. */
    public static int scaleTextValue(Context context, float value) {
        return scale(value, getScale(context));
    }

    /**
     * Rescales the group and every descendant once: explicit layout widths/heights (not MATCH_PARENT/WRAP_CONTENT),
     * margins, paddings, minimum sizes, and the text size (px) of every TextView.
     */
    public static void scaleContentView(ViewGroup contentView) {
        if (contentView == null) {
            return;
        }
        scaleViewTree(contentView, getScale(contentView.getContext()));
    }

    private static void scaleViewTree(View view, float scale) {
        if (TAG_NOT_SCALE.equals(view.getTag())) {
            return;
        }
        scaleView(view, scale);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleViewTree(group.getChildAt(i), scale);
            }
        }
    }

    private static void scaleView(View view, float scale) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale(textView.getTextSize(), scale));
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            if (params.width > 0) {
                params.width = scale(params.width, scale);
            }
            if (params.height > 0) {
                params.height = scale(params.height, scale);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
                mp.setMargins(scale(mp.leftMargin, scale), scale(mp.topMargin, scale),
                        scale(mp.rightMargin, scale), scale(mp.bottomMargin, scale));
            }
            view.setLayoutParams(params);
        }
        view.setPadding(scale(view.getPaddingLeft(), scale), scale(view.getPaddingTop(), scale),
                scale(view.getPaddingRight(), scale), scale(view.getPaddingBottom(), scale));
        if (view.getMinimumWidth() > 0) {
            view.setMinimumWidth(scale(view.getMinimumWidth(), scale));
        }
        if (view.getMinimumHeight() > 0) {
            view.setMinimumHeight(scale(view.getMinimumHeight(), scale));
        }
    }
}
