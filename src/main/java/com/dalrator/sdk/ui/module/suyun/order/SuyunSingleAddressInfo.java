package com.dalrator.sdk.ui.module.suyun.order;

/**
 * One address of an order (PROTOCOL.md 2.5); lastname holds the place name that is shown.
 */
public class SuyunSingleAddressInfo {

    public String lastname;
}
