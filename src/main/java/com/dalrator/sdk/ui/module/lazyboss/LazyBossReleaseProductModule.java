/*
 * Lets a logged-in merchant add a new product or edit the one held in the static editProduct, and
 * posts it to the server. setAndStart checks login, loads the merchant (cached booth info, then a
 * network refresh), builds and wires the form, starts a one-time location fetch and, when editing,
 * fills the fields. On submit the fields are checked and the kind text "category - keyword" is
 * split. The category id is then looked up in the cached category list; if it is missing, the list
 * is fetched again or a new category is created first, and only then is the product posted. The
 * product post and the picture change share a counter, and the result dialog appears once both
 * have reported. One action sheet serves both photo source and unit choice, and action_current
 * says which one is open.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.interfaces.OkInterface;
import com.dalrator.sdk.interfaces.OkOrCancelInterface;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.tools.PreferenceUtil;
import com.dalrator.sdk.tools.merchants.Merchants;
import com.dalrator.sdk.tools.merchants.MerchantsAddress;
import com.dalrator.sdk.tools.merchants.MerchantsCategory;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.login.UploadFile;
import com.dalrator.sdk.ui.module.map.tools.MapLocationManager;
import com.dalrator.sdk.ui.module.miaomu.MMChooseImgAdapter;
import com.dalrator.sdk.ui.module.miaomu.MM_Kind;
import com.dalrator.sdk.ui.module.task.BaseTask.ResponseListener;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.module.task.UploadFilesAndMapTask;
import com.dalrator.sdk.ui.module.userinfo.UserInfoModule;
import com.dalrator.sdk.ui.module.wuliushijie.release.AyfoAttr;
import com.dalrator.sdk.ui.module.wuliushijie.release.AyfoAttribute;
import com.dalrator.sdk.ui.module.wuliushijie.release.WuliushijieTools;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.view.ActionSheet;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.DalratorGridView;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LazyBossReleaseProductModule extends SpotliveModule implements
		ActionSheet.ActionSheetListener {
	/**
	 * Local paths of cropped images, appended by sendCropImageMessage and given to the grid
	 * adapter. They are uploaded by releaseProduct when adding, or by modifyMerchantsPicture when
	 * replacing an edited product's first image.
	 */
	List imagesUrl = new ArrayList();
	/**
	 * Tells which picker is active, and so decides the sheet titles in initCurrentStr and how
	 * onOtherButtonClick and sendInitImageMessage treat the result. A static constant declared
	 * below can be used here.
	 */
	int action_current = action_takePhoto;
	private static final int action_takePhoto = 1;
	/**
	 * Maximum number of images, passed to the adapter as its max count and shown in the hidden
	 * imgCount label.
	 */
	int IMG_count = 1;
	private static final int action_danwei = 2;
	private static final int action_kind = 3;
	/**
	 * Titles of the action sheet, rebuilt by initCurrentStr before each show; the index passed to
	 * onOtherButtonClick points into this array.
	 */
	String[] currentStr = new String[] { "拍照", "从相册中获取" };

	/**
	 * Grid spacing and padding in pixels, one hundredth of the screen width; for example, 1080
	 * wide gives 10.
	 */
	int space = 0;
	// 区分添加和修改，如果为空就是添加了，不为空就是修改
	public static MerchantsProduct editProduct;

	public LazyBossReleaseProductModule(Context context) {
		super(context);
		// Integer division, so widths under 100 pixels give a spacing of 0.
		space = SpotliveTabBarRootActivity.getScreenWidth() / 100;
	}

	TextView goodsNameTitle, goodsCurrentPriceTitle, goodsBrandTitle,
			goodsNumTitle, goodsDanweiTitle, goodsKindTitle;

	EditText goodsName, goodsCurrentPrice, goodsBrand, goodsNum, goodsDanwei,
			goodsKind;
	EditText desc;
	TextView imgTitle, imgCount;
	AyButton submit;
	LinearLayout.LayoutParams nameTitleP;
	LinearLayout mainLayout;
	DalratorGridView dalratorGridView;
	MMChooseImgAdapter imageAdapter;
	MapLocationManager locationManager;

	/**
	 * Clearing editProduct here makes the next opening of this screen start in add mode.
	 */
	@Override
	public void ayRecycle() {
		super.ayRecycle();
		editProduct = null;
	}

	/**
	 * Builds the form and must run before setViewFunction and initCurrentProduct, which use the
	 * views it finds. All six titles share one LayoutParams whose width is a fifth of the screen
	 * after getRightSize, so changing nameTitleP changes every title.
	 */
	private void initMainLayout() {
		int titleWidth = (int) MousekeTools.getRightSize(
				SpotliveTabBarRootActivity.getScreenWidth() / 5, 0, 0);
		nameTitleP = new LinearLayout.LayoutParams(titleWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		nameTitleP.gravity = Gravity.CENTER;

		mainLayout = (LinearLayout) View.inflate(
				context,
				ResourceIds.getId("R.layout.lazy_boss_release_product"),
				null);

		showSlidelayout();
		// The inflated form is placed into the slide layout shown on the line above, using the
		// inherited params.
		hasSlideCurrentLayout.addView(mainLayout, params);

		dalratorGridView = (DalratorGridView) findViewById(mainLayout,
				ResourceIds.getId("R.id.lb_release_good_imgs"));

		imgTitle = (TextView) findViewById(mainLayout,
				ResourceIds.getId("R.id.lb_release_good_img_title"));
		imgCount = (TextView) findViewById(mainLayout,
				ResourceIds.getId("R.id.lb_release_good_img_count"));
		imgTitle.setText("商品图片");
		imgCount.setText("(仅限" + IMG_count + "张)");
		imgCount.setVisibility(View.GONE);
		imgTitle.setTextSize(currentTxtSize);
		imgCount.setTextSize(currentTxtSize - 2);

		goodsNameTitle = (TextView) findViewById(mainLayout,
				ResourceIds.getId("R.id.lb_release_good_name"));
		goodsName = (EditText) findViewById(mainLayout,
				ResourceIds.getId("R.id.lb_release_good_name_value"));
		goodsNameTitle.setLayoutParams(nameTitleP);
		goodsNameTitle.setText("商品名:");
		goodsName.setHint("请输入");
		goodsNameTitle.setTextSize(currentTxtSize);
		goodsName.setTextSize(currentTxtSize);

		goodsCurrentPriceTitle = (TextView) findViewById(mainLayout,
				ResourceIds.getId("R.id.lb_release_good_price_name"));
		goodsCurrentPrice = (EditText) findViewById(mainLayout,
				ResourceIds.getId("R.id.lb_release_good_price"));
		goodsCurrentPriceTitle.setLayoutParams(nameTitleP);
		goodsCurrentPriceTitle.setText("销售价:");
		goodsCurrentPrice.setHint("请输入");
		goodsCurrentPriceTitle.setTextSize(currentTxtSize);
		goodsCurrentPrice.setTextSize(currentTxtSize);

		goodsBrandTitle = (TextView) findViewById(mainLayout,
				ResourceIds.getId("R.id.lb_release_old_good_price_name"));
		goodsBrand = (EditText) findViewById(mainLayout,
				ResourceIds.getId("R.id.lb_release_good_old_price"));
		goodsBrandTitle.setLayoutParams(nameTitleP);
		goodsBrandTitle.setText("品牌:");
		goodsBrand.setHint("请输入");
		goodsBrandTitle.setTextSize(currentTxtSize);
		goodsBrand.setTextSize(currentTxtSize);

		goodsNumTitle = (TextView) findViewById(mainLayout,
				ResourceIds.getId("R.id.lb_release_good_num_name"));
		goodsNum = (EditText) findViewById(mainLayout,
				ResourceIds.getId("R.id.lb_release_good_num"));
		goodsNumTitle.setLayoutParams(nameTitleP);
		goodsNumTitle.setText("库存:");
		goodsNum.setHint("长期不断货请输入9999");
		goodsNumTitle.setTextSize(currentTxtSize);
		goodsNum.setTextSize(currentTxtSize);

		goodsDanweiTitle = (TextView) findViewById(mainLayout,
				ResourceIds.getId("R.id.lb_release_good_danwei_name"));
		goodsDanwei = (EditText) findViewById(mainLayout,
				ResourceIds.getId("R.id.lb_release_good_danwei"));
		goodsDanweiTitle.setLayoutParams(nameTitleP);
		goodsDanweiTitle.setText("规格:");
		goodsDanwei.setHint("请选择");
		// Not focusable, so no keyboard opens and the unit can only come from the action sheet
		// chosen in onOtherButtonClick.
		goodsDanwei.setFocusable(false);
		goodsDanweiTitle.setTextSize(currentTxtSize);
		goodsDanwei.setTextSize(currentTxtSize);

		goodsKindTitle = (TextView) findViewById(mainLayout,
				ResourceIds.getId("R.id.lb_release_good_kind_name"));
		goodsKind = (EditText) findViewById(mainLayout,
				ResourceIds.getId("R.id.lb_release_good_kind"));
		goodsKindTitle.setLayoutParams(nameTitleP);
		goodsKindTitle.setText("归类:");
		goodsKind.setHint("请选择");
		// Not focusable either; the text is written only by initCurrentProduct or by
		// sendInitImageMessage in kind mode.
		goodsKind.setFocusable(false);
		goodsKindTitle.setTextSize(currentTxtSize);
		goodsKind.setTextSize(currentTxtSize);
		
		desc = (EditText) findViewById(mainLayout, ResourceIds.getId("R.id.lb_release_good_desc"));
		desc.setHint("请输入商品描述");
		desc.setTextSize(currentTxtSize-1);

		submit = (AyButton) findViewById(mainLayout,
				ResourceIds.getId("R.id.lb_release_good_post"));
		submit.setSpecialBtnByTitleLayoutColor(context,
				Color.rgb(0, 161, 58), ThemeColors.silverGray,
				ThemeColors.white);
		// The label is read once here, so editProduct must already be set when the layout is
		// built.
		submit.setText(getSubmitBtnMsg());
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Validation runs first, so submit only sees a form whose six fields are all
				// non-blank.
				if (!checkEditInfoSuccess()) {
					return;
				}
				submit();
			}

		});

	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		if (!DalratorLoginAdapter.hasLogin()) {
			showLoginUi();
		} else {
			hideLoginUi();
		}

	}

	@Override
	public void loginSuccess() {
		init();
	}

	private void setViewFunction() {
		setGridViewFunction();

		goodsDanwei.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				action_current = action_danwei;
				showActionSheet();
			}
		});

		goodsKind.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the kind field ignores fast double taps; the unit field does not check for
				// them.
				if (MousekeTools.isFastDoubleClick()) {
					return;
				}
				action_current = action_kind;
				// The chosen kind comes back through sendInitImageMessage while action_current is
				// action_kind.
				MM_Kind.goNext(context);
			}
		});
	}

	/**
	 * Configures the image grid with the shared spacing, four columns and imagesUrl as the list
	 * shown.
	 */
	private void setGridViewFunction() {
		dalratorGridView.requestDisallowInterceptTouchEvent(false);
		dalratorGridView.setVerticalSpacing(space);
		dalratorGridView.setHorizontalSpacing(space);
		dalratorGridView.setPadding(space, space, space, space);
		dalratorGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		imageAdapter = new MMChooseImgAdapter(context, space);
		imageAdapter.setColumn(4);
		imageAdapter.setImageUrls(imagesUrl);
		imageAdapter.setMaxCount(IMG_count);
		dalratorGridView.setAdapter(imageAdapter);

		dalratorGridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only a tap on the last cell opens the photo source sheet; taps on other cells do
				// nothing.
				if (position == parent.getCount() - 1) {
					action_current = action_takePhoto;
					showActionSheet();
				}
			}

		});
	}

	@Override
	public void updateList() {
		super.updateList();
		hideNodataLayout();
	}

	@Override
	public void setAndStart(AyTransaction transaction) {
		this.transaction = transaction;
		// When login is needed, init is left to loginSuccess; otherwise the merchant is loaded
		// now.
		if (DalratorLoginAdapter.needLogin(transaction, null, true)) {
			showLoginUi();
			UserInfoModule.isLogining = true;

		} else {
			init();
		}
		item = MousekeTools.getItemWithTransaction(transaction);
		if (null != item) {
			setTitle(item.getTitle());
		}
		initMainLayout();
		setViewFunction();
		getCityInfo();
		initCurrentProduct();
	}
	
	// 1,判断current product是否为null
	private void initCurrentProduct() {
		if (editProduct == null) {
			return;
		}
		goodsName.setText(editProduct.getName());
		List<MerchantsImage> productImgs = editProduct.getProductImgs();
		if (productImgs.size() > 0) {
			List shownImgs = new ArrayList<MerchantsImage>();
			shownImgs.add(productImgs.get(0));
			imageAdapter.setImageList(shownImgs);
			imageAdapter.notifyDataSetChanged();
		}
		String price = "" + editProduct.getPricing().getDefaultPrice().price;
		goodsCurrentPrice.setText(price);
		int quantity = editProduct.getInventory().getDefaultInventory().quantity;
		goodsNum.setText(quantity + "");
		desc.setText(editProduct.getDescription());
		String cloudCategoryName = editProduct.getCloudCategoryName();
		String resultOfAttr = WuliushijieTools.getResultOfAttr(editProduct, "LZkeyWordsSet", "A11");
		// With no keyword the field holds only the category name, and submit's split then yields
		// one part and stops with its message.
		if (resultOfAttr == null||"".equals(resultOfAttr)) {
			goodsKind.setText(cloudCategoryName );
		}else {
			goodsKind.setText(cloudCategoryName + " - " + resultOfAttr);
		}
		goodsBrand.setText(editProduct.getBrand());
		String quantityUnit = "";
		// An exception while reading the default inventory leaves the unit empty. The text "null"
		// is also turned into an empty unit below.
		try {
			quantityUnit = editProduct.getInventory().getDefaultInventory().quantityUnit ;
		} catch (Exception e) {
		}
		quantityUnit = quantityUnit.equals("null") ? "" :quantityUnit ;
		goodsDanwei.setText(quantityUnit );
	}

	/**
	 * Loads the merchant. A cached booth is used at once, but the booth list is requested again
	 * either way, and the flag only changes what is passed to the task's hideDialog.
	 */
	private void init() {
		currentMerchants = LazyBossReleaseBoothModule.getBoothInfo(context);
		if (currentMerchants == null) {
			getAllBoothAndInitMerchants(false);
		} else {
			getAllBoothAndInitMerchants(true);
		}
	}

	/**
	 * Filled by the location callback. Until it arrives, coordinates stay 0 and getPostMap
	 * replaces the empty names with fixed defaults.
	 */
	double lat = 0;
	double lon = 0;
	String city = "";
	String province = "";
	String district = "";

	/**
	 * Requests one location fix. A failure is ignored, and a submit made before the fix arrives
	 * sends the defaults.
	 */
	private void getCityInfo() {
		locationManager = new MapLocationManager(context);
		locationManager
				.startAndRunOneTime(new MapLocationManager.PositioningListener() {

					@Override
					public void onPositionFailed() {
					}

					@Override
					public void onPositionSuccess(AMapLocation aMapLocation) {
						city = aMapLocation.getCity();
						province = aMapLocation.getProvince();
						lat = aMapLocation.getLatitude();
						lon = aMapLocation.getLongitude();
						district = aMapLocation.getDistrict();
					}

				});
	}

	/*
	 * 判断是不是发布商家成功了
	 * 
	 * 如果是的话，获取商家信息，并且存储，然后获取商品cate,判断cate是否存在
	 * 
	 * 如果已经定制了cate，那么,直接获取cate信息，然后发布商品
	 * 
	 * 
	 * 
	 * 否则，定制cate信息，
	 * 
	 * 
	 */
	final void submit() {
		// Needs a merchant; its id must parse as a long or Long.parseLong throws.
		if (currentMerchants == null) {
			AyDialog.showSimpleMsgOnlyOk(context, "没有商家信息");
			return;
		}
		String kindStr = goodsKind.getText().toString().trim();
		// The kind must split into exactly two parts: "Veg - Tomato" gives "Veg" and "Tomato",
		// while "Veg" or "A-B-C" stops here.
		String[] array = kindStr.split("-");
		if (array.length != 2) {
			AyDialog.showSimpleMsgOnlyOk(context, "array!=2");
			return;
		}
		final String cateName = array[0].trim();
		// The categories come from the cached preference string, never from the network at this
		// point.
		final List categories = getCates(context);

		final long boothId = Long.parseLong(currentMerchants.getId());
		// An empty cache makes getAllCates fetch the list, then either post the product or create
		// the category.
		if (categories == null || categories.size() == 0) {
			// 没有分类，那么需要创建一个分类
			getAllCates(boothId, cateName);
			return;
		}
		// 判断是不是选择的已有的分类
		String cateId = null;
		boolean isInclude = false;
		// Names are compared without trimming here, unlike the callbacks below. The loop does not
		// stop at a match, so the last category with that name gives the id.
		for (Object object : categories) {
			MerchantsCategory cate = (MerchantsCategory) object;
			if (cate.getName().equals(cateName)) {
				isInclude = true;
				cateId = cate.getId();
			}
		}
		// A name missing from the cache may only be stale, so the list is fetched again before any
		// category is created.
		if (!isInclude) {
			// 本地缓存中没有该分类，重新获取分类
			getAllCates(boothId, cateName);
		} else {
			String editPid = null;
			if (editProduct != null) {
				// A non-null pid makes getPostMap include "pid", which is how an edit differs from
				// an add.
				editPid = editProduct.getId() + "";
			}
			releaseProduct(cateId, editPid);
		}

	}

	private String getSubmitBtnMsg() {
		return editProduct == null ? "发布" : "修改";
	}

	final String getReleaseSuccessMsg() {
		return editProduct == null ? "发布成功" : "修改成功";
	}

	Merchants currentMerchants;

	/**
	 * The raw response is saved as booth info before it is parsed. Only the first element's
	 * "object", which is a JSON string parsed again, becomes the merchant. A failed request is
	 * silent and keeps any cached merchant.
	 */
	private void getAllBoothAndInitMerchants(boolean hasDialog) {
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		task.setRequestUrl(DalratorConfSetting.CR_get_All_Booths, null);
		task.hideDialog(hasDialog);

		task.setResponseListener(new ResponseListener() {

			@Override
			public void onSuccess(String result) {
				LazyBossReleaseBoothModule.saveBoothInfo(context, result);
				try {
					JSONArray jsonArray = new JSONArray(result);
					if (jsonArray.length() > 0) {
						JSONObject jsonObject = jsonArray.optJSONObject(0);
						if (jsonObject.has("object")) {
							JSONObject object = new JSONObject(
									jsonObject.getString("object"));
							currentMerchants = Merchants.getMerchants(object);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The message appears only when neither the cache nor this response gave a
				// merchant.
				if (currentMerchants == null) {
					AyDialog.showSimpleMsgOnlyOk(context, "请先发布商家");
				}
			}

			@Override
			public void onFailed(String msg) {
			}
		});
		task.executeFirst(taskTag);
	}

	/**
	 * Fields are checked in form order and the first blank one gives its message. Trimming makes
	 * whitespace-only input count as blank. Images, the description and the number format of price
	 * or stock are not checked.
	 */
	final boolean checkEditInfoSuccess() {
		String goodName = goodsName.getText().toString().trim();
		if (goodName != null && "".equals(goodName)) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入商品名");
			return false;
		}

		String currentPrice = goodsCurrentPrice.getText().toString().trim();
		if (currentPrice != null && "".equals(currentPrice)) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入销售价");
			return false;
		}

		String brand = goodsBrand.getText().toString().trim();
		if (brand != null && "".equals(brand)) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入品牌");
			return false;
		}

		String num = goodsNum.getText().toString().trim();
		if (num != null && "".equals(num)) {
			AyDialog.showSimpleMsgOnlyOk(context, "请输入库存");
			return false;
		}

		String danWei = goodsDanwei.getText().toString().trim();
		if (danWei != null && "".equals(danWei)) {
			AyDialog.showSimpleMsgOnlyOk(context, "请选择商品规格");
			return false;
		}

		String kind = goodsKind.getText().toString().trim();
		if (kind != null && "".equals(kind)) {
			AyDialog.showSimpleMsgOnlyOk(context, "请选择商品归类");
			return false;
		}

		return true;
	}

	/**
	 * Refreshes the cached category list and then decides the path: if the name is found, the
	 * product is posted with its id; if the list is empty or lacks the name, the category is
	 * created first.
	 */
	private void getAllCates(final long boothId, final String cateName) {
		final Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		task.setRequestUrl(DalratorConfSetting.CR_get_All_category, null);
		task.setResponseListener(new ResponseListener() {

			@Override
			public void onSuccess(String result) {

				saveCatesInfo(context, result);
				List<MerchantsCategory> cates = getCates(context);
				if (cates == null || cates.size() == 0) {
					releaseCate(boothId, cateName);
					return;
				}
				boolean isInclude = false;
				String cateId = null;
				String editPid = null;
				for (MerchantsCategory cate : cates) {
					// The stored names are trimmed before comparing, so a server name with extra
					// spaces still matches the trimmed cateName.
					if (cate.getName().trim().equals(cateName)) {
						isInclude = true;
						cateId = cate.getId();
					}
				}
				if (isInclude) {
					if (editProduct != null) {
						editPid = editProduct.getId() + "";
					}
					releaseProduct(cateId, editPid);
				} else {
					releaseCate(boothId, cateName);
				}
			}

			@Override
			public void onFailed(String msg) {
				new AyDialog(context).show("温馨提示", "提交失败");
			}
		});
		task.executeFirst(taskTag);
	}

	/**
	 * Used after a category is created. When the refreshed list is empty or still lacks the name,
	 * it sends the same request again rather than creating anything, and repeats until the name
	 * appears or a request fails.
	 */
	final void reloadUserCate(final long boothId, final String cateName) {
		Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
		task.setRequestUrl(DalratorConfSetting.CR_get_All_category, null);
		task.setResponseListener(new ResponseListener() {

			@Override
			public void onSuccess(String result) {
				saveCatesInfo(context, result);
				List<MerchantsCategory> cates = getCates(context);
				if (cates == null || cates.size() == 0) {
					reloadUserCate(boothId, cateName);
					return;
				}
				boolean isInclude = false;
				String cateId = null;
				for (Object object : cates) {
					MerchantsCategory cate = (MerchantsCategory) object;
					if (cate.getName().trim().equals(cateName)) {
						isInclude = true;
						cateId = cate.getId();
					}
				}
				if (isInclude) {
					String editPid = null;
					if (editProduct != null) {
						editPid = editProduct.getId() + "";
					}
					releaseProduct(cateId, editPid);
				} else {
					reloadUserCate(boothId, cateName);
				}
			}

			@Override
			public void onFailed(String msg) {
				new AyDialog(context).show("温馨提示", "提交失败");
			}
		});
		task.executeFirst(taskTag);
	}

	/**
	 * Posts the new category as a form map with no files. Its success leads to reloadUserCate and
	 * then to releaseProduct.
	 */
	final void releaseCate(final long boothId, final String cateName) {
		UploadFilesAndMapTask task = new UploadFilesAndMapTask(context, null,
				getCategoryPostMap(boothId, cateName));
		task.setTag(taskTag);
		task.setCurrentUrl(DalratorConfSetting.CR_Release_the_Category);
		task.setResponseListener(new ResponseListener() {

			@Override
			public void onSuccess(String result) {
				// Only err == 0 together with an "id" goes on, and any other err shows the
				// failure. The returned id is read but not used; the new category's id is looked
				// up by name in reloadUserCate.
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("err")
							&& jsonObject.getInt("err") == 0) {
						if (jsonObject.has("id")) {
							jsonObject.getString("id");

							// 重新获取cateId
							reloadUserCate(boothId, cateName);
						}
					} else {
						new AyDialog(context).show("温馨提示", "提交失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String msg) {
				AyDialog dialog = new AyDialog(context);
				dialog.setListener(new OkOrCancelInterface() {

					@Override
					public void onOk() {
					}

					@Override
					public void onCancel() {
					}
				});
				dialog.show("温馨提示", "提交失败");
			}
		});
		task.executeFirst();
	}

	/**
	 * Sends the booth id, the category name, the fixed text "description", and as metaKeywords the
	 * keyword after the dash; for example, "Veg - Tomato" gives "Tomato" and a text without
	 * exactly one dash gives "". The server receives all of this as one JSON string under
	 * "requestData".
	 */
	private Map getCategoryPostMap(long boothId, String cateName) {
		Map map = new HashMap();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("booth", boothId);
			jsonObject.put("name", cateName);
			jsonObject.put("description", "description");
			String descriptionTemp = goodsKind.getText().toString().trim();
			String[] tempStr = descriptionTemp.split("-");
			String descriptionStr = "";
			if (tempStr.length == 2) {
				descriptionStr = tempStr[1].trim();
			}
			jsonObject.put("metaKeywords", descriptionStr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String data = jsonObject.toString();
		AyLog.d("AuditTask", "提交的json-->" + data);
		map.put("requestData", data);
		return map;
	}

	int count_ReleaseProduct_Add_ModifyPic = 0;

	/**
	 * Two steps must both report before the success dialog appears: the picture change and the
	 * product release. Each adds 1 to this counter (the release only when it succeeds) and the
	 * dialog shows when it reaches 2. It is reset here, before modifyMerchantsPicture, because
	 * that method may add its 1 at once; resetting afterwards would lose that count.
	 */
	final void releaseProduct(String cateId, String editPid) {
		count_ReleaseProduct_Add_ModifyPic = 0;
		
		modifyMerchantsPicture();

		// A new product always uploads imagesUrl with the release. An edited product uploads them
		// here only when it has no first image, because otherwise modifyMerchantsPicture replaces
		// that image; in that case no files are sent.
		List uploadFiles =null;
		if (editProduct!=null) {
			if (editProduct.getFirstImg()==null) {
				uploadFiles = UploadFile.getUploadFiles(imagesUrl);
			}
		}else {
			uploadFiles = UploadFile.getUploadFiles(imagesUrl);
		}
		
		UploadFilesAndMapTask task = new UploadFilesAndMapTask(context,
				uploadFiles, getPostMap(cateId, editPid));
		task.setCurrentUrl(DalratorConfSetting.CR_Release_the_product);
		task.setTag(taskTag);
		task.setResponseListener(new ResponseListener() {

			@Override
			public void onSuccess(String result) {
				// Only a release with err == 0 counts, so a refused release never lets the
				// picture step reach 2 and show success; it shows the failure instead.
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("err")
							&& jsonObject.getInt("err") == 0) {
						count_ReleaseProduct_Add_ModifyPic++;
						if (count_ReleaseProduct_Add_ModifyPic==2) {
							AyDialog.showSimpleMsgOnlyOk(context,
									getReleaseSuccessMsg(),
									new OkInterface() {
										@Override
										public void onOk() {
											// After OK, the item action is re-run only when there
											// is an item and the host activity's class name does
											// not contain "SpotLiveTab".
											if (item != null && !context
													.getClass()
													.getName()
													.contains(
															"SpotLiveTab")) {
												item.setTransaction(transaction);
												item.action();
											}
										}
									});
						}
						
					} else {
						new AyDialog(context).show("温馨提示", "提交失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String msg) {
				new AyDialog(context).show("温馨提示", "提交失败");
			}
		});
		task.executeFirst();
	}

	/**
	 * Builds the product JSON from the form, sent as one string under "requestData". Stock, unit
	 * and price are taken as text, and weight, shipping and the price range are fixed values.
	 */
	private Map getPostMap(String cateId, String editPid) {
		Map map = new HashMap();
		JSONObject objects = new JSONObject();
		try {
			if (editPid != null && !editPid.equals("")) {
				objects.put("pid", editPid);
			}

			String name = goodsName.getText().toString().trim();
			objects.put("categoryId", cateId);
			objects.put("name", name);

			objects.put("quantity", goodsNum.getText().toString().trim());
			objects.put("shortDescription", "shortDescription");
			// The start date is the current time in whole seconds.
			objects.put("startDate", System.currentTimeMillis() / 1000);
			objects.put("quantityUnit", goodsDanwei.getText().toString().trim());
			objects.put("endDate", "");
			String brand = goodsBrand.getText().toString().trim();
			objects.put("brand", brand);
			objects.put("sku", WuliushijieTools.getSku());
			objects.put("eDelivery", "no");
			objects.put("weight", 0.0);
			objects.put("unit", "kg");
			objects.put("shipping", "0");
			objects.put("price", goodsCurrentPrice.getText());
			objects.put("minPrice", "0");
			objects.put("maxPrice", "0");
			objects.put("latitude", lat);
			objects.put("longitude", lon);
			objects.put("fromChinaMap", "no");

			// Empty location names are replaced here and written back to the fields, so later
			// calls see the defaults too.
			city = city.equals("") ? "北京市" : city;
			district = district.equals("") ? "朝阳区" : district;
			province = province.equals("") ? "北京市" : province;
			objects.put("city", city);
			objects.put("region", province);
			objects.put("country", "China");
			// metaKeywords joins with ";" the merchant's first address province (if any), the kind
			// text, the name and the brand; for example "P;Veg - Tomato;Tomato;B", or "Veg -
			// Tomato;Tomato;B" without a province.
			MerchantsAddress address = currentMerchants.getFirstAddress();
			String merchantsAddress = null;
			if (address != null) {
				merchantsAddress = address.province;
			}
			String kindStr = goodsKind.getText().toString().trim();
			StringBuffer metaBuffer = new StringBuffer();
			if (merchantsAddress == null || "".equals(merchantsAddress)) {
				metaBuffer.append(kindStr);
			} else {
				metaBuffer.append(merchantsAddress);
				metaBuffer.append(";" + kindStr);
			}
			if (name != null && !name.equals("")) {
				metaBuffer.append(";" + name);
			}
			if (brand != null && !brand.equals("")) {
				metaBuffer.append(";" + brand);
			}

			objects.put("metaKeywords", metaBuffer.toString());
			objects.put("description", desc.getText().toString().trim());
			objects.put("metaDescription", "");
			objects.put("attrList", getAttrSetArray());
			objects.put("priority", MousekeTools.getCustomPriority());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		map.put("requestData", objects.toString());
		return map;
	}

	/**
	 * Builds one entry per attribute set in the global ayfoCloud list, each with attrSetId and
	 * quantity 1. Only the set named LZkeyWordsSet gets values in "attr"; every other set gets an
	 * empty object.
	 */
	private JSONArray getAttrSetArray() {
		JSONArray array = new JSONArray();
		List<AyfoAttribute> attributeSet = SpotLiveEngine.ayfoCloud.attributeSet;
		int size = attributeSet.size();
		for (int i = 0; i < size; i++) {
			JSONObject object = new JSONObject();
			AyfoAttribute attribute = attributeSet.get(i);
			try {
				object.put("updateFirstFound", "yes");
				object.put("attrSetId", attribute.setid);
				object.put("quantity", 1);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			JSONObject jsonObject = new JSONObject();
			if (attribute.name.equals("LZkeyWordsSet")) {
				// 判断具体的A10,和A11
				// 0.1.添加标签对应的id
				long A10 = 0l;
				long A11 = 0l;
				List<AyfoAttr> pool = attribute.pool;
				int AyfoAttrSize = pool.size();
				// Finds the ids of the codes A10 and A11. A code not in the pool keeps the id 0,
				// so its key becomes "0", and if both are missing the second value overwrites the
				// first.
				for (int j = 0; j < AyfoAttrSize; j++) {
					AyfoAttr ayfoAttr = pool.get(j);
					if (ayfoAttr.code.equals("A10")) {
						A10 = ayfoAttr.id;
					}
					if (ayfoAttr.code.equals("A11")) {
						A11 = ayfoAttr.id;
					}
				}
				try {
					MerchantsAddress address = currentMerchants.getFirstAddress();
					String province = null;
					if (address!=null) {
						province = address.province;
					}
					// The keys are the ids as text; for example, A10=5, A11=6, province "P" and
					// kind "Veg - Tomato" give {"5":"P","6":"Tomato"}. With org.json, a null
					// province removes the key instead of storing it.
					jsonObject.put(A10 + "",province);
					String goodKindStr = goodsKind.getText().toString().trim();
					String[] split = goodKindStr.split("-");
					String secondStr = "";
					if (split.length == 2) {
						secondStr = split[1].trim();
					}
					jsonObject.put(A11 + "", secondStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			try {
				object.put("attr", jsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			array.put(object);
		}
		return array;
	}

	/**
	 * Adds its count at once when there are no new images, when adding, or when the edited product
	 * has no first image. Otherwise it uploads the images to replace that first image and adds its
	 * count when the request ends. For example, if this step fails first (1) and the release then
	 * succeeds (2), the success dialog shows; if the release succeeds first (1), the failure here
	 * reaches 2 and shows the modify failure instead.
	 */
	private void modifyMerchantsPicture() {
		// 修改商家图片
		if (imagesUrl.size() == 0 || editProduct == null) {
			count_ReleaseProduct_Add_ModifyPic ++;
			return;
		}
		MerchantsImage firstImg = editProduct.getFirstImg();
		if (firstImg == null) {
			count_ReleaseProduct_Add_ModifyPic ++;
			return;
		}
		UploadFilesAndMapTask task = new UploadFilesAndMapTask(context,
				UploadFile.getUploadFiles(imagesUrl),
				getModifyPicPostMap(firstImg));
		task.setTag(taskTag);
		task.setCurrentUrl(DalratorConfSetting.CR_Modify_Booth_Pic);
		task.setResponseListener(new ResponseListener() {

			@Override
			public void onFailed(String msg) {
				count_ReleaseProduct_Add_ModifyPic ++;
				if (count_ReleaseProduct_Add_ModifyPic ==2) {
					new AyDialog(context).show("温馨提示", "修改失败");
				}
			}

			@Override
			public void onSuccess(String result) {
				count_ReleaseProduct_Add_ModifyPic ++;
				if (count_ReleaseProduct_Add_ModifyPic ==2) {
					AyDialog.showSimpleMsgOnlyOk(context,
							getReleaseSuccessMsg(), new OkInterface() {
								@Override
								public void onOk() {
									if (item != null && !context.getClass().getName()
											.contains("SpotLiveTab")) {
										item.setTransaction(transaction);
										item.action();
									}
								}
							});
				}
			}

		});
		task.executeFirst();
	}
	
	private Map getModifyPicPostMap(MerchantsImage firstImg) {
		Map map = new HashMap();
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("sid", firstImg.id);
			jsonObject.put("name", editProduct.getName());
			jsonObject.put("sortOrder", 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String data = jsonObject.toString();
		AyLog.d("AuditTask", "提交的json-->" + data);
		map.put("requestData", data);
		return map;
	}

	@Override
	public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
	}

	/**
	 * The context must be a FragmentActivity or the cast throws. The titles come from
	 * initCurrentStr for the current mode, and this module receives the clicks.
	 */
	final void showActionSheet() {
		initCurrentStr();
		ActionSheet
				.createBuilder(context,
						((FragmentActivity) context).getSupportFragmentManager())
				.setCancelButtonTitle("Cancel").setOtherButtonTitles(currentStr)
				.setCancelableOnTouchOutside(true).setListener(this).show();
	}

	/**
	 * In unit mode the titles are copied from MM_Kind.danweiList, and a null list gives a sheet
	 * with only Cancel. In kind mode the previous titles are left as they are.
	 */
	private void initCurrentStr() {
		switch (action_current) {
		case action_takePhoto:
			currentStr = new String[] { "拍照", "从相册中获取" };
			break;
		case action_danwei:
			if (MM_Kind.danweiList != null) {
				int size = MM_Kind.danweiList.size();
				currentStr = new String[size];
				for (int i = 0; i < size; i++) {
					currentStr[i] = (String) MM_Kind.danweiList.get(i);
				}
			} else {
				currentStr = new String[0];
			}
			break;
		case action_kind:

			break;
		}
	}

	@Override
	public void onOtherButtonClick(ActionSheet actionSheet, int index) {
		switch (action_current) {
		case action_takePhoto:
			Intent intent;
			switch (index) {
			case 0:
				// 到相机里面拍照,
				intent = new Intent();
				intent.setClass(context, DalratorCamera.class);
				((FragmentActivity) context).startActivityForResult(intent,
						DazibaoModule.RESULT_TAKE_PHOTO);
				break;

			case 1:
				// 用户在相册中选择照片裁剪，
				intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				((FragmentActivity) context).startActivityForResult(intent,
						DazibaoModule.RESULT_LOAD_IMAGE);
				break;
			}
			break;
		case action_danwei:
			goodsDanwei.setText(currentStr[index]);
			break;
		case action_kind:
			break;
		}

	}

	/**
	 * Sends the chosen picture to the crop screen under the "before_crop_image" extra.
	 */
	private void editImage(String imagePath) {
		Intent intent = new Intent(context, CropImageActivity.class);
		intent.putExtra("before_crop_image", imagePath);
		((FragmentActivity) context).startActivityForResult(intent,
				DazibaoModule.RESULT_CropImage);

	}

	@Override
	public void sendCropImageMessage(String imagePath) {
		super.sendCropImageMessage(imagePath);
		imagesUrl.add(imagePath);
		if (imageAdapter != null) {
			imageAdapter.setImageUrls(imagesUrl);
			imageAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void sendInitImageMessage(String imagePath) {
		super.sendInitImageMessage(imagePath);
		switch (action_current) {
		case action_takePhoto:
			editImage(imagePath);
			break;

		case action_kind:
			goodsKind.setText(imagePath.replace(" ", ""));
			break;
		}

	}

	/**
	 * Stores the raw category response unparsed; getCates parses it on each read.
	 */
	final void saveCatesInfo(Context context, String cateInfo) {
		PreferenceUtil.init(context);
		PreferenceUtil.commitString("lazyboss_cates_info_all", cateInfo);
	}

	/**
	 * An empty string makes getCates return an empty list, so the next submit fetches the
	 * categories again.
	 */
	public static void clearLazyBossCatessInfo(Context context) {
		PreferenceUtil.init(context);
		PreferenceUtil.commitString("lazyboss_cates_info_all", "");
	}

	/**
	 * Never returns null. An empty or unparsable cache gives an empty list, and an exception in
	 * the middle of parsing keeps the categories read so far. Each element's "object" is a JSON
	 * string parsed a second time.
	 */
	final List getCates(Context context) {
		PreferenceUtil.init(context);
		String boothInfo = PreferenceUtil.getString("lazyboss_cates_info_all",
				"");

		List<MerchantsCategory> list = new ArrayList<MerchantsCategory>();

		try {
			JSONArray array = new JSONArray(boothInfo);
			int size = array.length();
			for (int i = 0; i < size; i++) {
				JSONObject jsonObject = array.optJSONObject(i);
				if (jsonObject.has("object")) {
					JSONObject object = new JSONObject(
							jsonObject.getString("object"));
					list.add(MerchantsCategory.getMerchantsCategory(object));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return list;
	}
}
