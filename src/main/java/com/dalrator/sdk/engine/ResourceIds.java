package com.dalrator.sdk.engine;

import android.content.res.Resources;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/**
 * Resolves resource names written as "R.type.name" to the ids of the app's R class.
 */
public class ResourceIds {

    private static final Map<String, Integer> ids = new HashMap<String, Integer>();

    /** Loads every int field of the nested classes of the given R class. */
    public static void mountRessources(String rClassName) {
        try {
            for (Class<?> type : Class.forName(rClassName).getClasses()) {
                for (Field field : type.getFields()) {
                    if (field.getType() == int.class) {
                        ids.put("R." + type.getSimpleName() + "." + field.getName(), field.getInt(null));
                    }
                }
            }
        } catch (ClassNotFoundException | IllegalAccessException e) {
            throw new IllegalStateException("cannot mount " + rClassName, e);
        }
    }

    public static int size() {
        return ids.size();
    }

    public static int getId(String rName) {
        Integer id = ids.get(rName);
        if (id == null) {
            throw new Resources.NotFoundException(rName);
        }
        return id;
    }

    public static int get(String rName) {
        return getId(rName);
    }

    public static int getResourceId(String rName) {
        return getId(rName);
    }
}
