package com.dalrator.sdk.pay;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Order helpers: the display form of the server's times.
 */
public class ShopOrder {

    /**
     * A server time (epoch seconds as text, such as an order's date or a product's newFrom) as
     * "yyyy-MM-dd HH:mm" in the device's time zone; a text that is no number is shown as it is.
     */
    public static String getStrTime(String time) {
        try {
            long seconds = Long.parseLong(time.trim());
            return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
        } catch (NumberFormatException e) {
            return time;
        }
    }
}
