/*
 * Maps module ids to the SpotliveModule classes that show them, and item types to module ids. A
 * caller turns an item's type into an id with moduleIdOfType, then into a module instance with
 * createModule. Both tables are static HashMaps filled once by the two static blocks, which run in
 * text order when the class first loads. Entries go into modules from both blocks, and nothing
 * here removes any. A numeric item type such as "100065" names the id with that number.
 */
package com.dalrator.sdk.engine;

import android.content.Context;

import com.dalrator.sdk.pay.ShoppingCatModule;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.AboutDalratorModule;
import com.dalrator.sdk.ui.module.ShowHtmlModule;
import com.dalrator.sdk.ui.module.YaoyiyaoFavoritesModule;
import com.dalrator.sdk.ui.module.YaoyiyaoModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.miaomu.MMSearchBoothModule;
import com.dalrator.sdk.ui.module.miaomu.MMSearchProductModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossBoothDetailsModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossBoothsWithCateModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossLogisticsOrderModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossMerchantsOrderModule;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossOrderDetailsModule;
import com.dalrator.sdk.ui.module.subsidy.MerchantsGoodsDetailsModule;
import com.dalrator.sdk.ui.module.subsidy.order.SubsidyOrderDetails;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossReleaseProductModule;
import com.dalrator.sdk.ui.module.wuliushijie.WuliushijieBidding;
import com.dalrator.sdk.ui.module.wuliushijie.WuliushijieBuyerBids;
import com.dalrator.sdk.ui.module.wuliushijie.WuliushijieGoodsOfSijiModule;
import com.dalrator.sdk.ui.module.wuliushijie.WuliushijieUserAssetListModule;
import com.dalrator.sdk.pay.PayCallBackModule;
import com.dalrator.sdk.ui.module.sanjinxing.SanjinxingFetchOrderModule;
import com.dalrator.sdk.ui.module.sanjinxing.SanjinxingGoodsOfDriverModule;
import com.dalrator.sdk.ui.module.sanjinxing.SanjinxingPayProductOfDriverModule;
import com.dalrator.sdk.ui.module.sanjinxing.SanjinxingPayProductOfPassengersModule;
import com.dalrator.sdk.ui.module.sanjinxing.SanjinxingProductSearchModule;
import com.dalrator.sdk.ui.module.suyun.SuyunOrderListModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Module ids and the table from an id to the module class that shows it. An item's type names
 * its module: a numeric type is the module id itself.
 */
public class UiModuleIds {

    /**
     * Ids have no range rule in the code, but each must differ from every other here: modules.put
     * with a repeated id keeps only the last class.
     */
    public static final int ABOUT_MODULE = 100001;
    public static final int SHOW_HTML_MODULE = 100047;
    /** A product's details (MerchantsGoodsDetailsModule.currentProduct). */
    public static final int GOODS_DETAILS_MODULE = 100065;
    /** The booth's page; a booth tapped in a list goes there. */
    public static final int BOOTH_DETAILS_MODULE = 100104;
    /** Booths by kind, one page per kind. */
    public static final int LAZYBOSS_BOOTHS_WITH_CATE_MODULE = 100103;
    public static final int SHOPPING_CAT_MODULE = 100032;
    public static final int MM_SEARCH_BOOTH_MODULE = 100201;
    public static final int MM_SEARCH_PRODUCT_MODULE = 100202;
    public static final int SUBSIDY_ORDER_DETAILS_MODULE = 100068;
    public static final int LAZYBOSS_MERCHANTS_ORDER_MODULE = 100106;
    public static final int LAZYBOSS_LOGISTICS_ORDER_MODULE = 100107;
    public static final int LAZYBOSS_ORDER_DETAILS_MODULE = 100108;
    /** Not a module: MousekeTools.displayNextUi opens the scanner activity for it. */
    public static final int SCANNER_MODULE = 100007;
    public static final int YAOYIYAO_MODULE = 100016;
    public static final int YAOYIYAO_FAVORITES_MODULE = 100017;
    public static final int LAZYBOSS_RELEASE_PRODUCT_MODULE = 100109;
    public static final int WULIUSHIJIE_BUYER_BIDS_MODULE = 100078;
    public static final int WULIUSHIJIE_BIDDING_MODULE = 100079;
    public static final int WULIUSHIJIE_GOODS_OF_SIJI_MODULE = 100401;
    public static final int WULIUSHIJIE_USER_ASSET_LIST_MODULE = 100402;
    /** The rides: the user's orders, drivers' goods, the search, the two pay screens. */
    public static final int SANJINXING_FETCH_ORDER_MODULE = 100116;
    public static final int SANJINXING_GOODS_OF_DRIVER_MODULE = 100117;
    public static final int SANJINXING_PRODUCT_SEARCH_MODULE = 100118;
    public static final int SANJINXING_PAY_PASSENGERS_MODULE = 100119;
    public static final int SANJINXING_PAY_DRIVER_MODULE = 100120;
    /** ShoppingPeople's order list and pay result. */
    public static final int SUYUN_ORDER_LIST_MODULE = 100121;
    public static final int PAY_CALLBACK_MODULE = 100122;

    /**
     * Every id mapped here must name a class with a public constructor taking one Context, which
     * createModule calls by reflection. SCANNER_MODULE is the only constant in this class with no
     * entry, so createModule rejects it.
     */
    private static final Map<Integer, Class<? extends SpotliveModule>> modules =
            new HashMap<Integer, Class<? extends SpotliveModule>>();

    static {
        // Nothing stops two ids from naming the same class; lookups go by id alone, so the order
        // of these puts does not matter.
        modules.put(ABOUT_MODULE, AboutDalratorModule.class);
        modules.put(SHOW_HTML_MODULE, ShowHtmlModule.class);
        modules.put(GOODS_DETAILS_MODULE, MerchantsGoodsDetailsModule.class);
        modules.put(MM_SEARCH_BOOTH_MODULE, MMSearchBoothModule.class);
        modules.put(MM_SEARCH_PRODUCT_MODULE, MMSearchProductModule.class);
        modules.put(SUBSIDY_ORDER_DETAILS_MODULE, SubsidyOrderDetails.class);
        modules.put(LAZYBOSS_MERCHANTS_ORDER_MODULE, LazyBossMerchantsOrderModule.class);
        modules.put(LAZYBOSS_LOGISTICS_ORDER_MODULE, LazyBossLogisticsOrderModule.class);
        modules.put(LAZYBOSS_ORDER_DETAILS_MODULE, LazyBossOrderDetailsModule.class);
        modules.put(YAOYIYAO_MODULE, YaoyiyaoModule.class);
        modules.put(YAOYIYAO_FAVORITES_MODULE, YaoyiyaoFavoritesModule.class);
        modules.put(BOOTH_DETAILS_MODULE, LazyBossBoothDetailsModule.class);
        modules.put(LAZYBOSS_BOOTHS_WITH_CATE_MODULE, LazyBossBoothsWithCateModule.class);
        modules.put(SHOPPING_CAT_MODULE, ShoppingCatModule.class);
        modules.put(WULIUSHIJIE_BUYER_BIDS_MODULE, WuliushijieBuyerBids.class);
        modules.put(WULIUSHIJIE_BIDDING_MODULE, WuliushijieBidding.class);
        modules.put(WULIUSHIJIE_GOODS_OF_SIJI_MODULE, WuliushijieGoodsOfSijiModule.class);
        modules.put(WULIUSHIJIE_USER_ASSET_LIST_MODULE, WuliushijieUserAssetListModule.class);
    }

    /** The named item types (DalratorConfSetting.type_*) and the module ids they name. */
    private static final Map<String, Integer> namedTypes = new HashMap<String, Integer>();

    static {
        // These entries exist before moduleIdOfType can run, because this block runs as the class
        // loads. A name mapped here opens the given module even if the name is also a number.
        namedTypes.put(DalratorConfSetting.type_yaoyiyao, YAOYIYAO_MODULE);
        namedTypes.put(DalratorConfSetting.type_local_web_info, SHOW_HTML_MODULE);
        // The remaining modules entries sit in this later block. modules was already created by
        // its field initializer, so these puts land in the same table as the first block's.
        modules.put(LAZYBOSS_RELEASE_PRODUCT_MODULE, LazyBossReleaseProductModule.class);
        modules.put(SANJINXING_FETCH_ORDER_MODULE, SanjinxingFetchOrderModule.class);
        modules.put(SANJINXING_GOODS_OF_DRIVER_MODULE, SanjinxingGoodsOfDriverModule.class);
        modules.put(SANJINXING_PRODUCT_SEARCH_MODULE, SanjinxingProductSearchModule.class);
        modules.put(SANJINXING_PAY_PASSENGERS_MODULE, SanjinxingPayProductOfPassengersModule.class);
        modules.put(SANJINXING_PAY_DRIVER_MODULE, SanjinxingPayProductOfDriverModule.class);
        modules.put(SUYUN_ORDER_LIST_MODULE, SuyunOrderListModule.class);
        modules.put(PAY_CALLBACK_MODULE, PayCallBackModule.class);
    }

    /** The module id that an item type names, or 0 when it names none. */
    public static int moduleIdOfType(String type) {
        // Named types are checked first, so DalratorConfSetting.type_yaoyiyao gives 100016 without
        // any parsing.
        if (namedTypes.containsKey(type)) {
            return namedTypes.get(type);
        }
        try {
            // Otherwise the type is read as a decimal int: "100065" gives 100065
            // (GOODS_DETAILS_MODULE) and "-3" gives -3. The result is not checked against the
            // modules table; createModule decides later whether it exists.
            return Integer.parseInt(type);
        } catch (NumberFormatException e) {
            // Non-numeric text, a number beyond int range such as "9999999999", and a null type
            // all land here, because Integer.parseInt throws NumberFormatException for each. No
            // entry in the table uses 0.
            return 0;
        }
    }

    /** Builds the module of the given id with its (Context) constructor. */
    public static SpotliveModule createModule(int moduleId, Context context) {
        Class<? extends SpotliveModule> c = modules.get(moduleId);
        if (c == null) {
            // Unknown ids, including 0 and SCANNER_MODULE, fail here before anything is built.
            throw new IllegalArgumentException("no module " + moduleId);
        }
        try {
            // A new instance is built on every call, with nothing cached. getConstructor finds
            // only a public constructor whose single parameter is Context.
            return c.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            // A missing or inaccessible constructor, an abstract class, and an exception thrown
            // inside the constructor (wrapped in InvocationTargetException) all come out as this
            // IllegalStateException, with the cause kept.
            throw new IllegalStateException("cannot build module " + moduleId, e);
        }
    }
}
