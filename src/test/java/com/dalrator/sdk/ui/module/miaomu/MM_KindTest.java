/*
 * Checks that MM_Kind.getMMKinds turns JSON holding host keys and per-key detail arrays into
 * kinds. The kinds keep host-key order, and each one holds its trees.
 */
package com.dalrator.sdk.ui.module.miaomu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MM_KindTest {

    @Test
    public void parsesKindsWithTheirTreesInHostKeyOrder() {
        List kinds = MM_Kind.getMMKinds("{\"hostKeys\":[\"花卉\",\"果蔬\",\"灌木\"],"
                + "\"detailData\":{\"果蔬\":[\"苹果\",\"梨\"],\"花卉\":[\"月季\"]}}");
        // 灌木 has no entry in detailData, so only two of the three host keys yield kinds. The last
        // check shows that a missing detailData gives an empty list.
        assertEquals(2, kinds.size());
        MM_Kind fruit = (MM_Kind) kinds.get(1);
        assertEquals("果蔬", fruit.kindName);
        assertEquals("梨", ((MM_Tree) fruit.trees.get(1)).name);
        assertEquals("月季", ((MM_Tree) ((MM_Kind) kinds.get(0)).trees.get(0)).name);
        assertTrue(MM_Kind.getMMKinds("{\"hostKeys\":[\"花卉\"]}").isEmpty());
    }
}
