package com.dalrator.sdk.tools.ayshare.Items;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Share target "e-mail": a mail with the app's name as subject and the shared text as body.
 */
public class AyEmail extends AyShareItem {

    public AyEmail(Context context) {
        super((Activity) context, "邮件", "R.drawable.ayshare_email");
    }

    @Override
    public void initAndShare() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, appName());
        intent.putExtra(Intent.EXTRA_TEXT, sharedText());
        start(intent);
    }
}
