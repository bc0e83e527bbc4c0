package com.dalrator.sdk.ui.module.base;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.myapp.AppRefresher;
import com.dalrator.sdk.adapter.DalratorLoginAdapter;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.pay.ShoppingCatButton;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.tools.AyLog;
import com.dalrator.sdk.ui.module.task.BaseTask;
import com.dalrator.sdk.ui.stage.LoginUiActivity;
import com.dalrator.sdk.ui.stage.PoiSearchActivity;
import com.dalrator.sdk.ui.view.AyButton;
import com.dalrator.sdk.ui.view.AyEditText;
import com.dalrator.sdk.ui.view.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of every screen ("module"): a title bar over the module's content. The stage builds a module
 * with its (Context) constructor, then calls setAndStart and the lifecycle hooks.
 */
public class SpotliveModule extends FrameLayout {

    /** Empties the login form once a login or registration went through (TelLoginTask). */
    public interface ClearSmsLoginUiListener {
        void clear();
    }

    /** Hears a search field's text (AyEditText); modules write it unqualified. */
    public interface AyEditTextChangeListener extends AyEditText.AyEditTextChangeListener {
    }

    /** A pull-to-refresh listener, as modules write it. */
    public interface RefreshListener extends RefreshListView.OnRefreshListener {
    }

    /** A load-more listener, as modules write it. */
    public interface LoadMoreLinstener extends RefreshListView.OnLoadMoreListener {
    }

    private static int lastTaskTag;

    protected Context context;
    protected AyTransaction transaction;
    protected Item item;
    /** The parent of the items a module shows; image URLs take it (the modules here leave it unset). */
    protected Item parentItem;
    protected int taskTag;
    protected ViewGroup currentLayout;
    /** A scrolling page in currentLayout, for content taller than the screen (showSlidelayout). */
    protected ViewGroup hasSlideCurrentLayout;
    /** Text size of the module's texts, in sp. */
    protected int currentTxtSize;
    protected ViewGroup.LayoutParams params;
    protected ImageView title_qrcode;
    protected AyButton title_right_btn;
    /** The module's list, built by the modules that show one. */
    protected RefreshListView listView;
    protected List allViewsInLayout = new ArrayList();

    private final LinearLayout moduleLayout;
    private final TextView titleView;
    private final ImageView backView;
    private View loginLayout;
    private RelativeLayout titleLayout;
    private TextView nodataView;
    private final FrameLayout contentFrame;

    public SpotliveModule(Context context) {
        super(context);
        this.context = context;
        taskTag = ++lastTaskTag;

        moduleLayout = new LinearLayout(context);
        moduleLayout.setOrientation(LinearLayout.VERTICAL);
        addView(moduleLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleLayout = new RelativeLayout(context);
        titleLayout.setBackgroundColor(ThemeColors.getTitleBackgroundColor());
        int titleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                getResources().getDisplayMetrics());
        moduleLayout.addView(titleLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, titleHeight));

        backView = new ImageView(context);
        backView.setImageResource(ResourceIds.getId("R.drawable.back_icon"));
        backView.setVisibility(GONE);
        RelativeLayout.LayoutParams left = new RelativeLayout.LayoutParams(titleHeight, titleHeight);
        left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        titleLayout.addView(backView, left);

        titleView = new TextView(context);
        titleView.setTextColor(ThemeColors.white);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams center = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        center.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleLayout.addView(titleView, center);

        title_qrcode = new ImageView(context);
        title_qrcode.setVisibility(GONE);
        RelativeLayout.LayoutParams right = new RelativeLayout.LayoutParams(titleHeight, titleHeight);
        right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleLayout.addView(title_qrcode, right);

        title_right_btn = new AyButton(context);
        title_right_btn.setVisibility(GONE);
        RelativeLayout.LayoutParams rightBtn = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        rightBtn.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleLayout.addView(title_right_btn, rightBtn);

        // the cart button (R.id.title_cat), shown by the modules that sell
        ShoppingCatButton cat = new ShoppingCatButton(context);
        cat.setId(ResourceIds.getId("R.id.title_cat"));
        cat.setVisibility(GONE);
        titleLayout.addView(cat);

        // The content stacks its views from the top; the no-data text lies over it.
        contentFrame = new FrameLayout(context);
        moduleLayout.addView(contentFrame, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        currentLayout = content;
        contentFrame.addView(currentLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        params = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        currentTxtSize = (int) MousekeTools.getRightSize(16, 14, 18);
    }

    /** Entry point after construction. */
    public void setAndStart(AyTransaction transaction) {
        this.transaction = transaction;
        item = MousekeTools.getItemWithTransaction(transaction);
    }

    /** The module is on screen again. */
    public void spotliveOnResume() {
        AppRefresher.setCurrent(AppRefresher.getActivityRef().get(), this);
    }

    /** The module is off screen (its stage paused); a module holding a map pauses it. */
    public void spotliveOnPause() {
        AyLog.d(getClass().getSimpleName(), "paused");
    }

    /** Cancels the module's running tasks; subclasses then add their views to allViewsInLayout. */
    public void clearChildMemery() {
        BaseTask.cancelTasks(taskTag);
    }

    /** Releases the views collected in allViewsInLayout. */
    public void ayRecycle() {
        for (Object view : allViewsInLayout) {
            MousekeTools.unbindDrawables((View) view);
        }
        allViewsInLayout.clear();
        currentLayout.removeAllViews();
    }

    /** Shows the text as the module's scrolling page. */
    protected void showTextPage(CharSequence text) {
        TextView page = new TextView(context);
        page.setText(text);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        page.setPadding(padding, padding, padding, padding);
        ScrollView scroll = new ScrollView(context);
        scroll.addView(page);
        currentLayout.addView(scroll, params);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    /** Opens the module of the given id (a number) on a stage of its own. */
    public void displayNextLevel(Item parentItem, AyTransaction transaction, String moduleId, String title,
                                 String options) {
        MousekeTools.displayNextUi(parentItem, transaction, Integer.parseInt(moduleId), title, options,
                SpotLiveEngine.userInfo, context);
    }

    /** The city of the last location fix (PoiSearchActivity.currentCityName), "" before any. */
    public static String getLazyBossLastCity(Context context) {
        return PoiSearchActivity.currentCityName == null ? "" : PoiSearchActivity.currentCityName;
    }

    /** The view with the given id inside parent. */
    public View findViewById(View parent, int id) {
        return parent.findViewById(id);
    }

    /** The module shows no title bar (a home tab that needs none). */
    public void hideTitle() {
        titleLayout.setVisibility(GONE);
    }

    /** Shows the back button of the title bar. */
    public void showBack(OnClickListener listener) {
        backView.setVisibility(VISIBLE);
        backView.setOnClickListener(listener);
    }

    /** Turns the right title button into a share button for the module's item. */
    public void editRightBtn2Share() {
        title_right_btn.setText("分享");
        title_right_btn.setVisibility(VISIBLE);
        title_right_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClassName(context, "com.dalrator.sdk.ui.stage.ayshare.AyShareActivity");
                if (transaction != null) {
                    intent.putExtra("share_itemId", transaction.getTransactionId() + "");
                    intent.putExtra("share_parentId", transaction.getParentId() + "");
                }
                context.startActivity(intent);
            }
        });
    }

    /** The module's root layout: its title bar over its content. */
    public View getModuleLayout() {
        return moduleLayout;
    }

    /** Covers the module's content with an offer to log in; its button opens the login screen. */
    public void showLoginUi() {
        if (loginLayout == null) {
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            layout.setBackgroundColor(ThemeColors.white);
            layout.setClickable(true);
            TextView text = new TextView(context);
            text.setText(ResourceIds.getId("R.string._login_first_"));
            layout.addView(text);
            AyButton login = new AyButton(context);
            login.setText(ResourceIds.getId("R.string._login_"));
            login.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    DalratorLoginAdapter.ayModuleUpdateInterface = SpotliveModule.this;
                    LoginUiActivity.needLoginFromLoginActivity(context);
                }
            });
            layout.addView(login);
            LayoutParams below = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            below.topMargin = DalratorConfSetting.title_height;
            addView(layout, below);
            loginLayout = layout;
        }
        loginLayout.setVisibility(VISIBLE);
    }

    public void hideLoginUi() {
        if (loginLayout != null) {
            loginLayout.setVisibility(GONE);
        }
    }

    /** The login this module waited for went through; subclasses then start what needed it. */
    public void loginSuccess() {
        hideLoginUi();
    }

    /** Shows the scrolling page hasSlideCurrentLayout, making it the first time. */
    public void showSlidelayout() {
        if (hasSlideCurrentLayout == null) {
            hasSlideCurrentLayout = new ScrollView(context);
            currentLayout.addView(hasSlideCurrentLayout, params);
        }
        hasSlideCurrentLayout.setVisibility(VISIBLE);
    }

    /** What the module shows changed: the no-data text goes, the list redraws its rows; subclasses reload. */
    public void updateList() {
        hideNodataLayout();
        if (listView != null) {
            listView.invalidateViews();
        }
    }

    /**
     * A picture path (taken or picked) or a picker's text came back to the module; the modules that
     * ask for one take it.
     */
    public void sendInitImageMessage(String imagePath) {
        AyLog.d(getClass().getSimpleName(), "picked: " + imagePath);
    }

    /** A cropped picture's path came back to the module; the modules that crop take it. */
    public void sendCropImageMessage(String imagePath) {
        AyLog.d(getClass().getSimpleName(), "cropped: " + imagePath);
    }

    /** Covers the module's content with the no-data text (setNodataDesc). */
    public void showNodataLayout() {
        nodataView().setVisibility(VISIBLE);
        nodataView.bringToFront();
    }

    public void hideNodataLayout() {
        if (nodataView != null) {
            nodataView.setVisibility(GONE);
        }
    }

    /** The text the no-data layout shows. */
    public void setNodataDesc(String desc) {
        nodataView().setText(desc);
    }

    private TextView nodataView() {
        if (nodataView == null) {
            nodataView = new TextView(context);
            nodataView.setGravity(Gravity.CENTER);
            nodataView.setTextColor(ThemeColors.gray);
            nodataView.setBackgroundColor(ThemeColors.white);
            nodataView.setVisibility(GONE);
            contentFrame.addView(nodataView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return nodataView;
    }
}
