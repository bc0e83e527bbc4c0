/*
 * Checks the booth parser and the list operations on booths, using booth JSON built by hand. The
 * tests cover one booth with its images, label, club and categories, and an array with unparsable
 * entries skipped. They also cover ordering by distance from the engine's last position, shuffling
 * by a random priority, and dropping booths whose closing date has passed. The ordering and
 * shuffling tests read their input list afterwards, so they expect those methods to reorder it in
 * place.
 */
package com.dalrator.sdk.tools.merchants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dalrator.sdk.engine.SpotLiveEngine;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MerchantsTest {

    /** A booth with addresses given as "latitude,longitude,closingDate". */
    private static String booth(String id, String... addresses) {
        // Example: booth("x", "1,2,0") gives one address with latitude 1, longitude 2 and
        // closingDate "0". The date is always written as a JSON string, and no addresses give an
        // empty array.
        String a = "";
        for (String s : addresses) {
            String[] f = s.split(",");
            a += (a.isEmpty() ? "" : ",") + "{\"latitude\":" + f[0] + ",\"longitude\":" + f[1]
                    + ",\"closingDate\":\"" + f[2] + "\"}";
        }
        return "{\"id\":\"" + id + "\",\"categories\":[],\"addresses\":[" + a + "]}";
    }

    private static List list(String... booths) {
        // Joins the booth texts into one JSON array for the parser.
        return Merchants.getMerchantsFromJsonArray("[" + String.join(",", booths) + "]");
    }

    private static String ids(List booths) {
        String s = "";
        for (Object m : booths) {
            s += (s.isEmpty() ? "" : " ") + ((Merchants) m).getId();
        }
        return s;
    }

    @Test
    public void parsesABoothWithItsCloudProductsAndDiamondMark() throws Exception {
        Merchants m = Merchants.getMerchants(new JSONObject("{\"id\":\"7\",\"club\":140,\"label\":null,"
                + "\"images\":[{\"id\":55}],\"addresses\":[],\"categories\":[{\"products\":[{\"name\":\"梨\"}]},"
                + "{\"tag\":\"CLOUD\",\"products\":[{\"name\":\"桃\"}],"
                + "\"cloudProducts\":[{\"name\":\"云苹果\",\"price\":12.5,\"quantity\":9}]}]}"));
        // Club 140 is expected to give the diamond mark; the plain booth has no club and gets
        // none.
        assertTrue(m.addV());
        // A null label reads as empty text.
        assertEquals("", m.getLable());
        assertEquals("55", m.getFirstImg().id);
        assertTrue(m.hasCloudCategory());
        List products = m.getAllCloudProducts();
        // Products of both categories are gathered, three in all, with the cloud product at index
        // 1 carrying its own price and quantity.
        assertEquals(3, products.size());
        MerchantsProduct cloud = (MerchantsProduct) products.get(1);
        assertEquals("云苹果", cloud.getName());
        assertEquals(12.5, cloud.getPricing().getDefaultPrice().price, 0);
        assertEquals(9, cloud.getInventory().getDefaultInventory().quantity);
        Merchants plain = Merchants.getMerchants(new JSONObject(booth("8")));
        assertFalse(plain.hasCloudCategory() || plain.addV());
    }

    @Test
    public void parsesAListSkippingWhatIsNotABooth() {
        // Booth 2 is not valid JSON and is skipped. Booth 3's name holds braces and an escaped
        // quote, which must not break the split into entries.
        String text = "[" + booth("1") + ",{\"id\":\"2\",broken},{\"id\":\"3\",\"name\":\"a}{\\\"\"}]";
        assertEquals("1 3", ids(Merchants.getMerchants(text)));
        assertEquals("1 3", ids(list(booth("1"), booth("3"))));
        assertTrue(Merchants.getMerchants("").isEmpty());
    }

    @Test
    public void ordersBoothsByTheirClosestAddress() {
        SpotLiveEngine.lastLatitude = 39.9;
        SpotLiveEngine.lastLongitude = 116.4;
        // bare has no addresses field and none has an empty list; both go last, with bare first.
        List booths = list("{\"id\":\"bare\"}", booth("far", "31.2,121.5,0"), booth("none"),
                booth("mid", "40.0,116.4,0"), booth("two", "31.2,121.5,0", "39.91,116.41,0"));
        // two leads because its second address lies 0.01 degree from the position on each axis,
        // even though its first is far away.
        assertEquals("two mid far bare none", ids(Merchants.getMerchantsByOrder(booths)));
        // Index 1 holds mid only if the sort reordered booths itself. mid lies 0.1 degree of
        // latitude north of the position, which the assertion fixes at 11119.
        assertEquals(11119, MerchantsTool.getIntDistanceToSaleAddress(
                ((Merchants) booths.get(1)).getFirstAddress()));
    }

    @Test
    public void shufflesByANewRandomPriority() {
        String[] b = new String[20];
        for (int i = 0; i < b.length; i++) {
            b[i] = booth("" + i);
        }
        List booths = list(b);
        String before = ids(booths);
        Merchants.getMerchantsByRandomPriority(booths);
        assertNotEquals(before, ids(booths));
        for (int i = 1; i < booths.size(); i++) {
            int p = ((Merchants) booths.get(i)).randomPriority;
            // Each priority is below 10000, and the list ends sorted by priority, lowest first.
            assertTrue(p < 10000 && ((Merchants) booths.get(i - 1)).randomPriority <= p);
        }
    }

    @Test
    public void dropsBoothsWhoseClosingDateHasPassed() {
        List booths = list(booth("past", "0,0,1000000000"), booth("open", "0,0,2000000000"),
                booth("unreadable", "0,0,soon"), booth("none"), booth("pastText", "0,0,t=1400000000"));
        // Booths with an unreadable date or no address are kept; only the two named as past are
        // dropped.
        assertEquals("open unreadable none", ids(Merchants.removeOverdueBooth(booths)));
    }
}
