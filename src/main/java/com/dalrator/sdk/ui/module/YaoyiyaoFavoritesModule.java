/*
 * Shows the user's saved "yaoyiyao" favorites in a list, opens an entry on tap and offers to
 * delete it on long press. The shared items list is replaced by the adapter each time the list
 * asks for its count, and getView, the click handler and the delete dialog all index into that
 * same list by position. A confirmed delete sends a delete request through FavoriteTools with this
 * module as listener, drops the row locally and notifies the adapter. setFavorite and
 * spotliveOnResume refresh by notifying the adapter, and resume also switches the no-data layout
 * from the current list size.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.myapp.AppRefresher;
import com.dalrator.sdk.engine.FavoriteTools;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.ui.module.base.SingleItemModuleViewHolder;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.protocole.FavoriteListener;
import com.dalrator.sdk.ui.view.RefreshListView;
import com.dalrator.sdk.ui.view.customdialog.CustomDialog;

import java.util.ArrayList;
import java.util.List;

public class YaoyiyaoFavoritesModule extends SpotliveModule implements
		FavoriteListener {

	/**
	 * Starts items as an empty list so spotliveOnResume can read its size before the adapter has
	 * loaded anything.
	 */
	public YaoyiyaoFavoritesModule(Context context) {
		super(context);
		listView = new RefreshListView(context);
		items = new ArrayList();

	}

	/**
	 * Raw list of Item rows; getCount replaces the whole list on each call, so any reference kept
	 * elsewhere goes stale after the next layout pass.
	 */
	List items;

	/**
	 * The position is captured when the dialog is built and read again only on confirm, so the
	 * title and the delete both use whatever item sits at that index in items at that moment.
	 */
	final void showDeleteDialog(final int position) {
		new CustomDialog.Builder(AppRefresher.getActivityRef().get())
				.setTitle(
						getResources().getString(
								ResourceIds.getId("R.string.historical_delete"))
								+ " "
								+ ((Item) items.get(position)).getTitle()
								+ " ?")
				.setNegativeButton(
						ResourceIds.getId("R.string.positive"),
						new DialogInterface.OnClickListener() {
							// The negative button, labelled with the "positive" string, runs the
							// delete; the positive button, labelled "cancle", only dismisses.
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// The favorite record is looked up by the item's id before the
								// local remove, because after removal the same position points at
								// a different item.
								FavoriteTools.sendFavoriteDeleteRequest(
										FavoriteTools
												.getFavoriteItemFromItemId(((Item) items
														.get(position)).getItemId()),
										context, YaoyiyaoFavoritesModule.this,
										"picture");
								// The local remove makes the row vanish at once; the following
								// notify triggers getCount, which reloads the list from
								// FavoriteTools anyway.
								items.remove(position);
								adapter.notifyDataSetChanged();
							}
						}).setPositiveButton(ResourceIds.getId("R.string.cancle"),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).create().show();
	}

	class YYFavoriteAdapter extends BaseAdapter {

		Context context;
		int count;
		FrameLayout frameLayout;
		LinearLayout layout;
		LinearLayout textLayout;

		public YYFavoriteAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// Reloads every favorite of kind "yaoyiyao" on each call and stores it in the module's
			// items, so positions used in getView and the click handlers index this freshly loaded
			// list.
			items = FavoriteTools.getAllMyFavoriteItems("yaoyiyao");
			count = items.size();
			return count;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position itself, and getItemId always returns 0; the handlers in this
			// module read items directly instead of using these values.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SingleItemModuleViewHolder mViewHolder;
			// With no recycled row, builds one in code: a square icon of ListViewIconSize beside a
			// vertical text column holding title and subtitle, each half the icon height and
			// aligned to the bottom. The holder is kept in the view's tag so recycled rows skip
			// this step.
			if (convertView == null) {
				layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.HORIZONTAL);
				textLayout = new LinearLayout(context);
				textLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
				textLayout.setOrientation(LinearLayout.VERTICAL);
				mViewHolder = new SingleItemModuleViewHolder();
				mViewHolder.spotliveImageView = new SpotliveImageView(context);
				layout.addView(mViewHolder.spotliveImageView, new FrameLayout.LayoutParams(
						DalratorConfSetting.ListViewIconSize,
						DalratorConfSetting.ListViewIconSize));
				mViewHolder.txt_title = new TextView(context);
				mViewHolder.txt_subTitle = new TextView(context);
				mViewHolder.txt_title
						.setTextSize(DalratorConfSetting.listview_title_text_size);
				mViewHolder.txt_title.setPadding(3, 8, 0, 5);
				// The subtitle is three units smaller than the title, for example a title size of
				// 16 gives 13.
				mViewHolder.txt_subTitle
						.setTextSize(DalratorConfSetting.listview_title_text_size - 3);
				mViewHolder.txt_subTitle.setPadding(3, 5, 0, 8);

				textLayout.addView(mViewHolder.txt_title, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						DalratorConfSetting.ListViewIconSize / 2));
				textLayout.addView(mViewHolder.txt_subTitle, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
						DalratorConfSetting.ListViewIconSize / 2));
				mViewHolder.txt_title.setGravity(Gravity.BOTTOM);
				mViewHolder.txt_subTitle.setGravity(Gravity.BOTTOM);
				textLayout.setPadding(8, 0, 0, 0);
				layout.addView(textLayout);

				layout.setPadding(5,5, 5, 5);
				layout.setFocusable(false);
				layout.setBackgroundResource(ResourceIds
						.getId("R.drawable.listview_bg_item"));
				convertView = layout;
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (SingleItemModuleViewHolder) convertView.getTag();
			}

			// Binding runs for new and recycled rows alike, so a reused row always shows the item
			// now at this position.
			Item item = (Item) items.get(position);
			mViewHolder.txt_title.setLines(2);
			mViewHolder.txt_title.setEllipsize(TextUtils.TruncateAt.END);
			mViewHolder.txt_subTitle.setLines(2);
			mViewHolder.txt_subTitle.setEllipsize(TextUtils.TruncateAt.END);
			mViewHolder.txt_title.setText(item.getTitle());
			mViewHolder.txt_subTitle.setText(item.getDescription());
			// The image state is keyed on the item id with the "explorer" style; the URL also uses
			// the module's parentItem and the item's time, and the default fallback resource is
			// shown when no image loads.
			mViewHolder.pis = MousekeTools.getImagePis(item.getItemId() + "",
					"0", DalratorConfSetting.backGroundImageSize, "explorer",
					"0_0");
			String url = MousekeTools.makeImageUrl(parentItem, item.getTime(),
					mViewHolder.pis);
			mViewHolder.spotliveImageView.setImageUrl(item.getImage(), url,
					mViewHolder.pis, null,
					DalratorConfSetting.defaultFallbackResource);

			return convertView;
		}
	}

	YYFavoriteAdapter adapter;

	@Override
	public void setAndStart(AyTransaction transaction) {
		hideTitle();
		setNodataDesc(MousekeTools.getTextFromResId(context, ResourceIds.getId("R.string._go_to_the_collection_")));
		// The transaction argument is not used; the module always shows the stored favorites.
		currentLayout.addView(listView, params);

		adapter = new YYFavoriteAdapter(context);

		listView.setAdapter(adapter);
		listView.setVerticalScrollBarEnabled(false);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Each of the five types in this chain starts the same AyTransaction built from
				// the item's fields; an item of any other type does nothing on tap.
				Item item = (Item) items.get(position);
				if(item.getType().equals(DalratorConfSetting.type_yaoyiyao)){
					MousekeTools.startActivity(new AyTransaction(item.getItemId(),
							item.getType(), item.getParentId(), item.getParentType(),
							item.getExpandItemId()), context);
				}else if(item.getType().equals(DalratorConfSetting.type_yaoyiyaoqianggou)){
					MousekeTools.startActivity(new AyTransaction(item.getItemId(),
								item.getType(), item.getParentId(), item.getParentType(),
								item.getExpandItemId()), context);
				}else if(item.getType().equals(DalratorConfSetting.type_yaoyiyaobonus)){
					MousekeTools.startActivity(new AyTransaction(item.getItemId(),
								item.getType(), item.getParentId(), item.getParentType(),
								item.getExpandItemId()), context);
				}else if(item.getType().equals(DalratorConfSetting.type_yaoyiyaoxintong)){
					MousekeTools.startActivity(new AyTransaction(item.getItemId(),
							item.getType(), item.getParentId(), item.getParentType(),
							item.getExpandItemId()), context);
				}else if(item.getType().equals(DalratorConfSetting.type_quanmindazhuanpan)){
					MousekeTools.startActivity(new AyTransaction(item.getItemId(),
							item.getType(), item.getParentId(), item.getParentType(),
							item.getExpandItemId()), context);
				}
			}

		});

		listView.setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so no item click follows it.
				showDeleteDialog(position);
				return true;
			}
		});

	}

	@Override
	public void setFavorite() {
		// FavoriteListener callback; notifying makes the list call getCount and reload the
		// favorites.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void spotliveOnResume() {
		super.spotliveOnResume();
		// The size checked here comes from the last getCount load (or the empty list from the
		// constructor), so it reflects the list from before the notify below.
		if (items.size() == 0) {
			showNodataLayout();
		} else {
			hideNodataLayout();
		}
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
}
