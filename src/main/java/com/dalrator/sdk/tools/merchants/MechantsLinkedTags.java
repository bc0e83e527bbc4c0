/*
 * Builds a serializable holder of linked product tags from a JSON string. The related and
 * cross-sell values go through getTags, which returns a new empty list whatever it is given. The
 * up-sell value is taken from the first key the iterator yields in the nested upSellsProductSet
 * object. Null or empty input gives null, and a JSONException is printed and the partly filled
 * object is returned.
 */
package com.dalrator.sdk.tools.merchants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MechantsLinkedTags implements Serializable {

	private static final long serialVersionUID = 1L;

	List crossSellsTags;
	List relatedTags;
	public  String upSellsTags;

	public static MechantsLinkedTags getMechantsLinkedTags(String s){
		
		if(s == null || (s != null && "".equals(s))){
			return null;
		}
		
		MechantsLinkedTags mt = new MechantsLinkedTags();
		try {
			JSONObject jo = new JSONObject(s);
			if (jo.has("relatedProductSet")) {
				mt.setRelatedTags(getTags(jo.getString("relatedProductSet")));
			}
			if (jo.has("crossSellsProductSet")) {
				mt.setCrossSellsTags(getTags(jo.getString("crossSellsProductSet")));
			}
			if (jo.has("upSellsProductSet")) {
				JSONObject upSellsJson = new JSONObject(jo.getString("upSellsProductSet"));
				Iterator<String> upSellsKeys = upSellsJson.keys();
				while (upSellsKeys.hasNext()) {
					String k = upSellsKeys.next();
					// The cast throws ClassCastException when the value is not a string; the
					// JSONException handler does not catch that.
					mt.upSellsTags = (String)upSellsJson.get(k);
					break;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mt;
	}

	private static List getTags(String s){
		
		return new ArrayList();
	}
	
	public List getCrossSellsTags() {
		return crossSellsTags;
	}

	public List getRelatedTags() {
		return relatedTags;
	}

	public void setCrossSellsTags(List crossSellsTags) {
		this.crossSellsTags = crossSellsTags;
	}

	public void setRelatedTags(List relatedTags) {
		this.relatedTags = relatedTags;
	}

}
