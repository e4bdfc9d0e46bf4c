/*
 * Handles a two-tab switch on the home fragment: the left side opens the day skin dialog and
 * passes 0 to the orientation lock, and the right side opens the night skin dialog and passes 1.
 */
package com.evdanix.qbank.ui.home

import com.evdanix.qbank.utils.ScreenOrientationHelper
import com.evdanix.qbank.view.QbankSkinChangeDialog
import com.evdanix.qbank.view.TwoTabSwitchButton

class TabSwitchListener(private val fragment: QbankHomeFragment) : (TwoTabSwitchButton.TwoTabSide) -> Unit {

    override fun invoke(side: TwoTabSwitchButton.TwoTabSide) {
        // The when is exhaustive over TwoTabSide, so it yields a value without an else branch.
        val locked = when (side) {
            TwoTabSwitchButton.TwoTabSide.left -> {
                QbankSkinChangeDialog.newInstance(QbankSkinChangeDialog.SkinType.day).show(fragment.childFragmentManager, "QbankSkinChangeDialog")
                0
            }
            TwoTabSwitchButton.TwoTabSide.right -> {
                QbankSkinChangeDialog.newInstance(QbankSkinChangeDialog.SkinType.night).show(fragment.childFragmentManager, "QbankSkinChangeDialog")
                1
            }
        }
        ScreenOrientationHelper.getInstance(fragment.context).setLocked(locked)
    }
}
