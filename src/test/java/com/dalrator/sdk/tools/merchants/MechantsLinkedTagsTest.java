/*
 * Checks the linked-tags parser. It reads the up-sell value into upSellsTags, gives an empty
 * related list for a set holding only an entry keyed a, and returns null for the absent cross-sell
 * set. Empty or null text gives null.
 */
package com.dalrator.sdk.tools.merchants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MechantsLinkedTagsTest {

    @Test
    public void parsesTheLinkedTags() {
        MechantsLinkedTags tags = MechantsLinkedTags.getMechantsLinkedTags(
                "{\"relatedProductSet\":{\"a\":\"1\"},\"upSellsProductSet\":{\"k\":\"月季\"}}");
        assertEquals("月季", tags.upSellsTags);
        assertTrue(tags.getRelatedTags().isEmpty());
        assertNull(tags.getCrossSellsTags());
    }

    @Test
    public void emptyInputGivesNothing() {
        assertNull(MechantsLinkedTags.getMechantsLinkedTags(""));
        assertNull(MechantsLinkedTags.getMechantsLinkedTags(null));
    }
}
