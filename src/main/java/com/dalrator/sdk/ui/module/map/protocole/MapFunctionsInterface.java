package com.dalrator.sdk.ui.module.map.protocole;

import java.util.List;

/**
 * What modules do with a map: set it up, show points (AyMapPoint) as markers with info windows,
 * and pass it the screen's pause and resume.
 */
public interface MapFunctionsInterface {

    void initAyMap();

    /** Marker taps open info windows that show the points' details. */
    void setAyInfoWindowAdapter();

    /** A tap on an open info window closes it. */
    void setOnAyInfoWindowClickListener();

    void clearMarkers();

    /** Adds a marker for each AyMapPoint of the list. */
    void addAyMarker(List ayMapPoints);

    void onPause();

    void onResume();
}
