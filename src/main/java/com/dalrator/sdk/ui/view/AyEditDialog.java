package com.dalrator.sdk.ui.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.widget.EditText;

/**
 * A dialog with an edit box: showBiddingDialog asks for a bid price and hands the text entered to
 * the listener when OK is tapped.
 */
public class AyEditDialog {

    /** Hears the text of the edit box when OK is tapped. */
    public interface AyEditDialogListener {
        void afterClick(String value);
    }

    public static void showBiddingDialog(Context context, final AyEditDialogListener listener) {
        final EditText price = new EditText(context);
        price.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        price.setHint("请输入竞标价格");
        new AlertDialog.Builder(context)
                .setTitle("竞标")
                .setView(price)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.afterClick(price.getText().toString().trim());
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
