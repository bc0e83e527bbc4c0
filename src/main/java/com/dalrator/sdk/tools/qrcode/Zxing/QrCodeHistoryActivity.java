/*
 * Keeps a history of scanned texts as one JSON array string in private preferences. addScan builds
 * a new array with the new text first, followed by each kept text in order, and writes it back:
 * stored ["b","a"] plus "c" gives ["c","b","a"]. The history has no length limit and keeps
 * repeated scans as separate entries. onCreate reads the same key and lists the texts under a
 * title row.
 */
package com.dalrator.sdk.tools.qrcode.Zxing;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrator.sdk.ui.stage.base.DalratorActivity;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan history: the texts the scanner decoded, as scanned, the latest first, kept in preferences
 * as a JSON array.
 */
public class QrCodeHistoryActivity extends DalratorActivity {

    private static final String PREFS = "qrcode_history";
    private static final String SCANS = "scans";

    /** Puts a scanned text first in the history. */
    public static void addScan(Context context, String text) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        JSONArray scans = new JSONArray().put(text);
        for (String kept : scans(prefs)) {
            scans.put(kept);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        prefs.edit().putString(SCANS, scans.toString()).apply();
    }

    private static List<String> scans(SharedPreferences prefs) {
        List<String> scans = new ArrayList<String>();
        try {
            // A missing key reads as "[]", an empty history.
            JSONArray kept = new JSONArray(prefs.getString(SCANS, "[]"));
            for (int i = 0; i < kept.length(); i++) {
                scans.add(kept.getString(i));
            }
        } catch (JSONException e) {
            // an unreadable history gives the texts read before the error
        }
        return scans;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        TextView title = new TextView(this);
        title.setText("扫描记录");
        title.setTextSize(18);
        // 16 dp in pixels, truncated: on a density 1.5 screen this gives 24.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        title.setPadding(padding, padding, padding, padding);
        // The false makes the title row unselectable.
        list.addHeaderView(title, null, false);
        // The list shows the history as it stood when the screen was created; scans added later
        // appear only when it is created again.
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                scans(getSharedPreferences(PREFS, MODE_PRIVATE))));
        setContentView(list);
    }
}
