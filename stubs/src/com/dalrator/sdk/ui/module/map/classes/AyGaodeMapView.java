package com.dalrator.sdk.ui.module.map.classes;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalrator.apps.main.ThemeColors;
import com.dalrator.sdk.engine.MousekeTools;
import com.dalrator.sdk.engine.levelhandler.AyTransaction;
import com.dalrator.sdk.ormdb.entities.CoreData.Item;
import com.dalrator.sdk.ui.module.base.SpotliveModule;
import com.dalrator.sdk.ui.module.map.protocole.MapFunctionsInterface;
import com.dalrator.sdk.ui.module.map.protocole.SupportMapFragmentInterface;

import java.util.List;

/**
 * Stand-in for the AMap (Gaode) map behind the SDK's map interfaces (stubs/src): no map tiles, a
 * plain view in the layout's map host (the view of mapViewResId in the module). A marker is a line
 * with the point's picture, title and position; a tap on it opens the point's info window. The
 * markers show while the map is resumed.
 */
public class AyGaodeMapView implements SupportMapFragmentInterface, MapFunctionsInterface {

    private final FragmentActivity activity;
    private final ViewGroup host;
    private LinearLayout markers;
    private TextView infoWindow;
    private AyMapPoint shownPoint;
    private boolean detailedInfoWindows;

    public AyGaodeMapView(int mapViewResId, FragmentActivity activity, SpotliveModule module) {
        this.activity = activity;
        host = (ViewGroup) module.findViewById(mapViewResId);
    }

    @Override
    public MapFunctionsInterface getAyMap() {
        return this;
    }

    @Override
    public void initAyMap() {
        markers = new LinearLayout(activity);
        markers.setOrientation(LinearLayout.VERTICAL);
        host.addView(markers);
        infoWindow = new TextView(activity);
        infoWindow.setBackgroundColor(ThemeColors.white);
        infoWindow.setVisibility(View.GONE);
        host.addView(infoWindow, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    @Override
    public void setAyInfoWindowAdapter() {
        detailedInfoWindows = true;
    }

    /** A tap on the info window closes it and opens the point's item, when it names one. */
    @Override
    public void setOnAyInfoWindowClickListener() {
        infoWindow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                infoWindow.setVisibility(View.GONE);
                Item item = MousekeTools.getItemFromItemId(shownPoint.getItemId(), shownPoint.getParentId());
                if (item != null) {
                    MousekeTools.startActivity(new AyTransaction(item.getItemId(), item.getType(),
                            item.getParentId(), item.getParentType(), item.getExpandItemId()), activity);
                }
            }
        });
    }

    @Override
    public void clearMarkers() {
        markers.removeAllViews();
        infoWindow.setVisibility(View.GONE);
    }

    @Override
    public void addAyMarker(List ayMapPoints) {
        for (Object o : ayMapPoints) {
            final AyMapPoint point = (AyMapPoint) o;
            TextView marker = new TextView(activity);
            marker.setText(point.getTitle() + " (" + point.getLat() + ", " + point.getLon() + ")");
            if (point.getBd() != null) {
                marker.setCompoundDrawablesWithIntrinsicBounds(
                        new BitmapDrawable(activity.getResources(), point.getBd()), null, null, null);
            }
            marker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showInfoWindow(point);
                }
            });
            markers.addView(marker);
        }
    }

    @Override
    public void onPause() {
        host.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onResume() {
        host.setVisibility(View.VISIBLE);
    }

    /** The title; with the info window adapter set and a point that shows details, its other texts too. */
    private void showInfoWindow(AyMapPoint point) {
        StringBuilder text = new StringBuilder(point.getTitle());
        if (detailedInfoWindows && "1".equals(point.getShowDetails())) {
            for (String line : new String[]{point.getSubtitle(), point.getDesc(), point.getAddress(),
                    point.getPhoneNumber(), point.getTime()}) {
                if (line != null && line.length() > 0) {
                    text.append('\n').append(line);
                }
            }
        }
        shownPoint = point;
        infoWindow.setText(text);
        infoWindow.setVisibility(View.VISIBLE);
    }
}
