/*
 * Shares by SMS: initAndShare opens the messaging app on an smsto: URI with no recipient, puts
 * AyShareItem's shared text in the sms_body extra, and starts it for a result.
 */
package com.dalrator.sdk.tools.ayshare.Items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Share target "SMS": a text message holding the shared text.
 */
public class AySMS extends AyShareItem {

    public AySMS(Context context) {
        super((Activity) context, "短信", "R.drawable.ayshare_sms");
    }

    @Override
    public void initAndShare() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
        intent.putExtra("sms_body", sharedText());
        start(intent);
    }
}
