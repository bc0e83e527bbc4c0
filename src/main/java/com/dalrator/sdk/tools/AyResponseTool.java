package com.dalrator.sdk.tools;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's answers.
 */
public class AyResponseTool {

    /** True when the answer is a JSON object that tells of an error: a non-zero "err" or an "error" key. */
    public static boolean hasError(String response) {
        try {
            JSONObject answer = new JSONObject(response);
            return answer.optInt("err") != 0 || answer.has("error");
        } catch (JSONException e) {
            return false;
        }
    }
}
