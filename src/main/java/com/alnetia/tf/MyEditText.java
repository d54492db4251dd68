package com.alnetia.tf;

import android.content.Context;
import android.widget.EditText;

/**
 * The edit field that keyboard_show puts on the root view.
 */
public class MyEditText extends EditText {
    public MyEditText(Context context) {
        super(context);
    }
}
