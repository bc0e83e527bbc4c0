/*
 * Shows one "yaoyiyao" entry, the first type "16" row under the transaction's parent, with image,
 * title, HTML description, a details link, a phone number and a favorite button in the title bar.
 * Unless the transaction is the home page id, setAndStart inflates and wires the views, fills them
 * at once from the favorite store or local database, and may start a background sync that refills
 * them when it completes. The shared item field is the entry being shown, and the favorite icon,
 * details link and shake animation all read it. Shake events arrive through yaoyiyao(num), which
 * posts a message to the module's Handler; it animates views only when the binding check passes
 * and an item is loaded.
 */
package com.dalrator.sdk.ui.module;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.sdk.engine.FavoriteTools;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.broker.requestprocessor.Req_Read_SyncStatus;
import com.dalrator.sdk.engine.levelhandler.AyResponse;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ormdb.entities.CoreData.ItemDao;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.protocole.FavoriteListener;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import de.greenrobot.dao.query.Query;

import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONException;
import org.json.JSONObject;

public class YaoyiyaoModule extends SpotliveModule implements FavoriteListener {
	LinearLayout yaoyiyaoLayout;
	LinearLayout yaoyiyao_xiangqing_phone_layout;

	ScrollView scrollview;
	TextView yaoyiyao_title, yaoyiyao_subtitle, yaoyiyao_xiangqing_subtitle,
			yaoyiyao_tishi, yaoyiyao_phone_subtitle, no_data_txt_1,
			no_data_txt_2;
	SpotliveImageView yaoyiyao_image, yaoyiyao_xiangqing_img,
			yaoyiyao_phone_img;
	List yaoyiyaoItems;
	Item item;
	ImageView noDataImg;
	LinearLayout noDataLayout;
	/**
	 * Text size base for the inflated views; the subtitle and hint views use four less.
	 */
	int txtSize = (int) MousekeTools.getRightSize(18, 16, 20);
	GetYaoyiyaoAsyncTask yaoyiyaoAsyncTask;
	/**
	 * Height of the main image, derived from screen width in setAndStart.
	 */
	int imageHeight;

	public YaoyiyaoModule(Context context) {
		super(context);
	}

	/**
	 * Only refreshes the favorite icon, since the favorite state may have changed while the module
	 * was hidden.
	 */
	@Override
	public void spotliveOnResume() {
		setFavoriteIcon();
	}

	/**
	 * A null item counts as not favorited; otherwise an item is a favorite when FavoriteTools
	 * finds a record for its id.
	 */
	final boolean checkIsFavorite(Item item) {
		if (item == null) {
			return false;
		}
		return FavoriteTools.getFavoriteItemFromItemId(item
				.getItemId()) != null;
	}

	/**
	 * Reuses the title bar's qrcode button as the favorite button and sets its icon from the
	 * current item.
	 */
	private void editQrcodeToFavorite() {
		title_qrcode.setVisibility(View.VISIBLE);
		setFavoriteIcon();
		title_qrcode.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					// Saving fires on touch down and only for a loaded item not yet favorited, so
					// this button never removes a favorite; the icon is updated later through the
					// setFavorite callback.
					if (item != null && !checkIsFavorite(item)) {
						FavoriteTools.sendFavoriteSaveRequest(transaction,
								context, null, YaoyiyaoModule.this);
					}
					break;
				}
				// ACTION_UP falls through to the ACTION_CANCEL break, so neither does anything;
				// returning true keeps the whole gesture for this listener.
				case MotionEvent.ACTION_UP: {

				}
				case MotionEvent.ACTION_CANCEL: {
					break;
				}
				}
				return true;
			}
		});

	}

	final void setFavoriteIcon() {
		if (checkIsFavorite(item)) {
			title_qrcode.setImageResource(ResourceIds
					.getId("R.drawable.favorite_success"));
		} else {
			title_qrcode.setImageResource(ResourceIds
					.getId("R.drawable.favorite_before"));
		}
	}

	/**
	 * When true, setAndStart shows the entry from the favorite store instead of starting the sync
	 * task, then resets the flag so the next start syncs again.
	 */
	public static boolean fromFavorite = false;

	@Override
	public void setAndStart(AyTransaction transaction) {
		this.transaction = transaction;
		setTitle(getResources().getString(
				ResourceIds.getId("R.string.yaoyiyaoModuleTitle")));

		// For the home page id only the title is set, and no views, listeners or loading are set
		// up.
		if (transaction.getTransactionId() != DalratorConfSetting.HomePageId) {
			editQrcodeToFavorite();

			setBackgroundColor(getResources().getColor(
					ResourceIds.getId("R.color.yaoyiyao_bg")));
			yaoyiyaoLayout = (LinearLayout) View.inflate(
					context,
					ResourceIds.getId("R.layout.yaoyiyao_layout"),
					null);
			yaoyiyao_xiangqing_phone_layout = (LinearLayout) yaoyiyaoLayout
					.findViewById(ResourceIds
							.getId("R.id.yaoyiyao_xiangqing_phone_layout"));
			scrollview = (ScrollView) yaoyiyaoLayout
					.findViewById(ResourceIds.getId("R.id.yaoyiyao_scrollview"));
			yaoyiyao_title = (TextView) yaoyiyaoLayout
					.findViewById(ResourceIds.getId("R.id.yaoyiyao_title"));
			yaoyiyao_title.setTextSize(txtSize);
			yaoyiyao_subtitle = (TextView) yaoyiyaoLayout
					.findViewById(ResourceIds.getId("R.id.yaoyiyao_subtitle"));
			yaoyiyao_subtitle.setTextSize(txtSize - 4);
			yaoyiyao_xiangqing_subtitle = (TextView) yaoyiyaoLayout
					.findViewById(ResourceIds
							.getId("R.id.yaoyiyao_xiangqing_subtitle"));
			yaoyiyao_xiangqing_subtitle.setTextSize(txtSize - 4);
			yaoyiyao_tishi = (TextView) yaoyiyaoLayout
					.findViewById(ResourceIds.getId("R.id.yaoyiyao_tishi"));
			yaoyiyao_tishi.setTextSize(txtSize - 4);
			yaoyiyao_phone_subtitle = (TextView) yaoyiyaoLayout
					.findViewById(ResourceIds
							.getId("R.id.yaoyiyao_phone_subtitle"));
			yaoyiyao_phone_subtitle.setTextSize(txtSize - 4);
			yaoyiyao_image = (SpotliveImageView) yaoyiyaoLayout
					.findViewById(ResourceIds.getId("R.id.yaoyiyao_image"));
			// The image takes 7/12 of the screen width as height, for example a 1080-pixel-wide
			// screen gives 630.
			imageHeight = SpotliveTabBarRootActivity.dm.widthPixels * 7 / 12;
			yaoyiyao_image.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, imageHeight));
			yaoyiyao_xiangqing_img = (SpotliveImageView) yaoyiyaoLayout
					.findViewById(ResourceIds
							.getId("R.id.yaoyiyao_xiangqing_image"));
			yaoyiyao_xiangqing_img.setImageResource(ResourceIds
					.getId("R.drawable.yy_xiangqing_icon"));
			yaoyiyao_xiangqing_img.setEnabled(true);
			yaoyiyao_xiangqing_img.setClickable(true);
			yaoyiyao_xiangqing_subtitle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The details and phone actions work only when isParseBindingWechat returns
					// true; otherwise taps do nothing. Details also wait for an item to be loaded.
					boolean isParse = MousekeTools.isParseBindingWechat(context);
					if (isParse && item != null) {
						MousekeTools.startActivity(new AyTransaction(
								getUrl(item.getOptions()),
								DalratorConfSetting.type_local_web_info, 0L, null,
								transaction.getTransactionId()),
								YaoyiyaoModule.this.context);
					}

				}
			});
			// Acts only on ACTION_UP, and returning true for every event keeps all touches on this
			// image.
			yaoyiyao_xiangqing_img.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean isParse = MousekeTools.isParseBindingWechat(context);
					if (isParse && item != null) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							MousekeTools.startActivity(new AyTransaction(
									getUrl(item.getOptions()),
									DalratorConfSetting.type_local_web_info, 0L, null,
									transaction.getTransactionId()),
									YaoyiyaoModule.this.context);
						}

					}
					return true;
				}

			});
			yaoyiyao_phone_img = (SpotliveImageView) yaoyiyaoLayout
					.findViewById(ResourceIds.getId("R.id.yaoyiyao_phone_image"));
			yaoyiyao_phone_img.setImageResource(ResourceIds
					.getId("R.drawable.yy_phone_icon"));
			yaoyiyao_phone_img.setEnabled(true);
			yaoyiyao_phone_img.setClickable(true);
			yaoyiyao_phone_subtitle.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean isParse = MousekeTools.isParseBindingWechat(context);
					if (isParse) {
						// Dials whatever the phone subtitle currently shows, which initUi fills
						// from the "phone" key of the item's options, or an empty string if that
						// parse failed.
						MousekeTools.callDialActivity(context,
								yaoyiyao_phone_subtitle.getText().toString());
					}

				}
			});
			yaoyiyao_phone_img.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean isParse = MousekeTools.isParseBindingWechat(context);
					if (isParse) {
						if (event.getAction() == MotionEvent.ACTION_UP) {
							MousekeTools.callDialActivity(context,
									yaoyiyao_phone_subtitle.getText().toString());
						}
					}
					return true;
				}

			});

			currentLayout.addView(yaoyiyaoLayout, params);

			if (!fromFavorite) {
				yaoyiyaoAsyncTask = new GetYaoyiyaoAsyncTask();
				yaoyiyaoAsyncTask.execute();
			} else {
				Long itemId = transaction.getTransactionId();
				// Loads the entry by the transaction id from the favorite store; the database
				// query just below may then replace it with the first stored type "16" row.
				item = FavoriteTools.getItemFromItemId(itemId);
				initUi(item);
				fromFavorite = false;
			}
			// Runs on both paths, so the views fill from the local database before any sync answer
			// arrives; the task's onPostExecute can later overwrite item again.
			yaoyiyaoItems = getShowYaoyiyaoFromDb(transaction);
			if (yaoyiyaoItems.size() > 0) {
				item = (Item) yaoyiyaoItems.get(0);
			}

			if (item != null) {
				setFavoriteIcon();
				initUi(item);
			}

		}
	}

	/**
	 * Background sync for the shown entry; it resolves the parent id in doInBackground and
	 * onPostExecute reuses the same parentId field to query the saved rows.
	 */
	class GetYaoyiyaoAsyncTask extends AsyncTask<String, Integer, AyResponse> {

		Long parentId;

		public GetYaoyiyaoAsyncTask() {
		}

		@Override
		protected AyResponse doInBackground(String... params) {

			parentId = transaction.getTransactionId();
			// On the home page id the parent becomes the first non-background child in MyOrder
			// order, the same rule getShowYaoyiyaoFromDb uses.
			if (parentId == DalratorConfSetting.HomePageId) {
				List list = SpotLiveEngine.itemDao.queryBuilder()
						.where(ItemDao.Properties.ParentId.eq(parentId),
								ItemDao.Properties.Type
										.notEq(DalratorConfSetting.type_background))
						.orderAsc(ItemDao.Properties.MyOrder).build().list();
				if (list.size() > 0) {
					Item item = (Item) list.get(0);
					parentId = item.getItemId();
				}
			}

			HttpPost request = new HttpPost(DalratorConfSetting.serverUrl_isupdate);
			String changeDateNeedUpdate = MousekeTools.getItemFromItemId(
					parentId, transaction.getParentId())
					.getChildChangedDate()
					+ "";
			List<Item> levelItems = loadLevelItemList(transaction);
			String itemChangeDate = "0";
			// With no type "15" rows stored for this level the request sends change date "0";
			// otherwise it sends the parent's child-changed date.
			if (levelItems.size() == 0) {
				itemChangeDate = "0";
			} else {
				itemChangeDate = changeDateNeedUpdate;
			}
			Req_Read_SyncStatus syncStatus = new Req_Read_SyncStatus(
					"16", parentId + "",
					itemChangeDate, 0L, 1, true, "0");
			syncStatus.processHttpParams(request, parentId);
			return MousekeTools.sendRequest(request, context);
		}

		@Override
		protected void onPostExecute(AyResponse response) {
			super.onPostExecute(response);
			// Result code 0 with content "0" keeps the stored rows; any other content is saved as
			// type "16" rows and the list is queried again. A non-zero result code falls back to
			// the stored rows.
			if (response.getResultCode() == 0) {
				Query init_query = SpotLiveEngine.itemDao.queryBuilder()
						.where(ItemDao.Properties.ParentId.eq(parentId),
								ItemDao.Properties.Type
										.eq("16"))
						.orderAsc(ItemDao.Properties.MyOrder).build();
				yaoyiyaoItems = init_query.list();

				if (response.getContent().equals("0")
						|| response.equals(DalratorConfSetting.NULL_result)) {
				} else {

					MousekeTools.saveDateToDB(
							transaction,
							response.getContent(),
							"16",
							false);
					Query init_query1 = SpotLiveEngine.itemDao.queryBuilder()
							.where(ItemDao.Properties.ParentId.eq(parentId),
									ItemDao.Properties.Type
											.eq("16"))
							.orderAsc(ItemDao.Properties.MyOrder).build();
					yaoyiyaoItems = init_query1.list();
				}

			} else {
				Query init_query = SpotLiveEngine.itemDao.queryBuilder()
						.where(ItemDao.Properties.ParentId.eq(parentId),
								ItemDao.Properties.Type
										.eq("16"))
						.orderAsc(ItemDao.Properties.MyOrder).build();
				yaoyiyaoItems = init_query.list();
			}

			// item changes only when the query returns rows, so an item set earlier in setAndStart
			// stays shown when the list is empty; the layout is hidden only when no item was ever
			// found.
			if (yaoyiyaoItems.size() > 0) {
				item = (Item) yaoyiyaoItems.get(0);
			}
			if (item != null) {
				setFavoriteIcon();
				initUi(item);
			} else {
				yaoyiyaoLayout.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Uses the "flyer" image style; the fallback resource is set first so it shows until the URL
	 * image loads.
	 */
	final void initUi(Item item) {
		PostImageState pis = MousekeTools.getImagePis(item.getItemId() + "",
				"0", DalratorConfSetting.backGroundImageSize, "flyer", "0_0");
		String url = MousekeTools
				.makeImageUrl(parentItem, item.getTime(), pis);

		yaoyiyao_image
				.setImageResource(DalratorConfSetting.defaultFallbackResource);
		yaoyiyao_image.setImageUrl(item.getImage(), url, pis, null, null);

		yaoyiyao_title.setText(item.getTitle());

		// The description is parsed as HTML, so markup in it renders as styled text.
		yaoyiyao_subtitle.setText(Html.fromHtml(item.getDescription()));
		yaoyiyao_xiangqing_subtitle.setText(ResourceIds
				.getId("R.string.check_the_details"));
		yaoyiyao_phone_subtitle.setText(getPhone(item.getOptions()));
	}

	/**
	 * Reads the "url" key of the options JSON; invalid JSON or a missing key logs the exception
	 * and returns an empty string.
	 */
	final String getUrl(String res) {
		String url = "";
		try {
			JSONObject json = new JSONObject(res);
			url = json.getString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return url;
	}

	/**
	 * Same parse as getUrl for the "phone" key, returning an empty string on any JSONException.
	 */
	private String getPhone(String res) {
		String phone = "";
		try {
			JSONObject json = new JSONObject(res);
			phone = json.getString("phone");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return phone;
	}

	/**
	 * FavoriteListener callback after a save request; refreshes the icon from the favorite store.
	 */
	@Override
	public void setFavorite() {
		setFavoriteIcon();
	}

	/**
	 * Returns the type "16" rows under the resolved parent in MyOrder order, the same rows the
	 * sync task shows.
	 */
	private List getShowYaoyiyaoFromDb(AyTransaction transaction) {
		Long parentId = transaction.getTransactionId();
		if (parentId == DalratorConfSetting.HomePageId) {
			List list = SpotLiveEngine.itemDao.queryBuilder()
					.where(ItemDao.Properties.ParentId.eq(parentId),
							ItemDao.Properties.Type
									.notEq(DalratorConfSetting.type_background))
					.orderAsc(ItemDao.Properties.MyOrder).build().list();
			if (list.size() > 0) {
				Item item = (Item) list.get(0);
				parentId = item.getItemId();
			}
		}
		Query init_query = SpotLiveEngine.itemDao.queryBuilder()
				.where(ItemDao.Properties.ParentId.eq(parentId),
						ItemDao.Properties.Type
								.eq("16"))
				.orderAsc(ItemDao.Properties.MyOrder).build();
		return init_query.list();
	}

	/**
	 * Unlike the other two resolvers, this one switches to the child only when the home page has
	 * exactly one non-background child. It returns type "15" rows, unordered, used only to test
	 * whether the level has any stored rows.
	 */
	private List loadLevelItemList(AyTransaction transaction) {
		Long parentId = transaction.getTransactionId();
		if (parentId == DalratorConfSetting.HomePageId) {
			List list = SpotLiveEngine.itemDao.queryBuilder()
					.where(ItemDao.Properties.ParentId.eq(parentId),
							ItemDao.Properties.Type
									.notEq(DalratorConfSetting.type_background))
					.orderAsc(ItemDao.Properties.MyOrder).build().list();
			if (list.size() == 1) {
				Item item = (Item) list.get(0);
				parentId = item.getItemId();
			}
		}

		Query build = SpotLiveEngine.itemDao
				.queryBuilder()
				.where(ItemDao.Properties.ParentId.eq(parentId),
						ItemDao.Properties.Type
								.eq("15")).build();
		return build.list();
	}

	/**
	 * After the base cleanup, adds each view field to the inherited allViewsInLayout list and
	 * stops the sync task through MousekeTools.
	 */
	@Override
	public void clearChildMemery() {
		super.clearChildMemery();
		allViewsInLayout.add(yaoyiyaoLayout);
		allViewsInLayout.add(yaoyiyao_xiangqing_phone_layout);
		allViewsInLayout.add(noDataLayout);
		allViewsInLayout.add(yaoyiyao_title);
		allViewsInLayout.add(yaoyiyao_subtitle);
		allViewsInLayout.add(yaoyiyao_xiangqing_subtitle);
		allViewsInLayout.add(yaoyiyao_tishi);
		allViewsInLayout.add(yaoyiyao_phone_subtitle);
		allViewsInLayout.add(no_data_txt_1);
		allViewsInLayout.add(no_data_txt_2);
		allViewsInLayout.add(yaoyiyao_image);
		allViewsInLayout.add(yaoyiyao_xiangqing_img);
		allViewsInLayout.add(yaoyiyao_phone_img);
		allViewsInLayout.add(noDataImg);
		allViewsInLayout.add(scrollview);
		MousekeTools.stopAsyncTask(yaoyiyaoAsyncTask);
	}

	// 处理摇动手机消息
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		// Only what 1 with arg1 1 animates: the image and hint run the left loop, the phone and
		// details views run the right loop; any other values are ignored.
		public void handleMessage(Message msg) {
			boolean isParse = MousekeTools.isParseBindingWechat(context);
			if (isParse && item != null) {
				switch (msg.what) {
				case 1:
					switch (msg.arg1) {
					case 1:
						Animation animationLeft = AnimationUtils
								.loadAnimation(
										context,
										ResourceIds
												.getId("R.anim.shake_left_loop"));
						Animation animationRight = AnimationUtils
								.loadAnimation(
										context,
										ResourceIds
												.getId("R.anim.shake_right_loop"));

						yaoyiyao_image.startAnimation(animationLeft);
						yaoyiyao_tishi.startAnimation(animationLeft);

						yaoyiyao_phone_img.startAnimation(animationRight);
						yaoyiyao_phone_subtitle.startAnimation(animationRight);

						yaoyiyao_xiangqing_subtitle
								.startAnimation(animationRight);
						yaoyiyao_xiangqing_img.startAnimation(animationRight);

						break;

					}
					break;
				}
			}

		}
	};

	/**
	 * Wraps num as arg1 of a what 1 message and sends it to the handler, so only num 1 starts the
	 * shake animation.
	 */
	public void yaoyiyao(int num) {

		Message msg = new Message();
		msg.what = 1;
		msg.arg1 = num;
		handler.sendMessage(msg);
	}
}
