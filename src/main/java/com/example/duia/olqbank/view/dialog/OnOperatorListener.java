/*
 * Callback pair that tells the caller which of a dialog's two buttons was pressed.
 */
package com.example.duia.olqbank.view.dialog;

public interface OnOperatorListener {
    void onPositiveListener();
    void onNagetiveListener();
}
