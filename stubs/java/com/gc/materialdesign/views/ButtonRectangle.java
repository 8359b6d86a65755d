// Stand-in for MaterialDesignLibrary's ButtonRectangle (com.gc.materialdesign.views): a plain android.widget.Button,
// inflatable from XML, showing its android:text and honouring setOnClickListener.
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class ButtonRectangle extends Button {

    public ButtonRectangle(Context context) {
        super(context);
    }

    public ButtonRectangle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
