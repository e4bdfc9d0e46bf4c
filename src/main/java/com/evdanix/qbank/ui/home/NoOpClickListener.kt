/*
 * One-button dialog listener whose click does nothing.
 */
package com.evdanix.qbank.ui.home

import com.evdanix.qbank.view.QbankConfirmDialog

class NoOpClickListener : QbankConfirmDialog.OneButtonListener {
    override fun onClick() {
    }
}
