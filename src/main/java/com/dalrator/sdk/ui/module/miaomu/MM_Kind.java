/*
 * Holds a kind name with its list of trees and builds such kinds from JSON. getMMKinds takes the
 * kind names, in order, from the hostKeys array and looks each one up in the detailData object for
 * an array of tree names, wrapping each name in an MM_Tree.
 */
package com.dalrator.sdk.ui.module.miaomu;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MM_Kind {
    public static List LZClassifyData;
    public static List LZRegionData;
    public static List danweiList;
    public static List mmkinds;

    public String kindName;
    public List trees;

    /**
     * Opens the kinds picker (MMKindPicker); the chosen "kind - tree" goes to the module on screen
     * through sendInitImageMessage.
     */
    public static void goNext(Context context) {
        MMKindPicker.open(context);
    }

    /**
     * Example: {"hostKeys":["A","B"],"detailData":{"A":["x","y"],"B":[]}} gives kind A with trees
     * x and y, then kind B with no trees. Without hostKeys the result is empty even if detailData
     * is present. Any JSONException, such as a host key missing from detailData, is printed, and
     * the kinds built before it are returned. Malformed JSON gives an empty list.
     */
    public static List getMMKinds(String result) {
        List list = new ArrayList();
        try {
            JSONObject dataObject = new JSONObject(result);
            List hostKeys = new ArrayList();
            if (dataObject.has("hostKeys")) {
                JSONArray jsonArray = dataObject.getJSONArray("hostKeys");
                for (int i = 0; i < jsonArray.length(); i++) {
                    hostKeys.add(jsonArray.getString(i));
                }
            }
            if (dataObject.has("detailData")) {
                JSONObject detailData = dataObject.getJSONObject("detailData");
                for (int i = 0, size = hostKeys.size(); i < size; i++) {
                    MM_Kind hostKind = new MM_Kind();
                    hostKind.kindName =  (String) hostKeys.get(i);

                    JSONArray detailArray = detailData.getJSONArray(hostKind.kindName);
                    List ktrees = new ArrayList();

                    for (int j = 0; j < detailArray.length(); j++ ) {
                        MM_Tree tree = new MM_Tree();
                        tree.name = detailArray.getString(j);
                        ktrees.add(tree);
                    }
                    hostKind.trees = ktrees;
                    list.add(hostKind);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }
}
