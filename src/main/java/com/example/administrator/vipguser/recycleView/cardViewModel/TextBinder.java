/*
 * Forwards every edit of one EditText to a replaceable Target. attach registers the binder once as
 * the field's watcher, and each bind loads new text and then points later edits at the new target.
 */
package com.example.administrator.vipguser.recycleView.cardViewModel;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 把一个 EditText 的内容写回当前卡片的数据。每个 EditText 只挂一个 TextBinder（由它所在的 view 保存），
 * view 复用时只换写入目标，不会累积旧卡片的 watcher。
 */
public final class TextBinder implements TextWatcher {

    public interface Target {
        void onTextChanged(String text);
    }

    private final EditText editText;
    private Target target;

    private TextBinder(EditText editText) {
        this.editText = editText;
    }

    /**
     * Call this once per EditText and keep the result, because each call adds one more watcher to
     * the field.
     */
    public static TextBinder attach(EditText editText) {
        TextBinder binder = new TextBinder(editText);
        editText.addTextChangedListener(binder);
        return binder;
    }

    /**
     * 显示 text，并让之后的输入写到 target。
     */
    public void bind(String text, Target target) {
        // Clearing the target first means the setText below reaches afterTextChanged with no
        // target, so loading a new card's text never writes into the previous card.
        this.target = null;
        // A null value is shown as an empty field.
        editText.setText(text == null ? "" : text);
        this.target = target;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Edits made before the first bind, or during bind's own setText, are dropped here.
        if (target != null) {
            target.onTextChanged(s.toString());
        }
    }
}
