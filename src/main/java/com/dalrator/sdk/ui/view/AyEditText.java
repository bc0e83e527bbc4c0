/*
 * Reports the field's whole text to one listener after every change, whether typed or set from
 * code. Each constructor adds a single TextWatcher once the superclass is built, and that watcher
 * reads changeListener at every change, so the listener can be set, replaced or cleared with null
 * at any time.
 */
package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The SDK's text field: it tells its listener the whole text after every change.
 */
public class AyEditText extends EditText {

    /** Hears the field's text after each change. */
    public interface AyEditTextChangeListener {
        void afterTextChanged(String text);
    }

    private AyEditTextChangeListener changeListener;

    public AyEditText(Context context) {
        super(context);
        watchText();
    }

    public AyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Added after super returns, so text that the superclass took from XML attributes is never
        // reported.
        watchText();
    }

    public void setAyEditTextChangeListener(AyEditTextChangeListener listener) {
        changeListener = listener;
    }

    private void watchText() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (changeListener != null) {
                    changeListener.afterTextChanged(s.toString());
                }
            }
        });
    }
}
