package com.dalrator.sdk.ui.module.lazyboss.fragment;

/**
 * A level-2 category of a booth's page: the category's id and the two parts of its name "A|B",
 * the level-1 name A and its own name B.
 */
public class LazyBossCate_Level_2 {

    public long id;
    public String cateLevel_1;
    public String cateLevel_2;
}
