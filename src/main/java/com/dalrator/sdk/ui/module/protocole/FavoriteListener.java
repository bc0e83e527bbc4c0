package com.dalrator.sdk.ui.module.protocole;

/**
 * Hears that a favourite was saved or deleted.
 */
public interface FavoriteListener {

    void setFavorite();
}
