package com.evdanix.qbank.view;

import androidx.fragment.app.DialogFragment;

/**
 * The invitation to follow the app's WeChat account. The home makes it; nothing shows it yet.
 */
public class QbankFocusOnWxDialog extends DialogFragment {
}
