package com.dalrator.sdk.ui.module.map.protocole;

/**
 * A map host inside a layout: it gives the map to work with.
 */
public interface SupportMapFragmentInterface {

    MapFunctionsInterface getAyMap();
}
