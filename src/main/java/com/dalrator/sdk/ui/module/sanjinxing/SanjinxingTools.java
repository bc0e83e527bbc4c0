package com.dalrator.sdk.ui.module.sanjinxing;

import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.suyun.order.SuyunSingleAddressInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of the ride modules: a ride product keeps its route in the attribute set "SANJINXING"
 * (STARTPOINTNAME, ENDPOINTNAME, STARTPOINTLAT, STARTPOINTLON, TIME).
 */
public class SanjinxingTools {

    static final String ATTRIBUTE_SET = "SANJINXING";

    /** The value of the ride attribute, or "" when the product has none. */
    public static String getSanjinxingAttrValue(MerchantsProduct product, String attrCode) {
        return product.getAttribute(ATTRIBUTE_SET, attrCode);
    }

    /** The addresses an order of the ride goes to: its start, then its end (SuyunSingleAddressInfo). */
    public static List getAddressListByProduct(MerchantsProduct product) {
        List<SuyunSingleAddressInfo> addresses = new ArrayList<SuyunSingleAddressInfo>();
        for (String code : new String[]{"STARTPOINTNAME", "ENDPOINTNAME"}) {
            SuyunSingleAddressInfo address = new SuyunSingleAddressInfo();
            address.lastname = getSanjinxingAttrValue(product, code);
            addresses.add(address);
        }
        return addresses;
    }
}
