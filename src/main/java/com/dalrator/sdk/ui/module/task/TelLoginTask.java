package com.dalrator.sdk.ui.module.task;

import android.content.Context;
import android.widget.Toast;

import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.protocole.LoginInterface;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Logs in with phone and password, or with an SMS code registers a new phone or resets the password
 * of a known one. Either way the session is kept and the form cleared; a
 * password login then reports loginSuccess, while a code login leaves the screen to go on. A failure
 * shows the server's message and reports loginUnSuccess.
 */
public class TelLoginTask extends BaseTask {

    private final String phone;
    private final String password;
    private final String smsCode;
    private final LoginInterface loginInterface;
    private final SpotliveModule.ClearSmsLoginUiListener clearListener;

    public TelLoginTask(String phone, String password, String smsCode, Context context, Object unusedNull,
                        LoginInterface loginInterface, SpotliveModule.ClearSmsLoginUiListener clearListener) {
        super(context);
        this.phone = phone;
        this.password = password;
        this.smsCode = smsCode;
        this.loginInterface = loginInterface;
        this.clearListener = clearListener;
    }

    @Override
    protected HttpUriRequest createRequest() {
        List<BasicNameValuePair> form = new ArrayList<BasicNameValuePair>();
        form.add(new BasicNameValuePair("phone", phone));
        form.add(new BasicNameValuePair("password", password));
        if (smsCode != null) {
            form.add(new BasicNameValuePair("code", smsCode));
        }
        HttpPost post = new HttpPost(DalratorConfSetting.CR_Tel_Login_URL);
        post.setEntity(new UrlEncodedFormEntity(form, StandardCharsets.UTF_8));
        return post;
    }

    @Override
    protected void deliver(String content) {
        String failure = succeeded() ? null : failureText(content);
        if (failure == null) {
            try {
                DalratorLoginAdapter.login(content);
            } catch (JSONException e) {
                failure = "登录失败";
            }
        }
        if (failure != null) {
            Toast.makeText(context, failure, Toast.LENGTH_SHORT).show();
            loginInterface.loginUnSuccess();
            return;
        }
        clearListener.clear();
        if (smsCode == null) {
            loginInterface.loginSuccess();
        }
    }
}
