package com.dalrator.sdk.ui.module.lazyboss.fragment;

import java.util.List;

/**
 * A level-1 category of a booth's page (a tab): its name and its level-2 categories
 * (LazyBossCate_Level_2).
 */
public class LazyBossCate_Level_1 {

    public String name;
    public List childCates;
}
