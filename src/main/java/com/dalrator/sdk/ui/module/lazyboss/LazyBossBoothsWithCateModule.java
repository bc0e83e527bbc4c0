/*
 * Builds the booth-by-kind tab once the kinds catalogue is at hand: if it is already loaded the
 * pages are made at once, else after MMKindPicker loads it. Each kind becomes one
 * BoothListFragment page, keyed by its position and given the kind name, and a ViewPager with a
 * tab strip shows them.
 */
package com.dalrator.sdk.ui.module.lazyboss;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.lazyboss.fragment.BoothListFragment;
import com.dalrator.sdk.ui.module.lazyboss.fragment.LazyBossFragmentPagerAdapter;
import com.dalrator.sdk.ui.module.miaomu.MMKindPicker;
import com.dalrator.sdk.ui.module.miaomu.MM_Kind;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Booths by kind (a home tab): one page of booths (BoothListFragment) per kind name of the kinds
 * catalogue (MM_Kind.mmkinds, loaded from the server when the app has none yet), the kind names
 * on a strip above the pages.
 */
public class LazyBossBoothsWithCateModule extends SpotliveModule {

    /** The booths each page shows, by the page's key (its position); a new module starts empty. */
    public static Map<String, List> cacheMerchants;

    public LazyBossBoothsWithCateModule(Context context) {
        super(context);
        // Made anew by each constructor, so creating this module drops what any earlier one
        // cached.
        cacheMerchants = new HashMap<String, List>();
    }

    @Override
    public void setAndStart(AyTransaction transaction) {
        super.setAndStart(transaction);
        if (MM_Kind.mmkinds != null && !MM_Kind.mmkinds.isEmpty()) {
            showKinds();
        } else {
            MMKindPicker.loadCatalogue(context, new Runnable() {
                @Override
                public void run() {
                    showKinds();
                }
            });
        }
    }

    private void showKinds() {
        // The one list both the pages and their titles come from, so title i always names page i's
        // kind.
        final List kinds = MM_Kind.mmkinds;
        List pages = new ArrayList();
        for (int i = 0; i < kinds.size(); i++) {
            Bundle args = new Bundle();
            // The position is the page's key, the same key cacheMerchants uses.
            args.putLong("fragment_transactionId", i);
            args.putString("option7", ((MM_Kind) kinds.get(i)).kindName);
            BoothListFragment page = new BoothListFragment();
            page.setArguments(args);
            pages.add(page);
        }
        ViewPager pager = new ViewPager(context);
        // A FragmentPagerAdapter needs its ViewPager to have an id, as it names and finds its
        // fragments by it.
        pager.setId(View.generateViewId());
        ViewPager.LayoutParams top = new ViewPager.LayoutParams();
        top.width = ViewGroup.LayoutParams.MATCH_PARENT;
        top.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        top.gravity = Gravity.TOP;
        // Added as a child with top gravity, the tab strip sits above the pages and shows
        // getPageTitle.
        pager.addView(new PagerTabStrip(context), top);
        pager.setAdapter(new LazyBossFragmentPagerAdapter(
                ((FragmentActivity) context).getSupportFragmentManager(), pages) {
            @Override
            public CharSequence getPageTitle(int position) {
                return ((MM_Kind) kinds.get(position)).kindName;
            }
        });
        currentLayout.addView(pager, params);
    }
}
