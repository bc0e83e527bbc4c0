/*
 * Builds the about screen for whichever app build is running: it picks a logo resource name, an
 * app-name resource name and an about text, then inflates a layout and fills its image and text
 * views. initLogoAndContext picks these values by first comparing SpotLiveEngine.SecretKey with
 * fixed keys and then trying a series of CurrentApp checks, with a default when nothing matches.
 * The first match wins, so branch order decides the result when more than one check could be true.
 * setAndStart calls it before touching any view, because the image and the text depend on the
 * fields it sets. A private helper requests a token and, on a "200 OK" reply, stores it in a
 * static field of FriendModule and starts messaging.
 */
package com.dalrator.sdk.ui.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSONObject;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.CurrentApp;
import com.dalrator.sdk.engine.MessageInterfacer;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.task.AyCallBack;
import com.dalrator.sdk.ui.module.task.ResultEntity;
import com.dalrator.sdk.ui.module.task.Task_Body_JsonEntity;
import com.dalrator.sdk.ui.view.TextView_Login;

/**
 * Shows the logo and the about text of the current app.
 */
public class AboutDalratorModule extends SpotliveModule {
    /**
     * Root view inflated in setAndStart and added to currentLayout; it stays null until then.
     */
    private RelativeLayout layout;

    /**
     * Logo view found inside layout; its image comes from currentLogoIdRes.
     */
    private ImageView currentAppImg;
    /**
     * Bitmap field that clearChildMemery passes to MousekeTools.recycleBitmap.
     */
    private Bitmap bmp;
    private TextView_Login txt_about;

    /**
     * About text shown in txt_about. initLogoAndContext reassigns it in every branch, so text
     * appended in setAndStart never builds up across repeated calls.
     */
    private String show = "";

    /**
     * Resource names are kept as strings such as "R.drawable.app_logo" and turned into ids only at
     * use, through ResourceIds.getId.
     */
    private String currentLogoIdRes, currentAppNameIdRes;

    public AboutDalratorModule(Context context) {
        super(context);
    }

    /**
     * Sets currentLogoIdRes, currentAppNameIdRes and show together from the first matching branch.
     * Every branch assigns all three, so earlier values never leak through. Key comparisons run
     * before the CurrentApp checks, so a matching key overrides any CurrentApp result.
     * currentAppNameIdRes is set here but read by no shown method except the branch just below
     * that builds its text from it.
     */
    private void initLogoAndContext() {
        // SecretKey is the receiver of equals, so this line throws if it is null.
        if (SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_01")) {
            currentLogoIdRes = "R.drawable.app_logo";
            show = "Compilation " + "Maplestone V2.5.8".replace("$", "") + "\nCopyright 2013 Northwind Inc. USA\nAll right reserved - info@northwind.example";
            currentAppNameIdRes = "R.string.app_name";
        } else if (SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_02")) {
            currentLogoIdRes = "R.drawable.citylife_app_logo";
            show = "Compilation " + "Townway V2.5.8".replace("$", "") + "\nCopyright 2013 Northwind Inc. USA\nAll right reserved - info@northwind.example";
            currentAppNameIdRes = "R.string.citylife_app_name";
        } else if (SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_03")) {
            currentLogoIdRes = "R.drawable.huipincheng_app_logo";
            show = "Compilation " + "Brightmart V2.5.8".replace("$", "") + "\nCopyright 2013 Northwind Inc. USA\nAll right reserved - info@northwind.example";
            currentAppNameIdRes = "R.string.huipincheng_app_name";
        } else if (SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_04")) {
            currentLogoIdRes = "R.drawable.scanner_app_logo";
            show = "Compilation " + "Scanner V2.5.8".replace("$", "") + "\nCopyright 2013 Northwind Inc. USA\nAll right reserved - info@northwind.example";
            currentAppNameIdRes = "R.string.scanner_app_name";
        } else if (SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_05")) {
            currentLogoIdRes = "R.drawable.tsuna_app_logo";
            show = "Compilation " + "Kelpo V2.5.8".replace("$", "") + "\nCopyright 2013 Northwind Inc. USA\nAll right reserved - info@northwind.example";
            currentAppNameIdRes = "R.string.tsuna_app_name";
        } else if (SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_06")) {
            currentLogoIdRes = "R.drawable.weidao_app_logo";
            // Unlike most branches, this text has no "Compilation " prefix and ends with its own
            // second and third lines.
            show = "Savora V2.5.8".replace("$", "") + "\n精品购物指南\nPower by Northwind";
            currentAppNameIdRes = "R.string.weidao_app_name";
        } else if (SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_07")) {
            currentLogoIdRes = "R.drawable.weibizhi_app_logo";
            show = "Compilation " + "Coinleaf V2.5.8".replace("$", "") + "\nCopyright 2013 Northwind Inc. USA\nAll right reserved - info@northwind.example";
            currentAppNameIdRes = "R.string.weibizhi_app_name";
        } else if (SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_08")) {
            currentLogoIdRes = "R.drawable.weitie_app_logo";
            show = "Compilation " + "Postwell V2.5.8".replace("$", "") + "\nCopyright 2013 Northwind Inc. USA\nAll right reserved - info@northwind.example";
            currentAppNameIdRes = "R.string.weitie_app_name";
        } else if (SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_09")) {
            currentLogoIdRes = "R.drawable.fanqieyigou_app_logo";
            show = "Compilation " + "Redberry V2.5.8".replace("$", "") + "\nRedberry\nPower by Northwind";
            currentAppNameIdRes = "R.string.fanqieyigou_app_name";
        } else if (SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_10")) {
            // Here the app-name resource must be set before show, because the text is built by
            // resolving that name through ResourceIds.getId and MousekeTools.getTextFromResId.
            // Swapping the two statements would look up the value left by an earlier call, or null
            // on the first call.
            currentLogoIdRes = "R.drawable.guojiaxincailiao_app_logo";
            currentAppNameIdRes = "R.string.guojiaxincailiao_app_name";
            show = "Compilation " + "Newmatter V2.5.8".replace("$", "") + "\n" + MousekeTools.getTextFromResId(context, ResourceIds.getId(currentAppNameIdRes)) + "\nPower by Northwind";
        } else if (SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_11")) {
            currentLogoIdRes = "R.drawable.toubiaobao_app_logo";
            show = "Compilation " + "Bidbox V2.5.8".replace("$", "") + "\nBidbox公开版\nPower by Northwind";
            currentAppNameIdRes = "R.string.toubiaobao_app_name";
        } else if (SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_12")) {
            currentLogoIdRes = "R.drawable.zhongdamen_app_logo";
            show = "Compilation " + "Grandgate V2.5.8".replace("$", "") + "\nGrandgate\nPower by Northwind";
            currentAppNameIdRes = "R.string.zhongdamen_app_name";
        } else if (SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_13")) {
            currentLogoIdRes = "R.drawable.yingshilieshou_app_logo";
            show = "Compilation " + "Reelhunt V2.5.8".replace("$", "") + "\nReelhunt\nPower by Northwind";
            currentAppNameIdRes = "R.string.yingshilieshou_app_name";
        } else if (SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_14")) {
            currentLogoIdRes = "R.drawable.zhihedianlan_app_logo";
            show = "Compilation " + "Corewire V2.5.8".replace("$", "") + "\nCorewire\nPower by Northwind";
            currentAppNameIdRes = "R.string.zhihedianlan_app_name";
        } else if (SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_15")) {
            currentLogoIdRes = "R.drawable.kongshenghuo_app_logo";
            show = "Compilation " + "Handylife V2.5.8".replace("$", "") + "\nHandylife\nPower by Northwind";
            currentAppNameIdRes = "R.string.kongshenghuo_app_name";
        } else if (SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_16")) {
            currentLogoIdRes = "R.drawable.lingdongshuizu_app_logo";
            show = "Compilation " + "Aquaflow V2.5.8".replace("$", "") + "\nAquaflow\nPower by Northwind";
            currentAppNameIdRes = "R.string.lingdongshuizu_app_name";
        } else if (SpotLiveEngine.SecretKey.equals("APP_KEY_PLACEHOLDER_17")) {
            currentLogoIdRes = "R.drawable.lehongyangche_app_logo";
            show = "Compilation " + "Motorcove V2.5.8".replace("$", "") + "\nMotorcove\nPower by Northwind";
            currentAppNameIdRes = "R.string.lehongyangche_app_name";
        } else if (CurrentApp.currentAppIsShunfengche()) {
            currentLogoIdRes = "R.drawable.shunfengche_app_logo";
            show = "Compilation " + "Swiftride V2.5.8".replace("$", "") + "\nSwiftride\nPower by Northwind";
            currentAppNameIdRes = "R.string.shunfengche_app_name";

        } else if (CurrentApp.currentAppIsBihuashijie()) {

            currentLogoIdRes = "R.drawable.bihuashijie_app_logo";
            show = "Compilation " + "Muralia V2.5.8".replace("$", "") + "\nMuralia\nPower by Northwind";
            currentAppNameIdRes = "R.string.bihuashijie_app_name";

        } else if (CurrentApp.currentAppIsDeyiruye()) {

            currentLogoIdRes = "R.drawable.deyiruye_app_logo";
            show = "Compilation " + "Dairyvale V2.5.8".replace("$", "") + "\nDairyvale\nPower by Northwind";
            currentAppNameIdRes = "R.string.deyiruye_app_name";

        } else if (CurrentApp.currentAppIsyourongbao()) {

            currentLogoIdRes = "R.drawable.yourongbao_app_logo";
            show = "Compilation " + "Fundnest V2.5.8".replace("$", "") + "\nFundnest\nPower by Northwind";
            currentAppNameIdRes = "R.string.yourongbao_app_name";

        } else if (CurrentApp.currentAppIsYuanfang()) {

            currentLogoIdRes = "R.drawable.qingchunyuanfang_app_logo";
            show = "Compilation " + "Youngsquare V2.5.8".replace("$", "") + "\nYoungsquare\nPower by Northwind";
            currentAppNameIdRes = "R.string.qingchunyuanfang_app_name";

        } else if (CurrentApp.currentAppIsChikuang()) {

            currentLogoIdRes = "R.drawable.chikuang_app_logo";
            show = "Compilation " + "Gladcart V2.5.8".replace("$", "") + "\nGladcart\nPower by Northwind";
            currentAppNameIdRes = "R.string.chikuang_app_name";

        } else if (CurrentApp.currentAppIsAizaizhe()) {

            currentLogoIdRes = "R.drawable.aizaizhe_app_logo";
            show = "Compilation " + "Lovehere V2.5.8".replace("$", "") + "\nLovehere\nPower by Northwind";
            currentAppNameIdRes = "R.string.aizaizhe_app_name";

        } else if (CurrentApp.currentAppIsWuliushijie()) {

            currentLogoIdRes = "R.drawable.wuliushijie_logo_in_about";
            show = "Compilation " + "Cargosphere V2.5.8".replace("$", "") + "\nCargosphere\nPower by Northwind";
            currentAppNameIdRes = "R.string.wuliushijie_app_name";

        } else if (CurrentApp.currentAppIsXiaoxiongyang()) {

            currentLogoIdRes = "R.drawable.xiaoxiongyang_app_logo";
            show = "Compilation " + "Cubstyle V2.5.8".replace("$", "") + "\nCubstyle\nPower by Northwind";
            currentAppNameIdRes = "R.string.xiaoxiongyang_app_name";

        } else if (CurrentApp.currentAppIsMiaomu()) {

            currentLogoIdRes = "R.drawable.miaomu_app_logo";
            show = "Compilation " + "Sproutlink V2.5.8".replace("$", "") + "\nSproutlink\nPower by Northwind";
            currentAppNameIdRes = "R.string.miaomu_app_name";

        } else if (CurrentApp.currentAppIsQipei()) {

            currentLogoIdRes = "R.drawable.qipei_app_logo";
            show = "Compilation " + "Partspro V2.5.8".replace("$", "") + "\nPartspro\nPower by Northwind";
            currentAppNameIdRes = "R.string.qipei_app_name";

        } else if (CurrentApp.currentAppIsXiongdiGuoye()) {
            // From here on every branch uses the same logo resource name, and only the app-name
            // resource and the text differ.
            currentLogoIdRes = "R.drawable.app_logo";
            // Several branches below share this exact text and differ only in currentAppNameIdRes.
            show = "Sunvale Produce Co., Ltd. 版权所有".replace("$", "") + "\n版本号 2.5.8\nPower by Northwind";
            currentAppNameIdRes = "R.string.yeshixiongdiguoye_app_name";
        } else if (CurrentApp.currentAppIsYinshuangjie()) {
            currentLogoIdRes = "R.drawable.app_logo";
            show = "Sunvale Produce Co., Ltd. 版权所有".replace("$", "") + "\n版本号 2.5.8\nPower by Northwind";
            currentAppNameIdRes = "R.string.yinshuangjiefushi_app_name";
        } else if (CurrentApp.currentAppIsXinlongjiashengxian()) {
            currentLogoIdRes = "R.drawable.app_logo";
            show = "Sunvale Produce Co., Ltd. 版权所有".replace("$", "") + "\n版本号 2.5.8\nPower by Northwind";
            currentAppNameIdRes = "R.string.xinlongjiashengxian_app_name";
        } else if (CurrentApp.currentAppIsHunqingji()) {
            currentLogoIdRes = "R.drawable.app_logo";
            show = "Compilation " + "Weddingtide V2.5.8".replace("$", "") + "\nWeddingtide\nPower by Northwind";
            currentAppNameIdRes = "R.string.hunqingji_app_name";
        } else if (CurrentApp.currentAppIsMeimei()) {
            currentLogoIdRes = "R.drawable.app_logo";
            show = "Compilation " + "Prettybride V2.5.8".replace("$", "") + "\nPrettybride\nPower by Northwind";
            currentAppNameIdRes = "R.string.meimeidejia_app_name";
        } else if (CurrentApp.currentAppIsMingde()) {
            currentLogoIdRes = "R.drawable.app_logo";
            show = "Compilation " + "Brightlearn V2.5.8".replace("$", "") + "\nBrightlearn\nPower by Northwind";
            currentAppNameIdRes = "R.string.mingde_app_name";
        } else if (CurrentApp.currentAppIsFanxishengxian()) {
            currentLogoIdRes = "R.drawable.app_logo";
            show = "Sunvale Produce Co., Ltd. 版权所有".replace("$", "") + "\n版本号 2.5.8\nPower by Northwind";
            currentAppNameIdRes = "R.string.fanxishengxian_app_name";
        } else if (CurrentApp.currentAppIsWenshiguoye()) {
            currentLogoIdRes = "R.drawable.app_logo";
            show = "Sunvale Produce Co., Ltd. 版权所有".replace("$", "") + "\n版本号 2.5.8\nPower by Northwind";
            currentAppNameIdRes = "R.string.wenshiguoye_app_name";
        } else if (CurrentApp.currentAppIsLanzhuanggui() || CurrentApp.currentAppIsLanzhuanggui_booth()) {
            currentLogoIdRes = "R.drawable.app_logo";
            show = "Compilation " + "Lazyshop V2.5.8".replace("$", "") + "\nLazyshop\nPower by Northwind";
            currentAppNameIdRes = "R.string.lanzhanggui_app_name";
        } else if (CurrentApp.currentAppIsSuperMarket()) {
            currentLogoIdRes = "R.drawable.app_logo";
            show = "Compilation " + "Megamart V2.5.8".replace("$", "") + "\nMegamart\nPower by Northwind";
            currentAppNameIdRes = "R.string.chaojichaoshi_app_name";
        } else if (CurrentApp.currentAppIsShangchengshenghuo()) {
            currentLogoIdRes = "R.drawable.app_logo";
            show = "Compilation " + "Finelife V2.5.8".replace("$", "") + "\nFinelife\nPower by Northwind";
            currentAppNameIdRes = "R.string.shangchengshenghuo_app_name";
        } else if (CurrentApp.currentAppIsYuemei()) {
            currentLogoIdRes = "R.drawable.app_logo";
            show = "Compilation " + "Joyglow V2.5.8".replace("$", "") + "\nJoyglow\nPower by Northwind";
            currentAppNameIdRes = "R.string.yuemei_app_name";
        } else if (CurrentApp.currentAppIsChuchengzhuangyuan() || CurrentApp.currentAppIsChuchengzhuangyuan_booth()) {
            currentLogoIdRes = "R.drawable.app_logo";
            show = "Compilation " + "Orangeacre V2.5.8".replace("$", "") + "\nOrangeacre\nPower by Northwind";
            currentAppNameIdRes = "R.string.chuchengzhuangyuan_app_name";
        } else if (CurrentApp.currentAppIsMiaocai()) {
            currentLogoIdRes = "R.drawable.app_logo";
            show = "Compilation " + "Eyecoin V2.5.8".replace("$", "") + "\nEyecoin\nPower by Northwind";
            currentAppNameIdRes = "R.string.miaocai_app_name";
        } else if (CurrentApp.currentAppIsHigpa()) {
            currentLogoIdRes = "R.drawable.app_logo";
            show = "Compilation " + "OKTRA V2.5.8".replace("$", "") + "\nOKTRA\nPower by Northwind";
            currentAppNameIdRes = "R.string.higpa_app_name";
        } else if (CurrentApp.currentAppIsSanjinxing() || CurrentApp.currentAppIsSanjinxing_Driver()) {
            currentLogoIdRes = "R.drawable.app_logo";
            show = "Compilation " + "Goldtrio V2.5.8".replace("$", "")
                    + "\nCopyright 2013 Northwind Inc. USA\nAll right reserved - info@northwind.example";
            currentAppNameIdRes = "R.string.sanjinxing_app_name";
        } else {
            // The nested check gives one more named build; anything else falls to the default
            // below.
            if (CurrentApp.currentAppIsDianmei()) {
                currentLogoIdRes = "R.drawable.app_logo";
                show = "Compilation " + "Pointlife V2.5.8".replace("$", "") + "\nCopyright 2013 Northwind Inc. USA\nAll right reserved - info@northwind.example";
                currentAppNameIdRes = "R.string.dianmeishenghuo_app_name";
            } else {
                // Default values for a build that no key or check recognised.
                currentLogoIdRes = "R.drawable.app_logo";
                show = "Compilation " + "Maplestone V2.5.8".replace("$", "") + "\nCopyright 2013 Northwind Inc. USA\nAll right reserved - info@northwind.example";
                currentAppNameIdRes = "R.string.app_name";
            }

        }

    }

    /**
     * Runs the inherited cleanup, then adds this module's views to the inherited allViewsInLayout
     * list and hands bmp to MousekeTools.recycleBitmap.
     */
    @Override
    public void clearChildMemery() {
        super.clearChildMemery();
        allViewsInLayout.add(layout);
        allViewsInLayout.add(currentAppImg);
        allViewsInLayout.add(txt_about);
        MousekeTools.recycleBitmap(bmp);
    }

    /**
     * Entry point that builds the screen. The transaction argument is not read here.
     */
    @Override
    public void setAndStart(AyTransaction t) {

        // Must run first, because the logo id and the text set below come from the fields this
        // call fills.
        initLogoAndContext();

        // For this one build, the right-hand title button is switched to sharing through an
        // inherited method.
        if (CurrentApp.currentAppIsWuliushijie())
            editRightBtn2Share();
        // Inflated with a null parent, so the layout is attached only by the addView call that
        // follows, using the inherited params.
        layout = (RelativeLayout) View.inflate(context, ResourceIds.getId("R.layout.com_bjrn_spotlive_foundation_activity_about"), null);
        currentLayout.addView(layout, params);

        // The title is read from a string resource, resolved by name like the other resources.
        setTitle(MousekeTools.getTextFromResId(context, ResourceIds.getId("R.string._about_us_")));

        currentAppImg = (ImageView) layout.findViewById(ResourceIds.getId("R.id.current_app_logo"));
        // currentLogoIdRes always holds a name at this point, because every branch of
        // initLogoAndContext sets it.
        currentAppImg.setImageResource(ResourceIds.getId(currentLogoIdRes));


        txt_about = (TextView_Login) layout.findViewById(ResourceIds.getId("R.id.txt_about"));
        // The text is drawn gray with fake bold on the TextView_Login paint.
        txt_about.setTextColor(Color.GRAY);
        txt_about.getPaint().setFakeBoldText(true);
        // When DalratorConfSetting.map_state is 0, a period is appended to the text. For example,
        // a text ending "...reserved - info@..." then ends with an extra ".". This changes only
        // this call's text, since the next initLogoAndContext call reassigns show.
        if (DalratorConfSetting.map_state == 0) {
            show += ".";
        }

        // The final text goes into the view only after any suffix has been added.
        txt_about.setText(show);

    }

    final void connect(String s) {
    }



    /**
     * Builds a JSON request task for the address in DalratorConfSetting.CR_rongyun_token and
     * reacts to its result in a callback.
     */
    private void getRongyunToken() {
        Task_Body_JsonEntity task = new Task_Body_JsonEntity(context);
        task.setRequestUrl(DalratorConfSetting.CR_rongyun_token, null);
        // The callback does nothing on a null result or on any status other than the exact string
        // "200 OK".
        task.setResponseListener(new AyCallBack() {
            @Override
            public void call(Object result) {
                if (result != null) {
                    if("200 OK".equals(((ResultEntity) result).status)){
                        // The reply content is parsed as a JSON object with fastjson, and its
                        // "rongyunToken" field is read.
                        JSONObject object = JSONObject.parseObject(((ResultEntity)result).content);
                        // The token is stored in a static field of FriendModule so that other
                        // modules can read it after this call.
                        FriendModule.rongyuncloudToken = object.getString("rongyunToken");
                        // The connection is made with the stored token before the
                        // MessageInterfacer singleton is started. The order follows the order of
                        // these calls.
                        MousekeTools.connect(FriendModule.rongyuncloudToken);
                        MessageInterfacer.getInstence().start();
                        System.out.println("Aytag connenct");
                    }
                }
            }
        });
        // The task is submitted through executeFirst under the inherited taskTag, and the result
        // arrives later in the callback above.
        task.executeFirst(taskTag);
    }



}
