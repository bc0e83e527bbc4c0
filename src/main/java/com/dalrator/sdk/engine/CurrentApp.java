/*
 * Answers whether the running build is a given white-label app. Each check hands its own fixed key
 * to one private comparison with SpotLiveEngine.SecretKey, and callers branch per app by calling
 * the matching method. SecretKey is read afresh on every call and nothing is cached, so a check
 * gives false until SecretKey holds the matching value. The freight check is the only one that
 * accepts two keys.
 */
package com.dalrator.sdk.engine;

/**
 * Tells which of the white-label apps is running, by its app key (SpotLiveEngine.SecretKey).
 */
public class CurrentApp {

    /**
     * One key per build, compared exactly and case-sensitively; a value shared by two constants
     * would make both their checks true at once, so each value must stay unique.
     */
    public static final String KEY_AIZAIZHE = "APP_KEY_PLACEHOLDER_18";
    public static final String KEY_BIHUASHIJIE = "APP_KEY_PLACEHOLDER_19";
    public static final String KEY_CHIKUANG = "APP_KEY_PLACEHOLDER_20";
    public static final String KEY_CHUCHENGZHUANGYUAN = "APP_KEY_PLACEHOLDER_21";
    /**
     * The booth build has a key of its own, so currentAppIsChuchengzhuangyuan is false there; code
     * meant for both builds must call both checks.
     */
    public static final String KEY_CHUCHENGZHUANGYUAN_BOOTH = "APP_KEY_PLACEHOLDER_22";
    public static final String KEY_DEYIRUYE = "APP_KEY_PLACEHOLDER_23";
    public static final String KEY_DIANMEI = "APP_KEY_PLACEHOLDER_24";
    public static final String KEY_FANXISHENGXIAN = "APP_KEY_PLACEHOLDER_25";
    public static final String KEY_HIGPA = "APP_KEY_PLACEHOLDER_26";
    public static final String KEY_HUNQINGJI = "APP_KEY_PLACEHOLDER_27";
    public static final String KEY_LANZHUANGGUI = "APP_KEY_PLACEHOLDER_28";
    /**
     * The booth and logistics builds are told apart from the main build only by key:
     * currentAppIsLanzhuanggui is false for both of them.
     */
    public static final String KEY_LANZHUANGGUI_BOOTH = "APP_KEY_PLACEHOLDER_29";
    public static final String KEY_LANZHUANGGUI_LOGISTICS = "APP_KEY_PLACEHOLDER_50";
    public static final String KEY_MEIMEI = "APP_KEY_PLACEHOLDER_30";
    public static final String KEY_MIAOCAI = "APP_KEY_PLACEHOLDER_31";
    public static final String KEY_MIAOMU = "APP_KEY_PLACEHOLDER_32";
    public static final String KEY_MINGDE = "APP_KEY_PLACEHOLDER_33";
    public static final String KEY_QIPEI = "APP_KEY_PLACEHOLDER_34";
    public static final String KEY_SANJINXING = "APP_KEY_PLACEHOLDER_35";
    /**
     * The driver build is a separate key, so currentAppIsSanjinxing is false in it and
     * currentAppIsSanjinxing_Driver is false in the main build.
     */
    public static final String KEY_SANJINXING_DRIVER = "APP_KEY_PLACEHOLDER_36";
    public static final String KEY_SHANGCHENGSHENGHUO = "APP_KEY_PLACEHOLDER_37";
    public static final String KEY_SHUNFENGCHE = "APP_KEY_PLACEHOLDER_38";
    public static final String KEY_SUPERMARKET = "APP_KEY_PLACEHOLDER_39";
    public static final String KEY_WENSHIGUOYE = "APP_KEY_PLACEHOLDER_40";
    public static final String KEY_WULIUSHIJIE = "APP_KEY_PLACEHOLDER_41";
    /** The freight app's drivers' build; KEY_WULIUSHIJIE is its shippers' build. */
    public static final String KEY_WULIUSHIJIE_SIJI = "APP_KEY_PLACEHOLDER_51";
    public static final String KEY_XIAOXIONGYANG = "APP_KEY_PLACEHOLDER_42";
    public static final String KEY_XINLONGJIASHENGXIAN = "APP_KEY_PLACEHOLDER_43";
    public static final String KEY_XIONGDIGUOYE = "APP_KEY_PLACEHOLDER_44";
    public static final String KEY_YINSHUANGJIE = "APP_KEY_PLACEHOLDER_45";
    public static final String KEY_YUANFANG = "APP_KEY_PLACEHOLDER_46";
    public static final String KEY_YUEMEI = "APP_KEY_PLACEHOLDER_47";
    public static final String KEY_YOURONGBAO = "APP_KEY_PLACEHOLDER_48";
    public static final String KEY_KUAIGOU = "APP_KEY_PLACEHOLDER_49";

    /**
     * Calls equals on the constant rather than on SecretKey, so a null SecretKey gives false
     * instead of throwing.
     */
    private static boolean is(String key) {
        return key.equals(SpotLiveEngine.SecretKey);
    }

    /**
     * Every check costs one string comparison per call, so it always reflects SecretKey as it
     * stands at that moment.
     */
    public static boolean currentAppIsAizaizhe() {
        return is(KEY_AIZAIZHE);
    }

    public static boolean currentAppIsBihuashijie() {
        return is(KEY_BIHUASHIJIE);
    }

    public static boolean currentAppIsChikuang() {
        return is(KEY_CHIKUANG);
    }

    public static boolean currentAppIsChuchengzhuangyuan() {
        return is(KEY_CHUCHENGZHUANGYUAN);
    }

    public static boolean currentAppIsChuchengzhuangyuan_booth() {
        return is(KEY_CHUCHENGZHUANGYUAN_BOOTH);
    }

    public static boolean currentAppIsDeyiruye() {
        return is(KEY_DEYIRUYE);
    }

    public static boolean currentAppIsDianmei() {
        return is(KEY_DIANMEI);
    }

    public static boolean currentAppIsFanxishengxian() {
        return is(KEY_FANXISHENGXIAN);
    }

    public static boolean currentAppIsHigpa() {
        return is(KEY_HIGPA);
    }

    public static boolean currentAppIsHunqingji() {
        return is(KEY_HUNQINGJI);
    }

    public static boolean currentAppIsKuaigou() {
        return is(KEY_KUAIGOU);
    }

    public static boolean currentAppIsLanzhuanggui() {
        return is(KEY_LANZHUANGGUI);
    }

    public static boolean currentAppIsLanzhuanggui_booth() {
        return is(KEY_LANZHUANGGUI_BOOTH);
    }

    public static boolean currentAppIsLanzhuanggui_logistics() {
        return is(KEY_LANZHUANGGUI_LOGISTICS);
    }

    public static boolean currentAppIsMeimei() {
        return is(KEY_MEIMEI);
    }

    public static boolean currentAppIsMiaocai() {
        return is(KEY_MIAOCAI);
    }

    public static boolean currentAppIsMiaomu() {
        return is(KEY_MIAOMU);
    }

    public static boolean currentAppIsMingde() {
        return is(KEY_MINGDE);
    }

    public static boolean currentAppIsQipei() {
        return is(KEY_QIPEI);
    }

    public static boolean currentAppIsSanjinxing() {
        return is(KEY_SANJINXING);
    }

    public static boolean currentAppIsSanjinxing_Driver() {
        return is(KEY_SANJINXING_DRIVER);
    }

    public static boolean currentAppIsShangchengshenghuo() {
        return is(KEY_SHANGCHENGSHENGHUO);
    }

    public static boolean currentAppIsShunfengche() {
        return is(KEY_SHUNFENGCHE);
    }

    public static boolean currentAppIsSuperMarket() {
        return is(KEY_SUPERMARKET);
    }

    public static boolean currentAppIsWenshiguoye() {
        return is(KEY_WENSHIGUOYE);
    }

    /** Either build of the freight app, the shippers' or the drivers'. */
    public static boolean currentAppIsWuliushijie() {
        // Unlike the split checks above, either key passes here, so code for the drivers' build
        // alone must compare SecretKey with KEY_WULIUSHIJIE_SIJI itself.
        return is(KEY_WULIUSHIJIE) || is(KEY_WULIUSHIJIE_SIJI);
    }

    public static boolean currentAppIsXiaoxiongyang() {
        return is(KEY_XIAOXIONGYANG);
    }

    public static boolean currentAppIsXinlongjiashengxian() {
        return is(KEY_XINLONGJIASHENGXIAN);
    }

    public static boolean currentAppIsXiongdiGuoye() {
        return is(KEY_XIONGDIGUOYE);
    }

    public static boolean currentAppIsYinshuangjie() {
        return is(KEY_YINSHUANGJIE);
    }

    public static boolean currentAppIsYuanfang() {
        return is(KEY_YUANFANG);
    }

    public static boolean currentAppIsYuemei() {
        return is(KEY_YUEMEI);
    }

    public static boolean currentAppIsyourongbao() {
        return is(KEY_YOURONGBAO);
    }
}
