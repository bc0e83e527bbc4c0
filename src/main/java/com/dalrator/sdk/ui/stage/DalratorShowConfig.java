/*
 * Builds one text of the engine's settings by reflection and shows it in a scrolling view. The app
 * key comes first, then a "name = value" line for each public static field of DalratorConfSetting
 * whose type is primitive or String, in whatever order reflection returns them.
 */
package com.dalrator.sdk.ui.stage;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * The engine's settings, opened by scanning DalratorConfSetting.showConfigStr: the app key and
 * every text and number setting of DalratorConfSetting with its value.
 */
public class DalratorShowConfig extends DalratorActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder text = new StringBuilder("SecretKey = ").append(SpotLiveEngine.SecretKey);
        for (Field field : DalratorConfSetting.class.getFields()) {
            // Instance fields and fields of other object types are left out.
            if (Modifier.isStatic(field.getModifiers())
                    && (field.getType().isPrimitive() || field.getType() == String.class)) {
                try {
                    // Static fields are read with a null target; an access failure is rethrown
                    // unchecked.
                    text.append('\n').append(field.getName()).append(" = ").append(field.get(null));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        TextView view = new TextView(this);
        view.setText(text);
        // 16 dp converted to pixels, e.g. 32 at a density of 2.0.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(view);
        setContentView(scroll);
    }
}
