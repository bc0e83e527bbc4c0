/*
 * Drives an SMS-code request from a button tap. setSMSBtnListener must run first: it stores the
 * listener and wires the click to requestCode, which posts the phone number, disables the button
 * and waits for the reply. A good reply goes to checkUser and starts a countdown shown in the
 * button's text. A failure, or the countdown ending or being stopped, re-enables the button and
 * calls checkOver.
 */
package com.dalrator.sdk.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Toast;

import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "get SMS code" button: a tap asks the server to send a code to the phone the listener gives,
 * reports whether the phone is new, then counts down 60 seconds, disabled, before
 * it can be used again. checkOver tells the listener that the countdown or the request ended.
 */
public class GetCodeForSMSButton extends AyButton {

    public interface SMSBtnListener {
        /** The phone number to send the code to. */
        String onClick();

        void checkOver();

        void checkUser(boolean isNewUser);
    }

    /**
     * Sixty seconds, ticked once a second by startCountdown.
     */
    private static final long COUNTDOWN_MS = 60 * 1000;

    private SMSBtnListener listener;
    private CharSequence idleText;
    private CountDownTimer timer;

    public GetCodeForSMSButton(Context context) {
        super(context);
    }

    public GetCodeForSMSButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultStyle(Context context, int normalColor, int pressedColor, int textColor) {
        setSpecialBtnByTitleLayoutColor(context, normalColor, pressedColor, textColor);
    }

    public void setSMSBtnListener(SMSBtnListener smsBtnListener) {
        listener = smsBtnListener;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCode();
            }
        });
    }

    /** Ends the countdown now. */
    public void stopTimer() {
        // Before a countdown has started, for example while the request is still pending, timer is
        // null and this does nothing.
        if (timer != null) {
            timer.cancel();
            endCountdown();
        }
    }

    private void requestCode() {
        JSONObject body = new JSONObject();
        try {
            body.put("phone", listener.onClick());
        } catch (JSONException e) {
            // A non-null key and a string value give put no reason to throw, so the checked
            // exception is rethrown unchecked rather than handled.
            throw new IllegalStateException(e);
        }
        // Saved before the button changes so endCountdown can restore it; a tap comes only while
        // the button is enabled, so this holds the idle label, not a countdown figure.
        idleText = getText();
        setEnabled(false);
        Task_Body_JsonEntity task = new Task_Body_JsonEntity(getContext());
        task.setRequestUrl(DalratorConfSetting.CR_Sms_Code_URL, body);
        task.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    listener.checkUser(new JSONObject(result).getBoolean("isNewUser"));
                } catch (JSONException e) {
                    // A reply without a readable isNewUser is handled as a failure: toast, button
                    // re-enabled, no countdown.
                    onFailed(result);
                    return;
                }
                startCountdown();
            }

            @Override
            public void onFailed(String result) {
                Toast.makeText(getContext(), BaseTask.failureText(result), Toast.LENGTH_SHORT).show();
                setEnabled(true);
                listener.checkOver();
            }
        });
        task.execute();
    }

    private void startCountdown() {
        timer = new CountDownTimer(COUNTDOWN_MS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up to whole seconds: 59400 ms left shows 60s, and 400 ms shows 1s.
                setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                endCountdown();
            }
        }.start();
    }

    private void endCountdown() {
        // Cleared first so a later stopTimer finds nothing to cancel and does not report checkOver
        // a second time.
        timer = null;
        setText(idleText);
        setEnabled(true);
        listener.checkOver();
    }
}
