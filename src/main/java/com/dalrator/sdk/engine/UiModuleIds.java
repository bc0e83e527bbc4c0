package com.dalrator.sdk.engine;

import android.content.Context;

import com.dalrator.sdk.ui.module.AboutDalratorModule;
import com.dalrator.sdk.ui.module.ShowHtmlModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossReleaseProductModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Module ids and the table from an id to the module class that shows it. An item's type names
 * its module: a numeric type is the module id itself.
 */
public class UiModuleIds {

    public static final int ABOUT_MODULE = 100001;
    public static final int SHOW_HTML_MODULE = 100047;
    public static final int LAZYBOSS_RELEASE_PRODUCT_MODULE = 100106;

    private static final Map<Integer, Class<? extends SpotliveModule>> modules =
            new HashMap<Integer, Class<? extends SpotliveModule>>();

    static {
        modules.put(ABOUT_MODULE, AboutDalratorModule.class);
        modules.put(SHOW_HTML_MODULE, ShowHtmlModule.class);
        modules.put(LAZYBOSS_RELEASE_PRODUCT_MODULE, LazyBossReleaseProductModule.class);
    }

    /** The module id that an item type names, or 0 when it names none. */
    public static int moduleIdOfType(String type) {
        try {
            return Integer.parseInt(type);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Builds the module of the given id with its (Context) constructor. */
    public static SpotliveModule createModule(int moduleId, Context context) {
        Class<? extends SpotliveModule> c = modules.get(moduleId);
        if (c == null) {
            throw new IllegalArgumentException("no module " + moduleId);
        }
        try {
            return c.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot build module " + moduleId, e);
        }
    }
}
