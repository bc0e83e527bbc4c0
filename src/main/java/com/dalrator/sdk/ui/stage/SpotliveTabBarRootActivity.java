/*
 * Hosts modules in one of two modes chosen by the intent. With a MODULE_ID extra it builds that
 * single module with a back button that finishes the activity, and starts it with the title and
 * transaction from the extras. Without one it builds a tab bar from the home items stored under
 * HomePageId and builds each tab's module on its first selection. start makes the module
 * currentModule, so lifecycle callbacks, picture results and shakes all go to the module on
 * screen, and the modules list keeps every built module for onDestroy to recycle.
 */
package com.dalrator.sdk.ui.stage;

import android.arch.lifecycle.Lifecycle;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.myapp.AppRefresher;
import com.dalrator.sdk.engine.SpotLiveEngine;
import com.dalrator.sdk.engine.UiModuleIds;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ormdb.entities.CoreData.ItemDao;
import com.dalrator.sdk.settings.DalratorConfSetting;
import com.dalrator.sdk.ui.module.YaoyiyaoModule;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.dazibao.DazibaoModule;
import com.dalrator.sdk.ui.module.miaomu.MMKindPicker;
import com.dalrator.sdk.ui.module.miaomu.MM_Kind;
import com.dalrator.sdk.ui.stage.base.DalratorActivity;
import com.dalrator.sdk.ui.stage.camera.DalratorCamera;
import com.dalrator.sdk.ui.view.cropper.CropImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The launcher and the stage of every module. Started plainly it shows one tab per home item;
 * started with a module id it shows that one module with its title bar and a back button. It hands
 * the pictures its modules ask for (DazibaoModule's request codes) to the module on screen, and
 * loads the kinds catalogue (MMKindPicker) while the app has none. While resumed it listens to the
 * accelerometer: a shake goes to the shake page (YaoyiyaoModule) when that is on screen.
 */
public class SpotliveTabBarRootActivity extends DalratorActivity {

    /**
     * Intent extra keys read in onCreate: the module id (0 or absent means home mode), its title
     * and its AyTransaction.
     */
    public static final String MODULE_ID = "module_id";
    public static final String MODULE_TITLE = "module_title";
    public static final String TRANSACTION = "transaction";

    /**
     * Screen metrics read by getScreenWidth and getScreenHeight; set by each onCreate, so those
     * need an instance created first.
     */
    public static DisplayMetrics dm;

    /**
     * In home mode index i holds the module of home item i, null until that tab is first chosen;
     * in single-module mode it holds that one module.
     */
    private final List<SpotliveModule> modules = new ArrayList<SpotliveModule>();
    private SpotliveModule currentModule;
    /**
     * Uptime before which another shake is ignored; its initial 0 lets the first shake through.
     */
    private long nextShake;

    /** A reading of more than twice gravity is a shake; one a second at most, so each shake animation can run. */
    private final SensorEventListener shakeListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            float x = event.values[0], y = event.values[1], z = event.values[2];
            long now = SystemClock.uptimeMillis();
            // A shake is an acceleration magnitude above 2 × 9.81 ≈ 19.6 m/s²: a reading (20, 0,
            // 0) passes, while (15, 10, 5) gives about 18.7 and does not; the shake page must also
            // be the current module.
            if (Math.sqrt(x * x + y * y + z * z) > 2 * SensorManager.GRAVITY_EARTH
                    && now >= nextShake && currentModule instanceof YaoyiyaoModule) {
                nextShake = now + 1000;
                ((YaoyiyaoModule) currentModule).yaoyiyao(1);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this precedes
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        dm = getResources().getDisplayMetrics();
        super.onCreate(savedInstanceState);
        // Loaded only while no catalogue is in memory, so later launches reuse it.
        if (MM_Kind.mmkinds == null) {
            MMKindPicker.loadCatalogue(this, null);
        }
        int moduleId = getIntent().getIntExtra(MODULE_ID, 0);
        if (moduleId != 0) {
            SpotliveModule module = UiModuleIds.createModule(moduleId, this);
            module.showBack(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            setContentView(module);
            start(module, getIntent().getStringExtra(MODULE_TITLE),
                    (AyTransaction) getIntent().getSerializableExtra(TRANSACTION));
        } else {
            showHome();
        }
    }

    /**
     * Tabs follow the items' MyOrder ascending; each tab takes an equal share of the bar's width
     * and the stage takes the height the bar leaves.
     */
    private void showHome() {
        final List<Item> homeItems = SpotLiveEngine.itemDao.queryBuilder()
                .where(ItemDao.Properties.ParentId.eq(DalratorConfSetting.HomePageId))
                .orderAsc(ItemDao.Properties.MyOrder).build().list();
        LinearLayout home = new LinearLayout(this);
        home.setOrientation(LinearLayout.VERTICAL);
        final FrameLayout stage = new FrameLayout(this);
        home.addView(stage, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        final LinearLayout tabBar = new LinearLayout(this);
        home.addView(tabBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < homeItems.size(); i++) {
            final int index = i;
            TextView tab = new TextView(this);
            tab.setText(homeItems.get(i).getTitle());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 24, 0, 24);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(homeItems, index, stage, tabBar);
                }
            });
            tabBar.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            // The placeholder keeps the indexes of modules aligned with the tabs.
            modules.add(null);
        }
        setContentView(home);
        // With no home items the stage stays empty and no module becomes current.
        if (!homeItems.isEmpty()) {
            selectTab(homeItems, 0, stage, tabBar);
        }
    }

    /** Shows the module of the chosen home item, building it the first time. */
    private void selectTab(List<Item> homeItems, int index, FrameLayout stage, LinearLayout tabBar) {
        // Highlights the chosen tab in the title colour and greys the others.
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            ((TextView) tabBar.getChildAt(i)).setTextColor(i == index
                    ? ThemeColors.getTitleBackgroundColor() : ThemeColors.gray);
        }
        // The previous module is only hidden, keeping its views and state for when its tab is
        // chosen again.
        if (currentModule != null) {
            currentModule.setVisibility(View.GONE);
        }
        SpotliveModule module = modules.get(index);
        if (module == null) {
            Item item = homeItems.get(index);
            // The item's type picks the module id; the transaction hands the item's ids and types
            // to the module.
            module = UiModuleIds.createModule(UiModuleIds.moduleIdOfType(item.getType()), this);
            modules.set(index, module);
            stage.addView(module);
            start(module, item.getTitle(), new AyTransaction(item.getItemId(), item.getType(),
                    item.getParentId(), item.getParentType(), item.getExpandItemId()));
            // a tab built while the stage is on screen gets the resume it would have had
            if (getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED)) {
                // During onCreate the state is below RESUMED, so the first tab is resumed by
                // onResume instead.
                module.spotliveOnResume();
            }
        } else {
            // A module built earlier is shown again and resumed; unlike a new one it is not
            // restarted with its transaction.
            module.setVisibility(View.VISIBLE);
            currentModule = module;
            module.spotliveOnResume();
        }
    }

    /**
     * Makes the module current, registers it with AppRefresher and starts it with its transaction;
     * a null title is shown as empty.
     */
    private void start(SpotliveModule module, String title, AyTransaction transaction) {
        // In home mode selectTab has already stored the module, so this only appends the one
        // module of single-module mode.
        if (modules.indexOf(module) < 0) {
            modules.add(module);
        }
        currentModule = module;
        AppRefresher.setCurrent(this, module);
        module.setTitle(title == null ? "" : title);
        module.setAndStart(transaction);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume and removed in onPause, so the accelerometer is read only
        // while the screen is in front.
        SensorManager sensors = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensors.registerListener(shakeListener, sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_UI);
        // The module on screen is registered with AppRefresher again and resumed.
        if (currentModule != null) {
            AppRefresher.setCurrent(this, currentModule);
            currentModule.spotliveOnResume();
        }
    }

    /** A taken or picked picture goes to sendInitImageMessage, a cropped one to sendCropImageMessage. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, an empty result or no module on screen drops the result.
        if (resultCode != RESULT_OK || data == null || currentModule == null) {
            return;
        }
        if (requestCode == DazibaoModule.RESULT_TAKE_PHOTO) {
            currentModule.sendInitImageMessage(data.getStringExtra(DalratorCamera.EXTRA_PATH));
        } else if (requestCode == DazibaoModule.RESULT_LOAD_IMAGE) {
            // A picked picture arrives as a content URI, so it is copied to a file first; one that
            // cannot be read is dropped without a message.
            String path = copyPicked(data.getData());
            if (path != null) {
                currentModule.sendInitImageMessage(path);
            }
        } else if (requestCode == DazibaoModule.RESULT_CropImage) {
            currentModule.sendCropImageMessage(data.getStringExtra(CropImageActivity.EXTRA_PATH));
        }
    }

    /** The picked picture copied into the app's cache, as a file the modules can read; null when unreadable. */
    private String copyPicked(Uri uri) {
        if (uri == null) {
            return null;
        }
        // Named by the current time in milliseconds, so each pick gets its own file in the cache.
        File file = new File(getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at the end, which ends the loop; both streams are closed on every
            // path.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getPath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(shakeListener);
        // Only the module on screen is paused, the same one onResume resumed.
        if (currentModule != null) {
            currentModule.spotliveOnPause();
        }
    }

    @Override
    protected void onDestroy() {
        // Skips the null placeholders of tabs never opened; every built module is cleared and
        // recycled before the activity goes.
        for (SpotliveModule module : modules) {
            if (module != null) {
                module.clearChildMemery();
                module.ayRecycle();
            }
        }
        super.onDestroy();
    }

    public static int getScreenWidth() {
        return dm.widthPixels;
    }

    public static int getScreenHeight() {
        return dm.heightPixels;
    }
}
