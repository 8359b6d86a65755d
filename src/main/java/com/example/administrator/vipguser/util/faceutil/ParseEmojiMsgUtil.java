/*
 * Converts between bracket codes in text and emoji pictures in both directions.
 * getExpressionString scans text for codes that EmojiParser recognizes and lays an ImageSpan over
 * each, leaving the code characters underneath; convertToMsg later reads those spans back and
 * swaps each spanned code for its Unicode emoji. Pictures are decoded from assets once and kept in
 * a static cache shared by the emoji panel and message display.
 */
package com.example.administrator.vipguser.util.faceutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情码与图片的转换：
 * <ul>
 * <li>{@link #getExpressionString}：文字里的表情码 "[e1f604]" 换成图片（ImageSpan）；</li>
 * <li>{@link #convertToMsg}：输入框里带图片的表情码换回 unicode emoji，得到要发送的文字。</li>
 * </ul>
 */
public class ParseEmojiMsgUtil {

    /**
     * Four to six lowercase hex digits after "[e"; uppercase forms never match and stay plain
     * text.
     */
    private static final Pattern CODE_PATTERN = Pattern.compile("\\[e[0-9a-f]{4,6}\\]");

    /** 表情图片显示边长（dp） */
    private static final int EMOJI_SIZE_DP = 20;

    /**
     * Accessed only inside the synchronized loadBitmap; entries are only ever added, so each
     * decoded picture is kept for the life of the process.
     */
    private static final Map<String, Bitmap> BITMAP_CACHE = new HashMap<String, Bitmap>();

    /**
     * 把 text 中认识的表情码换成图片；text 为 null 时返回空串
     */
    public static SpannableString getExpressionString(Context context, String text) {
        // Spans sit over the code characters, so the text's length and indices stay those of the
        // code string.
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        if (text == null) {
            return spannable;
        }
        EmojiParser parser = EmojiParser.getInstance(context);
        Matcher matcher = CODE_PATTERN.matcher(text);
        while (matcher.find()) {
            String code = matcher.group();
            // Codes that fit the pattern but are not in EmojiParser's table stay as text.
            if (parser.getUnicode(code) == null) {
                continue;
            }
            // A missing or undecodable asset gives no span, so that code stays visible as plain
            // text.
            ImageSpan span = newImageSpan(context, code);
            if (span != null) {
                spannable.setSpan(span, matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }

    /**
     * 输入框内容转成要发送的文字：带图片的表情码换成 unicode emoji
     */
    public static String convertToMsg(CharSequence text, Context context) {
        if (text == null) {
            return "";
        }
        // Plain strings carry no image spans and are returned as they are, even if they contain
        // bracket codes.
        if (!(text instanceof Spanned)) {
            return text.toString();
        }
        final Spanned spanned = (Spanned) text;
        ImageSpan[] spans = spanned.getSpans(0, spanned.length(), ImageSpan.class);
        // 从后往前替换，前面的位置不受影响
        Arrays.sort(spans, new Comparator<ImageSpan>() {
            @Override
            public int compare(ImageSpan a, ImageSpan b) {
                // Sorted by start, last first: each replacement changes length (an 8-char code
                // becomes a 2-char emoji) only to the right of spans still to come, so positions
                // read from spanned remain valid in sb.
                return spanned.getSpanStart(b) - spanned.getSpanStart(a);
            }
        });
        EmojiParser parser = EmojiParser.getInstance(context);
        StringBuilder sb = new StringBuilder(spanned.toString());
        for (ImageSpan span : spans) {
            int start = spanned.getSpanStart(span);
            int end = spanned.getSpanEnd(span);
            // Spans with negative, empty or out-of-range positions are skipped; a span whose text
            // is not a known code keeps its text.
            if (start < 0 || end > sb.length() || start >= end) {
                continue;
            }
            String unicode = parser.getUnicode(sb.substring(start, end));
            if (unicode != null) {
                sb.replace(start, end, unicode);
            }
        }
        return sb.toString();
    }

    private static ImageSpan newImageSpan(Context context, String code) {
        Bitmap bitmap = loadBitmap(context, code);
        if (bitmap == null) {
            return null;
        }
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bitmap);
        // 20 dp rounded to whole pixels: at density 3.0 that is 60.5, truncated to 60.
        int size = (int) (EMOJI_SIZE_DP * context.getResources().getDisplayMetrics().density + 0.5f);
        drawable.setBounds(0, 0, size, size);
        return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
    }

    /**
     * 从 assets 读取表情图片（缓存）；读不到返回 null
     */
    static synchronized Bitmap loadBitmap(Context context, String code) {
        // Lookup and decode both run under the class lock, so two threads asking for the same code
        // decode it only once.
        Bitmap bitmap = BITMAP_CACHE.get(code);
        if (bitmap != null) {
            return bitmap;
        }
        InputStream is = null;
        try {
            is = context.getAssets().open(EmojiParser.getAssetsPath(code));
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            bitmap = null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }
        // Failures are not cached, so a missing file is looked up again on each call.
        if (bitmap != null) {
            BITMAP_CACHE.put(code, bitmap);
        }
        return bitmap;
    }
}
