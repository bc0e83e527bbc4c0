/*
 * Adds nothing to EditText: both constructors pass straight through, the second letting the field
 * be inflated from XML.
 */
package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Input of the login forms.
 */
public class EditText_Login extends EditText {

    public EditText_Login(Context context) {
        super(context);
    }

    public EditText_Login(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
