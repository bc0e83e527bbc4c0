package com.dalrator.sdk.ui.module.wuliushijie.release;

/**
 * One attribute of an attribute set: its id and its code (such as "A10" or "A11").
 */
public class AyfoAttr {
    public long id;
    public String code;
}
