package com.dalrator.sdk.ui.module.suyun.order;

import com.dalrator.sdk.tools.merchants.MerchantsProduct;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * An order as the server answers it, in an order list, a scanned order or the
 * orders kept on the device. Who looks at it is its role: its buyer (1, the default) or a carrier
 * (3, the logistics app).
 */
public class OrderResponseItem {

    public static final int ROLE_BUYER = 1;

    /** The order number shown; never null in a parsed order. */
    public String invoiceNumber;
    /** The key of the order's state (SubsidyGetOrderStateTask). */
    public String orderSerialNumber;
    /** Epoch seconds, as text (ShopOrder.getStrTime). */
    public String orderDate;
    public double totalDue;
    /** 200 unpaid, 220 paid. */
    public int paymentStatus;
    /** 30 done. */
    public int serviceStatus;
    /** 15 picking up, 24 delivering. */
    public int shippingStatus;
    /** The JSON text of the order's options, "" when it has none. */
    public String options;

    private List<SuyunSingleAddressInfo> addresses = new ArrayList<SuyunSingleAddressInfo>();
    private List<ResponseProduct> products = new ArrayList<ResponseProduct>();
    private int role = ROLE_BUYER;
    /** The order as it came, to keep it on the device (LazyBossSaveOrderTools). */
    private String json;

    /** Parses one order from a whole answer; null when it is no order (no JSON object or no invoiceNumber). */
    public static OrderResponseItem getOrderResponseItem(String json) {
        try {
            JSONObject o = new JSONObject(json);
            OrderResponseItem item = new OrderResponseItem();
            item.invoiceNumber = o.getString("invoiceNumber");
            item.orderSerialNumber = o.optString("orderSerialNumber");
            item.orderDate = o.optString("orderDate");
            item.totalDue = o.optDouble("totalDue", 0);
            item.paymentStatus = o.optInt("paymentStatus");
            item.serviceStatus = o.optInt("serviceStatus");
            item.shippingStatus = o.optInt("shippingStatus");
            item.options = o.optString("options");
            JSONArray addresses = o.optJSONArray("addresses");
            for (int i = 0; addresses != null && i < addresses.length(); i++) {
                SuyunSingleAddressInfo address = new SuyunSingleAddressInfo();
                address.lastname = addresses.getJSONObject(i).optString("lastname");
                item.addresses.add(address);
            }
            JSONArray lines = o.optJSONArray("products");
            for (int i = 0; lines != null && i < lines.length(); i++) {
                JSONObject line = lines.getJSONObject(i);
                List parsed = MerchantsProduct.getMerchantsProductsFromStr(line.optString("product"));
                if (!parsed.isEmpty()) {
                    ResponseProduct product = new ResponseProduct();
                    product.product = (MerchantsProduct) parsed.get(0);
                    product.boothId = line.optString("boothId");
                    item.products.add(product);
                }
            }
            item.json = json;
            return item;
        } catch (JSONException e) {
            return null;
        }
    }

    /** The order's JSON text, as it was parsed. */
    public String toJson() {
        return json;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public boolean isBuyer() {
        return role == ROLE_BUYER;
    }

    /**
     * The product lines (ResponseProduct) that a viewer sees: the buyer every line; anyone else
     * (a carrier) the goods that booths hand over, the lines sold by a booth.
     */
    public List getCurrentBoothProduct(boolean isBuyer) {
        List<ResponseProduct> list = new ArrayList<ResponseProduct>();
        for (ResponseProduct product : products) {
            if (isBuyer || product.boothId.length() > 0) {
                list.add(product);
            }
        }
        return list;
    }

    /** The order's addresses: start and end of a ride, or where goods go. */
    public List<SuyunSingleAddressInfo> getAddresses() {
        return addresses;
    }
}
