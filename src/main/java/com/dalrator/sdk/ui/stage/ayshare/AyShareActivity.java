/*
 * Shows a bottom share sheet that slides in, lists share targets in a grid, and slides out before
 * the activity closes. onCreate parses item and parent ids from string extras, fills shareItems
 * with the email and SMS targets, and only then builds the views, because the grid adapter and
 * click handler both read shareItems by position. Tapping a grid cell casts the matching list
 * entry to AyShareItemFunctionInterface and calls initAndShare. Tapping the root layout or the
 * cancel button plays the exit animation and then finishes. Results from launched activities go to
 * an optional after-share callback and an optional Tencent client.
 */
package com.dalrator.sdk.ui.stage.ayshare;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AnimationTools;
import com.dalrator.sdk.tools.ayshare.Items.AyEmail;
import com.dalrator.sdk.tools.ayshare.Items.AySMS;
import com.dalrator.sdk.tools.ayshare.interfaces.AfterShareInterface;
import com.dalrator.sdk.tools.ayshare.interfaces.AyShareItemFunctionInterface;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SingleItemModuleViewHolder;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

public class AyShareActivity extends DalratorActivity {

	Intent intent;
	long itemId;

	long parentId;

	RelativeLayout mainLayout;
	LinearLayout shareLayout;
	GridView gridView;
	TextView share_to;
	AyButton cancel;
	AyShareAdapter adapter;

	// store items
	List shareItems;

	Tencent mTencent;

	/**
	 * When set, it is notified on every activity result.
	 */
	AfterShareInterface afterShareInterface;

	/**
	 * Text size derived from the window title size: 3 smaller for the heading and cancel button,
	 * and the adapter subtracts 2 more for cell titles, e.g. a title size of 18 gives 15 and 13.
	 */
	int txtSize = DalratorConfSetting.window_title_txtsize - 3;

	private void findViewAndInit() {
		// Column width is a fifth of the screen width while four columns are set, e.g. a 1080 px
		// wide screen gives 216 px per column.
		int columnWidth = SpotliveTabBarRootActivity.getScreenWidth() / 5;
		mainLayout = (RelativeLayout) findViewById(ResourceIds
				.getId("R.id.ay_share_mainlayout"));
		// A click on the root layout acts like the cancel button and dismisses the sheet.
		mainLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});
		shareLayout = (LinearLayout) findViewById(ResourceIds
				.getId("R.id.ay_share_layout"));
		share_to = (TextView) findViewById(ResourceIds.getId("R.id.ay_share_to"));
		share_to.setText(MousekeTools.getTextFromResId(this,
				ResourceIds.getId("R.string._share_the_")));
		share_to.setEnabled(false);
		share_to.setTextColor(ThemeColors.slateGray);
		share_to.setTextSize(txtSize);
		gridView = (GridView) findViewById(ResourceIds
				.getId("R.id.ay_share_gridview"));
		gridView.setColumnWidth(columnWidth);
		gridView.setNumColumns(4);
		// A transparent selector hides the grid's default press highlight.
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setGravity(Gravity.CENTER_HORIZONTAL);
		adapter = new AyShareAdapter(this);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes shareItems directly, so list order is grid order; an entry
				// that does not implement the interface would throw ClassCastException here.
				AyShareItemFunctionInterface shareItem = (AyShareItemFunctionInterface) shareItems
						.get(position);
				shareItem.initAndShare();
			}
		});

		cancel = (AyButton) findViewById(ResourceIds.getId("R.id.ay_share_cancel"));
		cancel.setDefaultView(this);
		cancel.setText("取消");
		cancel.setTextSize(txtSize);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancel();
			}
		});

		// The sheet slides in from the bottom as soon as the views are ready.
		showMainLayout();
	}

	/**
	 * Rebuilds the raw target list from scratch, so repeated calls still yield exactly two
	 * entries: email at position 0 and SMS at 1.
	 */
	private void initShareItems() {
		if (shareItems == null)
			shareItems = new ArrayList();
		shareItems.clear();

		shareItems.add(new AyEmail(this));

		shareItems.add(new AySMS(this));

	}

	final void cancel() {
		dismissMainLayout();
	}

	private void dismissMainLayout() {
		Animation outToBottom = AnimationTools.outToBottomAnimation();
		// setFillAfter keeps the sheet at its off-screen end position, so it does not jump back
		// into place before finish runs.
		outToBottom.setFillAfter(true);
		outToBottom.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Finishes 50 ms after the exit animation ends, so closing runs outside the
				// animation callback.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						AyShareActivity.this.finish();
					}
				}, 50);
			}
		});
		shareLayout.startAnimation(outToBottom);
	}

	private void showMainLayout() {
		shareLayout.startAnimation(AnimationTools.inFromBottomAnimation());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// The after-share callback runs for every result, whatever the request or result code.
		if (afterShareInterface != null) {
			afterShareInterface.onSuccess();
		}

		// The same result is also forwarded to the Tencent client when one is set.
		if (mTencent != null)
			mTencent.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.getId("R.layout.ayshare_layout"));

		intent = getIntent();
		// A missing extra or non-numeric text makes parseLong throw; the catch then resets both
		// ids to the default, even if the first one parsed.
		try {
			itemId = Long.parseLong(intent.getStringExtra("share_itemId"));
			parentId = Long.parseLong(intent.getStringExtra("share_parentId"));
		} catch (Exception e) {
			itemId = DalratorConfSetting.defaultId;
			parentId = DalratorConfSetting.defaultId;
		}

		// Must run before findViewAndInit, because the adapter's getCount dereferences shareItems
		// and a null list would throw once the grid queries it.
		initShareItems();

		findViewAndInit();
	}

	protected void onDestroy() {
		super.onDestroy();
		// Empties the target list as the activity ends.
		if (shareItems != null)
			shareItems.clear();
	};

	protected void onPause() {
		super.onPause();
	};

	protected void onResume() {
		super.onResume();
	};

	class AyShareAdapter extends BaseAdapter {

		Context context;
		LinearLayout.LayoutParams params_img;
		int img_w;

		public AyShareAdapter(Context context) {
			this.context = context;
			// Icons are square at a seventh of the screen width, e.g. 154 px on a 1080 px screen,
			// narrower than the 216 px column.
			img_w = SpotliveTabBarRootActivity.getScreenWidth() / 7;
			params_img = new LinearLayout.LayoutParams(img_w, img_w);
		}

		@Override
		public int getCount() {
			return shareItems.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem returns the position itself and getItemId always returns 0; the click
			// handler reads shareItems by position instead.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup viewgroup) {
			SingleItemModuleViewHolder holder;
			// A cell is inflated and styled only when there is no view to recycle, and its views
			// are cached in a holder stored as the tag.
			if (view == null) {
				holder = new SingleItemModuleViewHolder();
				view = View.inflate(context,
						ResourceIds.getId("R.layout.ayshare_gridview_item"), null);
				holder.spotliveImageView = (SpotliveImageView) view
						.findViewById(ResourceIds
								.getId("R.id.ayshare_gridview_item_img"));
				holder.spotliveImageView.setLayoutParams(params_img);
				holder.txt_title = (TextView) view.findViewById(ResourceIds
						.getId("R.id.ayshare_gridview_item_txt"));
				holder.txt_title.setTextColor(ThemeColors.slateGray);
				holder.txt_title.setTextSize(txtSize - 2);
				holder.txt_title.setSingleLine();
				holder.txt_title.setGravity(Gravity.CENTER_HORIZONTAL);
				view.setTag(holder);
			} else {
				holder = (SingleItemModuleViewHolder) view.getTag();
			}
			// Icon and title are rebound on every call, since a recycled cell may still show
			// another target.
			holder.spotliveImageView
					.setImageBitmap(((AyShareItemFunctionInterface) shareItems
							.get(position)).getBitmap());
			holder.txt_title.setText(((AyShareItemFunctionInterface) shareItems
					.get(position)).getAyTitle());
			return view;
		}

	}

}
