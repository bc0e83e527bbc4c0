package com.dalrator.sdk.ui.module.wuliushijie.release;

import java.util.ArrayList;
import java.util.List;

/**
 * An attribute set of products (such as "LZkeyWordsSet") with the attributes it holds.
 */
public class AyfoAttribute {
    public long setid;
    public String name;
    public List<AyfoAttr> pool = new ArrayList<AyfoAttr>();
}
