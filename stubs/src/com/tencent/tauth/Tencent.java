package com.tencent.tauth;

import android.content.Intent;

/**
 * Stand-in for the Tencent QQ Open SDK's entry class, to which the share panel forwards activity
 * results. QQ is not on this host, so nothing creates an instance and no QQ request is ever
 * started; the stand-in recognises the results of its request codes only.
 */
public class Tencent {

    /** The request codes the SDK starts its login and share screens with. */
    private static final int FIRST_REQUEST_CODE = 10100;
    private static final int LAST_REQUEST_CODE = 11104;

    /** True when the result answers one of the SDK's own requests. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode >= FIRST_REQUEST_CODE && requestCode <= LAST_REQUEST_CODE;
    }
}
