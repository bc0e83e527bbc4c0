package com.dalrator.sdk.ui.module.suyun.order;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One address of an order or of a freight product; lastname holds the place
 * or contact name that is shown.
 */
public class SuyunSingleAddressInfo {

    public String lastname;
    public String phone;
    public String street;

    /** The addresses of an "addresses" array, in order, leaving out what is no object; none for null. */
    public static List<SuyunSingleAddressInfo> getAddresses(JSONArray array) {
        List<SuyunSingleAddressInfo> list = new ArrayList<SuyunSingleAddressInfo>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            if (o != null) {
                SuyunSingleAddressInfo address = new SuyunSingleAddressInfo();
                address.lastname = o.optString("lastname");
                address.phone = o.optString("phone");
                address.street = o.optString("street");
                list.add(address);
            }
        }
        return list;
    }
}
