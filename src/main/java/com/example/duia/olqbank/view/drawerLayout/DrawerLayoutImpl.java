/*
 * One-method contract for passing window insets, typed as a plain Object, along with a flag for
 * drawing the status-bar background.
 */
package com.example.duia.olqbank.view.drawerLayout;

public interface DrawerLayoutImpl {
    void setChildInsets(Object insets, boolean drawStatusBarBackground);
}
