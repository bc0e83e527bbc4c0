package com.dalrator.sdk.ui.module.miaomu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.dalrator.myapp.AppRefresher;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.wuliushijie.release.AyfoCloud;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The kinds picker of MM_Kind.goNext and the catalogue behind it, from the server's kinds answer:
 * the kinds with their trees (MM_Kind.mmkinds), the units of the "规格" sheet
 * (MM_Kind.danweiList) and the products' attribute sets (SpotLiveEngine.ayfoCloud).
 */
public class MMKindPicker {

    /**
     * Loads the catalogue without a progress dialog; then runs next, when given, once it is in. When
     * next waits, a failure is told in a toast.
     */
    public static void loadCatalogue(final Context context, final Runnable next) {
        Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
        task.setRequestUrl(DalratorConfSetting.CR_Kinds_URL, null);
        task.hideDialog(true);
        task.setResponseListener(new BaseTask.ResponseListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject catalogue = new JSONObject(result);
                    List units = new ArrayList();
                    JSONArray danwei = catalogue.optJSONArray("danwei");
                    for (int i = 0; danwei != null && i < danwei.length(); i++) {
                        units.add(danwei.getString(i));
                    }
                    MM_Kind.mmkinds = MM_Kind.getMMKinds(result);
                    MM_Kind.danweiList = units;
                    SpotLiveEngine.ayfoCloud = AyfoCloud.getAyfoCloud(catalogue.optJSONArray("attributeSet"));
                } catch (JSONException e) {
                    onFailed(result);
                    return;
                }
                if (next != null) {
                    next.run();
                }
            }

            @Override
            public void onFailed(String result) {
                if (next != null) {
                    MousekeTools.showToast(BaseTask.failureText(result), context);
                }
            }
        });
        task.execute();
    }

    /** Opens the picker, after loading the catalogue when the app has no kinds yet. */
    static void open(final Context context) {
        if (MM_Kind.mmkinds == null || MM_Kind.mmkinds.isEmpty()) {
            loadCatalogue(context, new Runnable() {
                @Override
                public void run() {
                    showKinds(context);
                }
            });
        } else {
            showKinds(context);
        }
    }

    private static void showKinds(final Context context) {
        final List kinds = MM_Kind.mmkinds;
        String[] names = new String[kinds.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((MM_Kind) kinds.get(i)).kindName;
        }
        new AlertDialog.Builder(context).setTitle("选择归类").setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showTrees(context, (MM_Kind) kinds.get(which));
            }
        }).show();
    }

    /** A tree chosen goes to the module on screen as "kind - tree". */
    private static void showTrees(Context context, final MM_Kind kind) {
        final String[] names = new String[kind.trees.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((MM_Tree) kind.trees.get(i)).name;
        }
        new AlertDialog.Builder(context).setTitle(kind.kindName).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SpotliveModule module = AppRefresher.getCurrentModule();
                if (module != null) {
                    module.sendInitImageMessage(kind.kindName + " - " + names[which]);
                }
            }
        }).show();
    }
}
