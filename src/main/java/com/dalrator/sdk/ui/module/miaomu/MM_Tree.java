package com.dalrator.sdk.ui.module.miaomu;

/**
 * One tree name listed under a kind of the kinds catalogue (see MM_Kind.getMMKinds).
 */
public class MM_Tree {
    public String name;
}
