/*
 * Builds, once per process, the fixed set of emoji the panel offers and three lookups from it:
 * code point to bracket code, bracket code to the emoji's text, and the codes in panel order.
 * parseEmoji uses the first to rewrite incoming text, ParseEmojiMsgUtil uses getUnicode to check
 * and reverse codes, and getAssetsPath maps a code to its image. The tables are filled in the
 * constructor and have no mutators, so reads after getInstance need no locking.
 */
package com.example.administrator.vipguser.util.faceutil;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 表情面板里的 emoji 表，以及 unicode emoji 与本应用表情码之间的转换。
 * <p>
 * 表情码形如 "[e1f604]"（"[e" + 码点的小写十六进制 + "]"），图片为 assets/emoji/e1f604.png。
 * 发送时表情码转成 unicode emoji（见 {@link ParseEmojiMsgUtil#convertToMsg}），
 * 显示时先用 {@link #parseEmoji} 把 unicode emoji 换回表情码，再由 ParseEmojiMsgUtil 换成图片。
 */
public class EmojiParser {

    /** 面板中的 emoji 码点，按显示顺序 */
    private static final int[] EMOJI_CODE_POINTS = {
            0x1f600, 0x1f601, 0x1f602, 0x1f603, 0x1f604, 0x1f605, 0x1f606, 0x1f609, 0x1f60a, 0x1f60b,
            0x1f60d, 0x1f60e, 0x1f612, 0x1f614, 0x1f618, 0x1f61c, 0x1f620, 0x1f622, 0x1f62d, 0x1f631,
    };

    /** assets 中 emoji 图片所在目录 */
    static final String ASSETS_DIR = "emoji/";

    private static EmojiParser instance;

    /** 码点 -> 表情码 */
    private final Map<Integer, String> codeByPoint = new LinkedHashMap<Integer, String>();

    /** 表情码 -> unicode 文字 */
    private final Map<String, String> unicodeByCode = new LinkedHashMap<String, String>();

    private final List<String> codes;

    private EmojiParser(Context context) {
        List<String> list = new ArrayList<String>();
        for (int point : EMOJI_CODE_POINTS) {
            // Integer.toHexString gives lowercase digits without padding, so 0x1f604 becomes
            // "[e1f604]", which the lowercase-only pattern in ParseEmojiMsgUtil matches.
            String code = "[e" + Integer.toHexString(point) + "]";
            codeByPoint.put(point, code);
            // Character.toChars yields a surrogate pair for these supplementary code points, so
            // each value is a two-char string.
            unicodeByCode.put(code, new String(Character.toChars(point)));
            list.add(code);
        }
        codes = Collections.unmodifiableList(list);
    }

    /**
     * Created lazily under the class lock, so concurrent first calls still build only one
     * instance.
     */
    public static synchronized EmojiParser getInstance(Context context) {
        if (instance == null) {
            instance = new EmojiParser(context);
        }
        return instance;
    }

    /**
     * 把文字中认识的 unicode emoji 换成表情码，其余文字不变；null 返回 ""
     */
    public String parseEmoji(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            // codePointAt reads a whole surrogate pair and charCount gives its length, 2 for these
            // emoji, so a pair is never split; an unpaired surrogate has length 1 and is copied
            // through unchanged. Only one U+FE0F right after a recognized emoji is dropped; one
            // anywhere else stays.
            int point = text.codePointAt(i);
            int len = Character.charCount(point);
            String code = codeByPoint.get(point);
            if (code != null) {
                sb.append(code);
                // 跳过紧跟的变体选择符 U+FE0F
                if (i + len < text.length() && text.charAt(i + len) == '\uFE0F') {
                    len++;
                }
            } else {
                sb.append(text, i, i + len);
            }
            i += len;
        }
        return sb.toString();
    }

    /**
     * 面板中全部表情码（按显示顺序）
     */
    List<String> getEmojiCodes() {
        return codes;
    }

    /**
     * 表情码对应的 unicode 文字，不认识的返回 null
     */
    String getUnicode(String code) {
        return unicodeByCode.get(code);
    }

    /**
     * 表情码对应的 assets 图片路径
     */
    static String getAssetsPath(String code) {
        // Strips the brackets, so "[e1f604]" maps to "emoji/e1f604.png"; the code must be at least
        // two characters long or substring throws.
        return ASSETS_DIR + code.substring(1, code.length() - 1) + ".png";
    }
}
