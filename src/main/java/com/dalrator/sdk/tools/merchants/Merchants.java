/*
 * Merchant model built from JSON, with static helpers for merchant lists. getMerchants(JSONObject)
 * copies each present key through its setter, and the string and JSON-array variants build lists
 * of those objects. Other helpers sort a list in place with an insertion sort, either by the
 * distance of each merchant's closest address or by freshly drawn random priorities, or remove
 * merchants whose first address has a closing time that has passed. Instance methods answer
 * questions about club level, categories, addresses and images.
 */
package com.dalrator.sdk.tools.merchants;

import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.tools.AyLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Merchants {
	/**
	 * Club level codes stored in club; addV only tests for DIAMOND.
	 */
	public static final int IVORY = 100; // 象牙杯
	public static final int SILVER = 110; // 银杯
	public static final int GOLD = 120; // 金杯
	public static final int PLATINIUM = 130; // 铂金杯
	public static final int DIAMOND = 140; // 钻石杯

	List categories;
	List taggedProducts;
	int club = 0;
	String description;
	String disabled;
	String id;
	List images;
	String kind;
	String name;
	String shortDesc;
	List addressesList;
	int priority;
	String htmlPageUID;
	/**
	 * Filled by setRandomPriority with 0..9999 and used only as the sort key in
	 * insertSortWithRandomPriority.
	 */
	public int randomPriority;
	MerchantsCategory hotCategory;
	String metaKeywords;
	String lable;

	/**
	 * Compared exactly against each category's tag in hasCloudCategory.
	 */
	private static final String cloudTag = "CLOUD";

	/**
	 * Returns the address with the smallest distance according to MerchantsTool; on a tie the
	 * earlier one is kept. A missing or empty address list gives null.
	 */
	private static MerchantsAddress getClosestAddress(Merchants merchants) {
		MerchantsAddress rtnAddress = null;
		List<MerchantsAddress> malist = merchants.getAddressesList();
		if (malist == null) {
			return null;
		}
		int malistsize = malist.size();
		if (malistsize == 1) {
			return malist.get(0);
		}

		for (int i = 0; i < malistsize; i++) {
			MerchantsAddress ma = malist.get(i);
			if (rtnAddress != null) {
				rtnAddress = MerchantsTool.getIntDistanceToSaleAddress(rtnAddress) <= MerchantsTool
						.getIntDistanceToSaleAddress(ma) ? rtnAddress : ma;
			} else {
				rtnAddress = ma;
			}
		}
		return rtnAddress;
	}

	/**
	 * Any exception stops parsing at that key, leaving later fields at their defaults, and the
	 * partial object is still returned. A null mjo gives an empty Merchants.
	 */
	public static Merchants getMerchants(JSONObject mjo) {

		Merchants mer = new Merchants();
		try {

			if (mjo.has("htmlPageUID")) {
				mer.setHtmlPageUID(mjo.getString("htmlPageUID"));
			}
			if (mjo.has("club")) {
				mer.setClub(mjo.getInt("club"));
			}
			if (mjo.has("id")) {
				mer.setId(mjo.getString("id"));
			}
			if (mjo.has("priority")) {
				mer.setPriority(mjo.getInt("priority"));
			}
			if (mjo.has("name")) {
				mer.setName(mjo.getString("name"));
			}

			if (mjo.has("kind")) {
				mer.setKind(mjo.getString("kind"));
			}

			if (mjo.has("disabled")) {
				mer.setDisabled(mjo.getString("disabled"));
			}

			if (mjo.has("description")) {
				mer.setDescription(mjo.getString("description"));
			}

			if (mjo.has("shortDescription")) {
				mer.setShortDesc(mjo.getString("shortDescription"));
			}

			if (mjo.has("images")) {
				mer.setImages(MerchantsImage.getMerchantsImages(mjo
						.getString("images")));
			}

			if (mjo.has("categories")) {
				mer.setCategories(MerchantsCategory
						.getMerchantsCategoriesFromJsonArray(mjo
								.getString("categories")));
			}

			if (mjo.has("addresses")) {
				mer.setAddressesList(MerchantsAddress.getMerchantsAddress(mjo
						.getString("addresses")));
			}

			if (mjo.has("hotCategory")) {
				mer.setHotCategory(MerchantsCategory
						.getMerchantsCategory(new JSONObject(mjo
								.getString("hotCategory"))));
			}

			if (mjo.has("taggedProducts")) {
				mer.setTaggedProducts(MerchantsProduct
						.getMerchantsProductsFromJsonArray(mjo
								.getString("taggedProducts")));
			}

			if (mjo.has("label")) {
				String ls = mjo.getString("label");
				// The literal text "null" is stored as "".
				if (ls == null || "null".equals(ls)) {
					ls = "";
				}
				mer.setLable(ls);
			}

			if (mjo.has("metaKeywords")) {
				mer.setMetaKeywords(mjo.getString("metaKeywords"));
			}

		} catch (Exception e) {
		}

		return mer;
	}

	/**
	 * Each chunk returned by getStringBetweenTag is parsed as one object. A chunk that fails to
	 * parse is logged and skipped, so the list can be shorter than the number of chunks.
	 */
	public static List getMerchants(String s) {

		List mLists = new ArrayList();
		if (s == null || (s != null && "".equals(s))) {
			return mLists;
		}

		MerStringOperator mso = new MerStringOperator(s);
		while (mso.hasNext()) {
			try {
				JSONObject mjo = new JSONObject(mso.getStringBetweenTag());
				mLists.add(getMerchants(mjo));
			} catch (JSONException e) {
				e.printStackTrace();
				AyLog.d("Merchants", "Merchants  => " + e.getMessage() + "");
			}
		}
		return mLists;
	}

	/**
	 * Sorts the given list in place by ascending distance and returns that same list.
	 */
	public static List getMerchantsByOrder(List ml) {

		insertSort(ml, false);

		return ml;
	}

	/**
	 * New random priorities are drawn on every call before sorting, so each call gives a new order
	 * of the same list.
	 */
	public static List getMerchantsByRandomPriority(List ml) {
		insertSortWithRandomPriority(setRandomPriority(ml), false);
		return ml;
	}

	/**
	 * Stops at the first JSON error and returns the merchants parsed so far.
	 */
	public static List getMerchantsFromJsonArray(String s) {

		List mLists = new ArrayList();

		if (s == null || (s != null && "".equals(s))) {
			return mLists;
		}
		try {
			JSONArray marr = new JSONArray(s);

			int size = marr.length();
			for (int i = 0; i < size; i++) {

				JSONObject mjo = (JSONObject) marr.opt(i);
				mLists.add(getMerchants(mjo));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			AyLog.d("Merchants", "Merchants  => " + e.getMessage() + "");
		}
		return mLists;
	}

	/**
	 * Moves each merchant left only while it is strictly closer (or strictly farther, when
	 * descending) than its neighbour, so equal distances keep their order. Distances [5,3,3]
	 * become [3,5,3] and then [3,3,5]; the last 3 stops before the first 3. Closest addresses are
	 * recomputed for every comparison.
	 */
	private static void insertSort(List ml, boolean descending) {
		int mNum = ml.size();
		int temp;
		Merchants mTemp;
		Merchants curMer;
		Merchants preMer;
		for (int i = 1; i < mNum; i++) {
			for (int j = i; j > 0; j--) {
				curMer = (Merchants) ml.get(j);
				preMer = (Merchants) ml.get(j - 1);
				MerchantsAddress ma1 = getClosestAddress(curMer);
				MerchantsAddress ma2 = getClosestAddress(preMer);
				if (descending) {
					temp = 0;
					if (curMer != null && preMer != null) {
						temp = MerchantsTool.getIntDistanceToSaleAddress(ma1) > MerchantsTool
								.getIntDistanceToSaleAddress(ma2) ? 1 : 0;
					}
					if (temp > 0) {
						mTemp = (Merchants) ml.get(j);
						ml.set(j, ml.get(j - 1));
						ml.set(j - 1, mTemp);
					} else {
						break;
					}
				} else {
					temp = 0;
					if (curMer != null && preMer != null) {
						temp = MerchantsTool.getIntDistanceToSaleAddress(ma1) < MerchantsTool
								.getIntDistanceToSaleAddress(ma2) ? -1 : 0;
					}
					if (temp < 0) {
						mTemp = (Merchants) ml.get(j);
						ml.set(j, ml.get(j - 1));
						ml.set(j - 1, mTemp);
					} else {
						break;
					}
				}
			}
		}
	}

	/**
	 * Same insertion sort as insertSort, keyed on randomPriority. The difference of two values in
	 * 0..9999 cannot overflow.
	 */
	private static void insertSortWithRandomPriority(List ml, boolean descending) {
		int mNum = ml.size();
		int temp;
		Merchants mTemp;
		Merchants curMer;
		Merchants preMer;
		for (int i = 1; i < mNum; i++) {
			for (int j = i; j > 0; j--) {
				curMer = (Merchants) ml.get(j);
				preMer = (Merchants) ml.get(j - 1);
				if (descending) {
					temp = 0;
					if (curMer != null && preMer != null) {
						temp = curMer.randomPriority
								- preMer.randomPriority;
					}
					if (temp > 0) {
						mTemp = (Merchants) ml.get(j);
						ml.set(j, ml.get(j - 1));
						ml.set(j - 1, mTemp);
					} else {
						break;
					}
				} else {
					temp = 0;
					if (curMer != null && preMer != null) {
						temp = curMer.randomPriority
								- preMer.randomPriority;
					}
					if (temp < 0) {
						mTemp = (Merchants) ml.get(j);
						ml.set(j, ml.get(j - 1));
						ml.set(j - 1, mTemp);
					} else {
						break;
					}
				}
			}
		}
	}

	/**
	 * Walks from the end, so removing index i does not shift the elements still to be visited.
	 * Merchants with no address, or whose closing date fails to parse as an int, are kept. The
	 * list is changed in place and returned.
	 */
	public static List removeOverdueBooth(List ml) {
		int mNum = ml.size();
		if (mNum == 0) {
			return ml;
		}
		for (int i = mNum - 1; i >= 0; i--) {
			Merchants mer = (Merchants) ml.get(i);
			MerchantsAddress ma = mer.getFirstAddress();
			if (ma == null) {
				continue;
			}
			// Current Unix time in seconds; a merchant is dropped when the number taken from
			// closingDate is at or below it.
			int now = (int) (System.currentTimeMillis() / 1000);
			String cdate = ma.closingDate;
			try {
				int closingTime = Integer.parseInt(MousekeTools
						.getNumFromString(cdate));
				if (closingTime <= now) {
					ml.remove(i);
				}
			} catch (Exception e) {
			}
		}
		return ml;
	}

	private static List setRandomPriority(List ml) {

		if (ml == null) {
			return null;
		}
		// Duplicate values are possible, and tied merchants keep their list order in the stable
		// sort.
		Random rd = new Random();
		Iterator it = ml.iterator();
		while (it.hasNext()) {
			Merchants mer = (Merchants) it.next();
			mer.randomPriority = rd.nextInt(10000);
		}
		return ml;
	}

	/**
	 * 是否为钻石级商家
	 */
	public boolean addV() {
		boolean rtn = false;
		// True only when club equals DIAMOND (140).
		switch (club) {
		case Merchants.DIAMOND:
			rtn = true;
			break;
		}
		return rtn;
	}

	public List getAddressesList() {
		return addressesList;
	}

	/**
	 * 所有分类下的云产品及产品，无分类时返回null
	 */
	public List getAllCloudProducts() {

		// Adds each category's cloud products followed by its ordinary products, category by
		// category. No categories gives null rather than an empty list.
		List cloudProductlist = new ArrayList();
		List<MerchantsCategory> mcs = getCategories();
		int mcsize = mcs.size();
		if (mcsize == 0) {
			return null;
		}
		for (int i = 0; i < mcsize; i++) {
			List cloudProducts = mcs.get(i)
					.getCloudProducts();
			int cloudProductsize = cloudProducts.size();
			for (int j = 0; j < cloudProductsize; j++) {
				cloudProductlist.add(cloudProducts.get(j));
			}
			List pl = mcs.get(i).getProducts();
			int plsize = pl.size();
			for (int r = 0; r < plsize; r++) {
				cloudProductlist.add(pl.get(r));
			}
		}
		return cloudProductlist;
	}

	public List getCategories() {
		return categories;
	}

	public int getClub() {
		return club;
	}

	public String getDescription() {
		return description;
	}

	public String getDisabled() {
		return disabled;
	}

	public MerchantsAddress getFirstAddress() {

		// Returns null when there is no address list or it is empty.
		List addressList = getAddressesList();
		if (addressList != null && addressList.size() > 0) {
			return (MerchantsAddress) addressList.get(0);
		}
		return null;
	}

	/**
	 * 第一张图片
	 */
	public MerchantsImage getFirstImg() {
		List<MerchantsImage> imageList = getImages();
		if (imageList == null || (imageList != null && imageList.size() == 0))
			return null;
		return imageList.get(0);
	}

	public MerchantsCategory getHotCategory() {
		return hotCategory;
	}

	public String getHtmlPageUID() {
		return htmlPageUID;
	}

	public String getId() {
		return id;
	}

	public List getImages() {
		return images;
	}

	public String getKind() {
		return kind;
	}

	public String getLable() {
		return lable;
	}

	public String getMetaKeywords() {
		return metaKeywords;
	}

	public String getName() {
		return name;
	}

	public int getPriority() {
		return priority;
	}

	public String getShortDesc() {
		return shortDesc;
	}

	public List getTaggedProducts() {
		return taggedProducts;
	}

	/**
	 * 是否含有云产品
	 */
	public boolean hasCloudCategory() {

		// True as soon as one category's tag equals "CLOUD" exactly; null tags are skipped.
		boolean has = false;
		List<MerchantsCategory> mcs = getCategories();
		Iterator<MerchantsCategory> it = mcs.iterator();
		while (it.hasNext()) {
			String tag = it.next().getTag();
			if (tag != null && tag.equals(cloudTag)) {
				has = true;
				break;
			}
		}
		return has;
	}

	public void setAddressesList(List addressesList) {
		this.addressesList = addressesList;
	}

	public void setCategories(List categories) {
		this.categories = categories;
	}

	public void setClub(int club) {
		this.club = club;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDisabled(String disabled) {
		this.disabled = disabled;
	}

	public void setHotCategory(MerchantsCategory hotCategory) {
		this.hotCategory = hotCategory;
	}

	public void setHtmlPageUID(String htmlPageUID) {
		this.htmlPageUID = htmlPageUID;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setImages(List images) {
		this.images = images;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}

	public void setMetaKeywords(String metaKeywords) {
		this.metaKeywords = metaKeywords;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public void setShortDesc(String shortDesc) {
		this.shortDesc = shortDesc;
	}

	public void setTaggedProducts(List taggedProducts) {
		this.taggedProducts = taggedProducts;
	}
}
