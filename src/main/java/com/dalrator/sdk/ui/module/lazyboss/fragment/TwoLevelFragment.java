/*
 * Shows a left column of second-level category names in a scroll view and, beside it, the product
 * list of the selected category in a TwoLevelChildFragment. The category list and cart listener
 * must be set before onCreate, which builds everything. init computes sizes, initMainLayout
 * inflates the layout and fills the column, and initPager adds the child fragment for the first
 * category. A tapped entry's view id is its index, so the same number drives the highlight, the
 * new child fragment and the scroll that brings the entry towards the middle of the column.
 */
package com.dalrator.sdk.ui.module.lazyboss.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.ResourceIds;
import com.dalrator.sdk.pay.ShoppingCatButton;
import com.dalrator.sdk.tools.AvoidDoubleClick;
import com.dalrator.sdk.ui.module.lazyboss.LazyBossProductFragment;
import com.dalrator.sdk.ui.stage.SpotliveTabBarRootActivity;

import java.util.List;

public class TwoLevelFragment extends Fragment {
    private RelativeLayout mainLayout;
    private ScrollView scrollView;
    
    
    /**
     * catSize, catP, catPad and toolsWidth are set in init and used by initMainLayout to size and
     * place the cart button.
     */
    int catSize;
    RelativeLayout.LayoutParams catP;
    int catPad;
    int toolsWidth;
    
    private LazyBossProductFragment.LazyBossShoppingCatListener
            shoppingCatListener;
    
    private ShoppingCatButton shopCat;
    
    private TextView[] toolsTextViews;
    
    /**
     * The view id was set to the entry's index, so one number picks the highlighted text, the
     * category and the entry to scroll to.
     */
    private View.OnClickListener toolsItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (AvoidDoubleClick.clickAble()) {
                changeTextColor(view.getId());
                // Each tap builds a new child fragment for the category and replaces whatever the
                // container holds.
                manager.beginTransaction().replace(ResourceIds.getId("R.id.jdshop_fl_container"),
                        getFragment(view.getId())).commit();
                currentFragment.setShoppingCatListener(shoppingCatListener);
                changeTextLocation(view.getId());
            }
        }
    };
    
    private View[] views;
    
    /**
     * which is an index into toolsTextViews and must be below its length; every other entry is
     * reset to the unselected look.
     */
    final void changeTextColor(int which) {
        for (int i = 0; i < toolsTextViews.length; i++) {
            if (i != which) {
                toolsTextViews[i].setTextColor(ThemeColors.slateGray);
                toolsTextViews[i]
                        .setBackgroundResource(ResourceIds
                                .getId("R.drawable.quick_left_unselect"));
            }
        }
        toolsTextViews[which].setBackgroundResource(ResourceIds
                .getId("R.drawable.quick_left_select"));
        toolsTextViews[which].setTextColor(ThemeColors.brickRed);
    }
    
    /**
     * Scrolls so the entry's centre sits at the column's middle: scrollY = itemTop - (middle -
     * height / 2). For example, top 600, height 100 and column height 800 give 600 - (400 - 50) =
     * 250.
     */
    final void changeTextLocation(int viewId) {
        int itemTop = views[viewId].getTop();
        int itemHeight = getViewheight(views[viewId]);
        int scrollY = getScrollViewMiddle() - itemHeight / 2;
        scrollY = itemTop - scrollY;
        scrollView.smoothScrollTo(0, scrollY);
    }
    
    /**
     * Items are cast to LazyBossCate_Level_2, and their order matches the indices of views and
     * toolsTextViews.
     */
    List level2List;
    
    FragmentManager manager;
    
    TwoLevelChildFragment currentFragment;
    
    /**
     * Passes the item's id as the "categoryId" string along with the cart listener and cart
     * button; the result is null when the list is null or empty.
     */
    final TwoLevelChildFragment getFragment(int viewId) {
        TwoLevelChildFragment jdShop = null;
        if (null != level2List && level2List.size() != 0) {
            jdShop = new TwoLevelChildFragment();
            Bundle bundle = new Bundle();
            bundle.putString("categoryId", ""
                    + ((LazyBossCate_Level_2) level2List.get(viewId)).id);
            jdShop.setArguments(bundle);
            jdShop.setShoppingCatListener(shoppingCatListener);
            jdShop.setShoppingCatView(shopCat);
        }
        return jdShop;
    }
    
    private int scrollViewHeight = 0;
    private int scrollViewMiddle = 0;
    
    /**
     * The value is kept only once non-zero, so before layout, when the height is 0, it is computed
     * again.
     */
    private int getScrollViewMiddle() {
        if (scrollViewMiddle == 0) {
            scrollViewMiddle = getScrollViewheight() / 2;
        }
        return scrollViewMiddle;
    }
    
    /**
     * Cached only once non-zero, like scrollViewMiddle.
     */
    private int getScrollViewheight() {
        if (scrollViewHeight == 0) {
            scrollViewHeight = scrollView.getBottom() - scrollView.getTop();
        }
        return scrollViewHeight;
    }
    
    private int getViewheight(View view) {
        return view.getBottom() - view.getTop();
    }
    
    /**
     * The cart is a seventh of the screen wide and the column a quarter, and catPad centres the
     * cart in the column; for example, 1080 gives 154, 270 and a pad of 58.
     */
    private void init() {
        catSize = SpotliveTabBarRootActivity.getScreenWidth() / 7;
        catP = new RelativeLayout.LayoutParams(catSize, catSize);
        
        toolsWidth = SpotliveTabBarRootActivity.getScreenWidth() / 4;
        catPad = (toolsWidth - catSize) / 2;
    }
    
    private void initMainLayout() {
        
        mainLayout = (RelativeLayout) View.inflate(getActivity(),
                ResourceIds.getId("R.layout.jdshop"), null);
        
        scrollView = (ScrollView) mainLayout
                .findViewById(ResourceIds.getId("R.id.jdshop_tools_scrlllview"));
        scrollView.setBackgroundResource(ResourceIds
                .getId("R.drawable.quick_left_unselect"));
        
        shopCat = (ShoppingCatButton) mainLayout.findViewById(ResourceIds
                .getId("R.id.jdshop_cat"));
        // The cart button starts hidden; its size and place below are set even so.
        shopCat.setVisibility(View.GONE);
        
        catP.setMargins(catPad, catPad, catPad, catPad);
        // Pins the cart button to the bottom of the main layout.
        catP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        shopCat.setLayoutParams(catP);
        
        shopCat.setShoppingCatImage(ResourceIds.getId("R.drawable.jdshop_cat_icon"));
        showToolsView();
    }
    
    /**
     * Uses the child fragment manager, so the product list lives inside this fragment; when
     * getFragment returns null nothing is added.
     */
    private void initPager() {
        manager = getChildFragmentManager();
        currentFragment = getFragment(currentItem);
        if (null != currentFragment)
            manager.beginTransaction().add(
                    ResourceIds.getId("R.id.jdshop_fl_container"),
                    currentFragment).commit();
    }
    
    private void showToolsView() {
        LinearLayout toolsLinearLayout = (LinearLayout) mainLayout
                .findViewById(ResourceIds.getId("R.id.jdshop_tools"));
        int count = level2List.size();
        // This local matches the toolsWidth field, so the column is a quarter of the screen wide.
        int toolsWidth = SpotliveTabBarRootActivity.getScreenWidth() / 4;
        toolsLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(
                toolsWidth, FrameLayout.LayoutParams.MATCH_PARENT));
        toolsLinearLayout.setBackgroundColor(ThemeColors.lightGray);
        toolsTextViews = new TextView[count];
        views = new View[count];
        for (int i = 0; i < count; ++i) {
            LazyBossCate_Level_2 categorry = (LazyBossCate_Level_2) level2List
                    .get(i);
            View view = View.inflate(getActivity(),
                    ResourceIds.getId("R.layout.jdshop_leftlist"), null);
            // The index doubles as the view id that the click listener reads back.
            view.setId(i);
            view.setOnClickListener(toolsItemListener);
            TextView showText = (TextView) view
                    .findViewById(ResourceIds.getId("R.id.jdshop_leftlist_text"));
            // Long category names stay on one line and end in an ellipsis.
            showText.setSingleLine();
            showText.setEllipsize(TextUtils.TruncateAt.END);
            showText.setText(categorry.cateLevel_2);
            toolsLinearLayout.addView(view);
            toolsTextViews[i] = showText;
            views[i] = view;
        }
        // Highlights entry 0, the same entry initPager loads through currentItem.
        changeTextColor(0);
    }
    
    /**
     * Must be set before onCreate, which reads its size and items.
     */
    public void setCateLevel2List(List list) {
        this.level2List = list;
    }
    
    public void
            setShoppingCatListener(LazyBossProductFragment.LazyBossShoppingCatListener listener) {
        // Every child fragment made by getFragment receives this listener.
        this.shoppingCatListener = listener;
    }
    
    /**
     * Only picks the first category loaded; clicks do not change it.
     */
    int currentItem = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must come first, since initMainLayout uses catP and catPad, and initMainLayout must
        // come before initPager, since getFragment hands over shopCat.
        init();
        initMainLayout();
        initPager();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Returns the layout built in onCreate.
        return mainLayout;
    }
}
