package com.dalrator.sdk.settings;

import android.content.Context;
import android.graphics.Bitmap;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.levelhandler.AyResponse;

/**
 * The SDK's settings: server URLs, home page and display settings.
 */
public class DalratorConfSetting {

    /** Item id whose children are the home page's tabs. */
    public static long HomePageId = 1L;

    /** 0: the map service is on; the About text then ends with a period. */
    public static int map_state = 0;

    /** Id that stands for "no item". */
    public static long defaultId = -1L;

    /** Text size of window titles, in sp. */
    public static int window_title_txtsize = 18;

    public static String serverUrl;
    public static String CR_rongyun_token;
    public static String CR_Edit_UserInfo_URL_New;
    public static String CR_Tel_Login_URL;
    public static String CR_Sms_Code_URL;
    public static String CR_User_Info_URL;
    /** The user agreement page, shown by ShowHtmlModule. */
    public static String CR_User_Agreement_URL;
    /** Keyword search of booths and products (MerchantsTask). */
    public static String CR_Merchants_URL;
    /** Creates an order and gives its number. */
    public static String CR_New_Goods_OrderNumber_Zhifubao;
    /** The user's orders; the client appends "?page=N". */
    public static String CR_Order_List_URL;
    /** One order's states; the client appends the order's serial number. */
    public static String CR_Order_State_URL;
    /**
     * The image endpoint, at the server's root: with a base like http://127.0.0.1:8080 the type of
     * an image URL is then the 10th field of its WebImageCache key, as the cache reads it.
     */
    public static String CR_Image_URL;
    /** Size asked of the server for images: the screen's width in pixels. */
    public static String backGroundImageSize;
    /** The item sync and query endpoint; the body names the operation. */
    public static String serverUrl_isupdate;
    public static String CR_Favorite_Save_URL;
    public static String CR_Favorite_Delete_URL;
    /** Looks up a scanned order; the client appends the order's number. */
    public static String CR_Forum_CheckSingleOrder;
    /** The server's base, where scanned app-info links ("/ayfo?id=") are looked up. */
    public static String fixedUrl;
    /** Scanning exactly this text opens the settings screen (DalratorShowConfig). */
    public static String showConfigStr = "dalrator:showconfig";
    /** Goods open for bids, each with the driver's own bid; the client appends "?page=N". */
    public static String CR_bid_products;
    /** The user's posted goods; the client appends "?page=N". */
    public static String CR_User_Assets_URL;
    /** The bids on one of the user's goods; the client appends "?pid=" and the product id. */
    public static String CR_Product_Bids_URL;
    /** Lists that page ask for their next page when scrolled to the end. */
    public static boolean canLoadMore = true;
    /** Ride goods posted by drivers and the ride product search; the client appends "?page=N". */
    public static String CR_Goods_Of_Driver_URL;
    public static String CR_Product_Search_URL;
    /** Places a bid on a product. */
    public static String CR_bidding_product;
    /** What MousekeTools.sendRequest gives when no answer came. */
    public static AyResponse NULL_result = new AyResponse(-1, "");

    /** Named item types, compared with Item.getType(); UiModuleIds maps those that name a module. */
    public static String type_background = "background";
    public static String type_local_web_info = "local_web_info";
    public static String type_yaoyiyao = "yaoyiyao";
    public static String type_yaoyiyaoqianggou = "yaoyiyaoqianggou";
    public static String type_yaoyiyaobonus = "yaoyiyaobonus";
    public static String type_yaoyiyaoxintong = "yaoyiyaoxintong";
    public static String type_quanmindazhuanpan = "quanmindazhuanpan";

    /** Side of a list row's icon, in pixels (64dp). */
    public static int ListViewIconSize;
    /** Text size of a list row's title, in sp. */
    public static int listview_title_text_size = 16;
    /** The image shown while a remote one loads or when there is none. */
    public static int defaultFallbackResource;
    /** The booth owner's booths, categories, category and product release, product picture. */
    public static String CR_get_All_Booths;
    public static String CR_get_All_category;
    public static String CR_Release_the_Category;
    public static String CR_Release_the_product;
    public static String CR_Modify_Booth_Pic;
    /** The catalogue of kinds, units and attribute sets (MM_Kind, SpotLiveEngine.ayfoCloud). */
    public static String CR_Kinds_URL;

    /** Height of the title bars in pixels (48dp). */
    public static int title_height;
    public static int app_back_icon;
    public static int app_title_color = ThemeColors.white;
    public static int app_title_layout_color = ThemeColors.getTitleBackgroundColor();
    /** True while a login session is kept (DalratorLoginAdapter). */
    public static boolean hasLogin;
    /** True when the login screen is the app's home page; it then has no back button. */
    public static boolean viewOnHomePage = false;

    /** The bitmap scaled to width x height (a map marker's picture). */
    public static Bitmap resetImage(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Builds the server URLs from one base: the system property dalrator.server when set,
     * else the string resource server_url.
     */
    public static void init(Context context) {
        String base = System.getProperty("dalrator.server");
        if (base == null || base.length() == 0) {
            base = context.getString(ResourceIds.getId("R.string.server_url"));
        }
        serverUrl = base;
        CR_rongyun_token = base + "/ayrest/user/rongyunToken";
        CR_Edit_UserInfo_URL_New = base + "/ayrest/user/edit";
        CR_Tel_Login_URL = base + "/ayrest/user/telLogin";
        CR_Sms_Code_URL = base + "/ayrest/user/smsCode";
        CR_User_Info_URL = base + "/ayrest/user/info";
        CR_User_Agreement_URL = base + "/pages/agreement.html";
        CR_Merchants_URL = base + "/ayrest/merchants";
        CR_New_Goods_OrderNumber_Zhifubao = base + "/ayrest/orders/new";
        CR_Order_List_URL = base + "/ayrest/orders/list";
        CR_Order_State_URL = base + "/ayrest/orders/state/";
        CR_Image_URL = base + "/";
        serverUrl_isupdate = base + "/ayrest/isupdate";
        CR_Favorite_Save_URL = base + "/ayrest/favorites/save";
        CR_Favorite_Delete_URL = base + "/ayrest/favorites/delete";
        CR_Forum_CheckSingleOrder = base + "/ayrest/orders/check/";
        fixedUrl = base;
        CR_bid_products = base + "/ayrest/bids/products";
        CR_User_Assets_URL = base + "/ayrest/products/mine";
        CR_Product_Bids_URL = base + "/ayrest/bids/ofProduct";
        CR_Goods_Of_Driver_URL = base + "/ayrest/products/ofDrivers";
        CR_Product_Search_URL = base + "/ayrest/products/search";
        CR_bidding_product = base + "/ayrest/bids/add";
        ListViewIconSize = (int) (64 * context.getResources().getDisplayMetrics().density);
        defaultFallbackResource = ResourceIds.getId("R.drawable.default_fallback");
        backGroundImageSize = String.valueOf(context.getResources().getDisplayMetrics().widthPixels);
        CR_get_All_Booths = base + "/ayrest/booths/mine";
        CR_get_All_category = base + "/ayrest/categories/mine";
        CR_Release_the_Category = base + "/ayrest/categories/release";
        CR_Release_the_product = base + "/ayrest/products/release";
        CR_Modify_Booth_Pic = base + "/ayrest/images/modify";
        CR_Kinds_URL = base + "/ayrest/kinds";
        title_height = (int) (48 * context.getResources().getDisplayMetrics().density);
        app_back_icon = ResourceIds.getId("R.drawable.back_icon");
    }
}
