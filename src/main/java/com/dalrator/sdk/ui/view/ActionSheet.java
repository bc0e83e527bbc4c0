/*
 * Wraps an AlertDialog in a DialogFragment. The Builder collects the titles and options into the
 * fragment's arguments and hands it the listener. onCreateDialog turns these into a list of items
 * above a negative button, with the window placed at the bottom. Tapping an item reports its index
 * and clears the cancelled flag, so the dismissal that follows reports isCancel false; leaving any
 * other way reports true.
 */
package com.dalrator.sdk.ui.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;

/**
 * A sheet of buttons at the bottom of the screen: the other buttons, one per title, over a cancel
 * button. The listener hears which other button was tapped, and that the sheet went away.
 */
public class ActionSheet extends DialogFragment {

    public interface ActionSheetListener {
        /** isCancel: no other button was tapped. */
        void onDismiss(ActionSheet actionSheet, boolean isCancel);

        void onOtherButtonClick(ActionSheet actionSheet, int index);
    }

    private static final String CANCEL_TITLE = "cancel_title";
    private static final String OTHER_TITLES = "other_titles";
    private static final String CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_on_touch_outside";

    private ActionSheetListener listener;
    /**
     * Stays true unless an item is tapped, so the cancel button, back and touching outside all
     * count as cancelling.
     */
    private boolean cancelled = true;

    /** Builds the sheet's arguments, then shows it with the fragment manager. */
    public static class Builder {
        private final FragmentManager fragmentManager;
        private final Bundle args = new Bundle();
        private ActionSheetListener listener;

        Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setCancelButtonTitle(String title) {
            args.putString(CANCEL_TITLE, title);
            return this;
        }

        public Builder setOtherButtonTitles(String... titles) {
            args.putStringArray(OTHER_TITLES, titles);
            return this;
        }

        public Builder setCancelableOnTouchOutside(boolean cancelable) {
            args.putBoolean(CANCELABLE_ON_TOUCH_OUTSIDE, cancelable);
            return this;
        }

        public Builder setListener(ActionSheetListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Creates the sheet, gives it the collected arguments and the listener, and shows it under
         * the tag "actionSheet"; the sheet is returned so callers can keep it.
         */
        public ActionSheet show() {
            ActionSheet sheet = new ActionSheet();
            sheet.setArguments(args);
            sheet.listener = listener;
            sheet.show(fragmentManager, "actionSheet");
            return sheet;
        }
    }

    public static Builder createBuilder(Context context, FragmentManager fragmentManager) {
        return new Builder(fragmentManager);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Unset options fall back: with no cancel title the negative button reads "取消", and a tap
        // on it only dismisses.
        Bundle args = getArguments();
        String[] titles = args.getStringArray(OTHER_TITLES);
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setItems(titles == null ? new String[0] : titles, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Set before the listener runs; tapping an item also dismisses the dialog,
                        // which then reports isCancel false.
                        cancelled = false;
                        if (listener != null) {
                            listener.onOtherButtonClick(ActionSheet.this, which);
                        }
                    }
                })
                .setNegativeButton(args.getString(CANCEL_TITLE, "取消"), null)
                .create();
        // Without setCancelableOnTouchOutside the flag reads false, so a tap outside does not
        // close the sheet.
        dialog.setCanceledOnTouchOutside(args.getBoolean(CANCELABLE_ON_TOUCH_OUTSIDE));
        // Moves the dialog's window to the bottom edge of the screen.
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, after an item tap as well as after a cancel.
        if (listener != null) {
            listener.onDismiss(this, cancelled);
        }
    }
}
