/*
 * Shows product search results either as a scrolling list or as markers on a map, switched by the
 * title bar's right button. setAndStart installs ProductAdapter, loads the first page, sets up the
 * toggle button and inflates the map popup with its paging buttons. Each time the map is shown or
 * paged, the page's products go to mapDataListener, which runs GetBitmapFromURL: the background
 * step turns each product into an AyMapPoint from its start-point coordinates and fetches its
 * first image, and the UI step scales those images and replaces the map's markers. The map object
 * itself is created lazily in initMap on resume. Tapping a list row either opens the driver
 * payment module or asks for a bid price and posts a bid.
 */
package com.dalrator.sdk.ui.module.sanjinxing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.UiModuleIds;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.helpers.PostImageState;
import com.dalrator.sdk.helpers.UserInfo;
import com.dalrator.sdk.pay.ShopOrder;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.tools.AyResponseTool;
import com.dalrator.sdk.tools.imagecache.SpotliveBitmap;
import com.dalrator.sdk.tools.imagecache.SpotliveImageView;
import com.dalrator.sdk.tools.merchants.MerchantsImage;
import com.dalrator.sdk.tools.merchants.MerchantsProduct;
import com.dalrator.sdk.ui.module.base.merchants.BaseProductSearchListViewAdapter;
import com.dalrator.sdk.ui.module.base.merchants.BaseProductSearchListViewModule;
import com.dalrator.sdk.ui.module.base.merchants.BaseProductSearchModule;
import com.dalrator.sdk.ui.module.map.classes.AyGaodeMapView;
import com.dalrator.sdk.ui.module.map.classes.AyMapPoint;
import com.dalrator.sdk.ui.module.map.protocole.MapFunctionsInterface;
import com.dalrator.sdk.ui.module.map.protocole.SupportMapFragmentInterface;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyDialog;
import com.dalrator.sdk.ui.view.AyEditDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SanjinxingProductSearchModule extends BaseProductSearchListViewModule
{
    /**
     * Popup inflated from R.layout.map_pop and added to topLayout; it holds the map fragment
     * container and the previous/next page buttons.
     */
    private RelativeLayout layout_map;
    private AyButton shang;
    private AyButton xia;
    private LinearLayout bottomLayout;
    private ProductAdapter productAdapter;
    private SupportMapFragmentInterface fragmentInterface;
    private MapFunctionsInterface ayMap;
    /**
     * tag_current holds the mode the title button will switch to next, not the mode on screen:
     * tag_map means the list is showing and the button label reads as the map option.
     */
    private static final int tag_map = 1;
    private static final int tag_list = 2;
    int tag_current = tag_map;

    public SanjinxingProductSearchModule(Context context)
    {
        super(context);
    }

    /**
     * 展现地图
     */
    final void
    showMap()
    {
        // The map popup lives inside topLayout, so showing it and hiding refreshLayout is the
        // whole switch; hideMap reverses both visibilities.
        topLayout.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
    }

    final void
    hideMap()
    {
        topLayout.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    private void
    addMapView()
    {
        // Must run after setAndStart has prepared topLayout, because the popup is attached to it
        // here and fragmentInterface, which initMap needs, is created only in this method.
        layout_map = (RelativeLayout) View.inflate(context, ResourceIds.getResourceId("R.layout.map_pop"), null);
        topLayout.addView(layout_map, params);
        bottomLayout = (LinearLayout) findViewById(layout_map, ResourceIds.getResourceId("R.id.map_pop_bottom"));
        // Padding scales with the screen width, e.g. a 1080-pixel-wide screen gives 54 pixels left
        // and right and 108 top and bottom around the page buttons.
        int padding = SpotliveTabBarRootActivity.getScreenWidth() / 20;
        int padTop = SpotliveTabBarRootActivity.getScreenWidth() / 10;
        bottomLayout.setPadding(padding, padTop, padding, padTop);
        // The map fragment is bound to the R.id.pop_ayMap container inside the popup, which
        // requires context to be a FragmentActivity or the cast throws ClassCastException.
        fragmentInterface = new AyGaodeMapView(ResourceIds.getResourceId("R.id.pop_ayMap"),
                (FragmentActivity) context, this);
        shang = (AyButton) findViewById(layout_map, ResourceIds.getResourceId("R.id.map_pop_shang"));
        xia = (AyButton) findViewById(layout_map, ResourceIds.getResourceId("R.id.map_pop_xia"));
        shang.setSpecialBtnByTitleLayoutColor(context, ThemeColors.brickRed, ThemeColors.mediumGray,
                ThemeColors.white);
        xia.setSpecialBtnByTitleLayoutColor(context, ThemeColors.brickRed, ThemeColors.mediumGray, ThemeColors.white);
        shang.setText("上一页");
        xia.setText("下一页");
        shang.setTextSize(currentTxtSize);
        xia.setTextSize(currentTxtSize);
        shang.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                // Paging goes through mapDataListener so the neighbouring page's products come
                // back as map markers rather than list rows; clickAble filters rapid repeat taps.
                if (AvoidDoubleClick.clickAble()) thePreviousPage(mapDataListener);
            }
        });
        xia.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                if (AvoidDoubleClick.clickAble()) theNextPage(mapDataListener);
            }
        });
    }

    private Double
    getDouble(String data)
    {
        // Parses a coordinate string; an empty string yields 0.0, and a leading minus is stripped,
        // the rest parsed, then negated, e.g. "-23.5" becomes 23.5 and then -23.5. Any other
        // non-numeric text makes Double.parseDouble throw NumberFormatException.
        Double temp = 0.0;
        int length = data.length();
        if (length != 0)
        {
            boolean negative = data.substring(0, 1).equals("-");
            if (negative)
            {
                data = data.substring(1, length);
                temp = Double.parseDouble(data);
                temp = -temp;
            }
            else temp = Double.parseDouble(data);
        }
        return temp;
    }

    /**
     * 编辑右上角按钮
     */
    private void
    editRigthBtn()
    {
        title_right_btn.setVisibility(View.VISIBLE);
        title_right_btn.setText("地图");
        title_right_btn.setTranBgBtn(context);
        title_right_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                if (AvoidDoubleClick.clickAble())
                {
                    // Entering map mode also asks for the current page through mapDataListener so
                    // markers match the list; leaving it only restores the list, and the label
                    // always names the mode the next tap will switch to.
                    switch (tag_current)
                    {
                    case tag_map:
                        showMap();
                        theCurrentPage(mapDataListener);
                        tag_current = tag_list;
                        title_right_btn.setText("列表");
                        break;
                    case tag_list:
                        hideMap();
                        tag_current = tag_map;
                        title_right_btn.setText("地图");
                        break;
                    }
                }
            }
        });
    }

    /**
     * Receives one page of MerchantsProduct items for the map and starts a fresh GetBitmapFromURL
     * for it, so image loading happens off the UI thread.
     */
    BaseProductSearchModule.ShowOnMapDataListener mapDataListener = new BaseProductSearchModule.ShowOnMapDataListener() {
        @Override
        public void onSuccess(List itemList)
        {
            GetBitmapFromURL requestTask = new GetBitmapFromURL(itemList);
            requestTask.execute(new String[]{});
        }
    };

    // 执行网络访问
    class GetBitmapFromURL extends AsyncTask<String, Void, Map>
    {
        /**
         * itemList and ayMapPoints are filled in the same order, so index i in either refers to
         * the same product; onPostExecute depends on that alignment.
         */
        List itemList = new ArrayList();
        List ayMapPoints = new ArrayList();
        /**
         * Bitmaps keyed by product id, filled in the background and handed to onPostExecute as the
         * task result.
         */
        Map bitmaps;
        SpotliveBitmap webImage;
        String postProductUserName;

        public GetBitmapFromURL(List itemList)
        {
            this.itemList = itemList;
            bitmaps = new HashMap();
            // The locally logged-in user's show name, read once on the calling thread. Each marker's
            // subtitle replaces it with the name of the user who posted its product.
            postProductUserName = DalratorLoginAdapter.getUserInfoFromLocal().getShowName();
        }

        @Override
        protected Map doInBackground(String... str)
        {
            // For every product, builds a map point from its STARTPOINTLAT and STARTPOINTLON
            // attributes, its name, its author's show name (empty when there is no author) and its
            // description, with the other point fields left empty or null.
            for (int i = 0; i < itemList.size(); i++)
            {
                AyMapPoint ayMapPoint = new AyMapPoint();
                MerchantsProduct merchantsProduct = (MerchantsProduct) itemList.get(i);
                ayMapPoint.setShowDetails("1");
                ayMapPoint.setLat(getDouble(SanjinxingTools.getSanjinxingAttrValue(merchantsProduct, "STARTPOINTLAT")));
                ayMapPoint.setLon(getDouble(SanjinxingTools.getSanjinxingAttrValue(merchantsProduct, "STARTPOINTLON")));
                ayMapPoint.setTitle(merchantsProduct.getName());
                UserInfo author = merchantsProduct.getCloudAuthor();
                postProductUserName = author == null ? "" : author.getShowName();
                ayMapPoint.setSubtitle(postProductUserName);
                ayMapPoint.setAddress("");
                ayMapPoint.setDesc(merchantsProduct.getDescription());
                ayMapPoint.setItemId(null);
                ayMapPoint.setPhoneNumber("");
                ayMapPoint.setTime("");
                ayMapPoint.setParentId(null);
                // 获取图片
                PostImageState imageState = new PostImageState();
                // Describes the image request: the product id, the configured background image
                // size and the "item" type feed makeMerchantsImageUrl.
                imageState.setId(merchantsProduct.getId() + "");
                imageState.setAyNative("0");
                imageState.setSize(DalratorConfSetting.backGroundImageSize);
                imageState.setType("item");
                MerchantsImage firstImg = merchantsProduct.getFirstImg();
                String picUrlStr = null;
                // A product without a first image leaves picUrlStr null and still gets a
                // SpotliveBitmap, so it still gets an entry in bitmaps under its id.
                if (firstImg != null) picUrlStr = MousekeTools.makeMerchantsImageUrl(firstImg, imageState);
                webImage = new SpotliveBitmap(picUrlStr, imageState, null, null);
                // getBitmap runs here on the background thread; the loaded bitmap is stored under
                // the product id for the UI step to pick up.
                bitmaps.put(merchantsProduct.getId(), webImage.getBitmap(context));
                ayMapPoints.add(ayMapPoint);
            }
            return bitmaps;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Map result)
        {
            super.onPostExecute(result);
            // Runs on the UI thread; the loop count is the map's size, while items and points are
            // read by index i from the two lists built in doInBackground.
            int size = result.size();
            for (int i = 0; i < size; i++)
            {
                int w = 0;
                int h = 0;
                MerchantsProduct mp = (MerchantsProduct) itemList.get(i);
                Bitmap bd = (Bitmap) result.get(mp.getId());
                // Every marker image gets the same target width from getRightSize, and the height
                // is then derived from each bitmap's own proportions.
                w = (int) MousekeTools.getRightSize(80, 0, 0);
                if (bd != null)
                {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_4444; // to
                                                                         // use
                                                                         // 16
                                                                         // bits
                                                                         // per
                                                                         // pixel
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    options.inJustDecodeBounds = false;
                    // Keeps the aspect ratio with integer math, multiplying before dividing: with
                    // w = 160 and a 400 by 300 bitmap, h = 300 * 160 / 400 = 120.
                    h = bd.getHeight() * w / bd.getWidth();
                }
                else
                {
                    ((AyMapPoint) ayMapPoints.get(i)).setBd(null);
                }
                // h stays 0 when there is no bitmap, or when the scaled height rounds down to 0
                // for a very wide image; in that case no scaled bitmap is set on the point.
                if (h != 0)
                {
                    // extractThumbnail crops and scales to exactly w by h before resetImage
                    // post-processes it, and the result becomes the marker image.
                    bd = ThumbnailUtils.extractThumbnail(bd, w, h);
                    bd = DalratorConfSetting.resetImage(bd, w, h);
                    ((AyMapPoint) ayMapPoints.get(i)).setBd(bd);
                }
            }
            // Old markers are cleared first so that paging replaces the previous page's markers
            // instead of adding to them; ayMap is the object set up in initMap.
            ayMap.clearMarkers();
            ayMap.addAyMarker(ayMapPoints);
        }
    }

    final void
    sendBiddingRequest(String message, double price, MerchantsProduct mp)
    {
        // Request body for a bid on product mp with a fixed title, the caller's message and price,
        // and the nbMinutes field fixed at 7200.
        JSONObject jObj = new JSONObject();
        try
        {
            jObj.put("op", "add");
            jObj.put("title", "保险费配套");
            jObj.put("message", message);
            jObj.put("price", price);
            jObj.put("pid", mp.getId());
            jObj.put("nbMinutes", 7200);
        }
        catch (JSONException e)
        {
            // A JSONException is only printed; the request below is still sent with whatever
            // fields were put before it.
            e.printStackTrace();
        }
        Task_Body_JsonEntity task_Body_JsonEntity = new Task_Body_JsonEntity(context);
        task_Body_JsonEntity.setRequestUrl(DalratorConfSetting.CR_bidding_product, jObj);
        task_Body_JsonEntity.setResponseListener(new BaseTask.ResponseListener() {

            @Override
            public void onSuccess(String rsp)
            {
                AyDialog.showSimpleMsg(context, "竞标成功");
            }

            @Override
            public void onFailed(String rsp)
            {
                // A failure message is shown only when AyResponseTool.hasError finds an error in
                // the response; other failures pass silently.
                if (AyResponseTool.hasError(rsp)) AyDialog.showSimpleMsg(context, "竞标失败");
            }
        });
        task_Body_JsonEntity.executeFirst(taskTag);
    }

    /**
     * Holds a row's child views, found once when the row is inflated and stored as its tag, so
     * recycled rows skip the lookups and styling.
     */
    static class ViewHolder
    {
        TextView date;
        TextView name;
        TextView start;
        TextView end;
        SpotliveImageView siv;
        View topLine;
        LinearLayout bottomLayout;
        TextView time;
    }

    @Override
    public void setAndStart(AyTransaction transaction)
    {
        // Order matters: the base module is set up first, then the adapter is installed before
        // getProducts(false, null) loads the first page, and addMapView comes last so topLayout
        // exists and fragmentInterface is ready for initMap.
        super.setAndStart(transaction);
        productAdapter = new ProductAdapter();
        setProductSearchListAdapter(productAdapter);
        getProducts(false, null);
        editRigthBtn();
        addMapView();
    }

    @Override
    public void spotliveOnPause()
    {
        super.spotliveOnPause();
        // ayMap is null until initMap has run, so pause and resume forward to the map only once it
        // exists.
        if (ayMap != null) ayMap.onPause();
    }

    @Override
    public void spotliveOnResume()
    {
        super.spotliveOnResume();
        // Before the map exists, resume creates it through initMap instead of resuming it; later
        // resumes go straight to ayMap.onResume.
        if (ayMap != null) ayMap.onResume();
        else
            initMap();

    }

    /**
     * List adapter for search results; sizes are worked out once in the constructor and reused for
     * every row.
     */
    class ProductAdapter extends BaseProductSearchListViewAdapter
    {
        int topTxtPadLeft = 0;
        int bottomTxtPadLeft = 0;
        int imgPad = 0;
        int bottomLayoutPadTop = 0;
        int bottomLayoutPadLeft = 0;
        LinearLayout.LayoutParams iconP;
        LinearLayout.LayoutParams topLineP;
        int iconSize = 0;
        private Drawable start;
        private Drawable end;

        public ProductAdapter()
        {
            // All row sizes derive from the screen width: at 1080 pixels the icon is 180, imgPad
            // is 22 (integer division), the top line is 44 high, the bottom layout is padded 180
            // on top and (180 + 44) / 2 = 112 on each side, and the start and end drawables are
            // sized 36.
            iconSize = SpotliveTabBarRootActivity.getScreenWidth() / 6;
            iconP = new LinearLayout.LayoutParams(iconSize, iconSize);
            imgPad = iconSize / 8;
            iconP.setMargins(imgPad, imgPad, imgPad, 0);
            topLineP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, imgPad * 2);
            bottomLayoutPadTop = iconSize;
            bottomLayoutPadLeft = (iconSize + (imgPad * 2)) / 2;
            int size = SpotliveTabBarRootActivity.getScreenWidth() / 30;
            start = MousekeTools.setDrawableSize(context, ResourceIds.getResourceId("R.drawable.sjx_location_start"),
                    size);
            end = MousekeTools.setDrawableSize(context, ResourceIds.getResourceId("R.drawable.sjx_location_end"), size);
        }

        @Override
        public View
        getView(final int position, View convertView, ViewGroup parent)
        {
            ViewHolder viewHolder = null;
            // A new row is inflated and styled only when there is no recycled view; otherwise the
            // holder saved in the tag is reused and only the data below is rebound.
            if (convertView == null)
            {
                viewHolder = new ViewHolder();
                convertView = View.inflate(context,
                        ResourceIds.getResourceId("R.layout.sanjinxing_product_search_item"), null);
                viewHolder.topLine = convertView.findViewById(ResourceIds
                        .getResourceId("R.id.sjx_p_search_top_line"));
                viewHolder.bottomLayout = (LinearLayout) convertView.findViewById(ResourceIds
                        .getResourceId("R.id.sjx_p_search_bottom_layout"));
                viewHolder.siv = (SpotliveImageView) convertView.findViewById(ResourceIds
                        .getResourceId("R.id.sjx_p_search_icon"));
                viewHolder.date = (TextView) convertView.findViewById(ResourceIds
                        .getResourceId("R.id.sjx_p_search_date"));
                viewHolder.time = (TextView) convertView.findViewById(ResourceIds
                        .getResourceId("R.id.sjx_p_search_time"));
                viewHolder.name = (TextView) convertView.findViewById(ResourceIds
                        .getResourceId("R.id.sjx_p_search_name"));
                viewHolder.start = (TextView) convertView.findViewById(ResourceIds
                        .getResourceId("R.id.sjx_p_search_start"));
                viewHolder.end = (TextView) convertView
                        .findViewById(ResourceIds.getResourceId("R.id.sjx_p_search_end"));
                viewHolder.date.setTextSize(currentTxtSize);
                viewHolder.name.setTextSize(currentTxtSize - 2);
                viewHolder.start.setTextSize(currentTxtSize);
                viewHolder.end.setTextSize(currentTxtSize);
                viewHolder.date.setTextColor(ThemeColors.gray);
                viewHolder.name.setTextColor(ThemeColors.gray);
                viewHolder.start.setTextColor(ThemeColors.gray);
                viewHolder.end.setTextColor(ThemeColors.gray);
                viewHolder.topLine.setBackgroundColor(ThemeColors.lightGray);
                viewHolder.topLine.setLayoutParams(topLineP);
                viewHolder.bottomLayout.setPadding(bottomLayoutPadLeft, bottomLayoutPadTop, bottomLayoutPadLeft, imgPad);
                viewHolder.start.setCompoundDrawables(start, null, null, null);
                viewHolder.end.setCompoundDrawables(end, null, null, null);
                viewHolder.siv.setLayoutParams(iconP);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            final MerchantsProduct item = (MerchantsProduct) getItem(position);
            viewHolder.date.setText(ShopOrder.getStrTime(item.getNewFrom()));
            String startName = SanjinxingTools.getSanjinxingAttrValue(item, "STARTPOINTNAME");
            String endName = SanjinxingTools.getSanjinxingAttrValue(item, "ENDPOINTNAME");
            // A start or end point that is null or empty hides its TextView, and a present one
            // shows it again, so a recycled row never keeps a previous item's visibility or text.
            if (startName != null && !"".equals(startName))
            {
                viewHolder.start.setVisibility(View.VISIBLE);
                viewHolder.start.setText(startName);
            }
            else
            {
                viewHolder.start.setVisibility(View.GONE);
            }
            if (endName != null && !"".equals(endName))
            {
                viewHolder.end.setVisibility(View.VISIBLE);
                viewHolder.end.setText(endName);
            }
            else
            {
                viewHolder.end.setVisibility(View.GONE);
            }
            UserInfo userInfo = item.getCloudAuthor();
            // 显示用户头像
            UserInfo.showPersonImg(userInfo, viewHolder.siv);
            // 显示用户名
            if (userInfo != null) viewHolder.name.setText(userInfo.getShowName());
            else viewHolder.name.setText("");
            // The listener is set on every bind so it captures this row's position and item rather
            // than those of the row the view was recycled from.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v)
                {
                    if (AvoidDoubleClick.clickAble())
                    {
                        if (CurrentApp.currentAppIsSanjinxing())
                        {
                            // The chosen product is handed to the next module through a static
                            // field before the payment driver module is displayed.
                            SanjinxingPayProductOfDriverModule.currentProduct = (MerchantsProduct) getItem(position);
                            MousekeTools.displayNextUi(null, null, UiModuleIds.SANJINXING_PAY_DRIVER_MODULE, "",
                                    null, SpotLiveEngine.userInfo, context);
                        }
                        else
                        {
                            AyEditDialog.showBiddingDialog(context, new AyEditDialog.AyEditDialogListener() {

                                @Override
                                public void afterClick(String value)
                                {
                                    // Text that does not parse leaves price at 0, which is then
                                    // rejected with a message, e.g. "abc" shows the message and
                                    // "12.5" sends a bid of 12.5; only exactly 0 is rejected, so
                                    // negative values pass.
                                    double price = 0;
                                    try
                                    {
                                        price = Double.parseDouble(value);
                                    }
                                    catch (Exception e)
                                    {

                                    }
                                    if (price == 0)
                                    {
                                        AyDialog.showSimpleMsg(context, "请填写正确的竞标价格");
                                        return;
                                    }
                                    // The bid uses the row's captured item and a fixed message;
                                    // the result is reported through the dialogs in
                                    // sendBiddingRequest.
                                    sendBiddingRequest("选我!", price, item);
                                }
                            });
                        }
                    }
                }
            });
            return convertView;
        }
    }

    // 初始化地图
    private void
    initMap()
    {
        // Runs only once, and only after addMapView has created fragmentInterface; it fetches the
        // map, initialises it and installs the info window adapter and click listener before any
        // markers are added.
        if (fragmentInterface != null && ayMap == null)
        {
            ayMap = fragmentInterface.getAyMap();
            ayMap.initAyMap();
            ayMap.setAyInfoWindowAdapter();
            ayMap.setOnAyInfoWindowClickListener();
        }
    }
}
