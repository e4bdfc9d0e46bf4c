/*
 * Bootstraps the app through Tinker, enabling every patch type and naming by string the delegate
 * and loader classes it instantiates.
 */
package com.example.duia.olqbank.application;

import com.tencent.tinker.loader.app.TinkerApplication;
import com.tencent.tinker.loader.shareutil.ShareConstants;

public class SoftApplication extends TinkerApplication {
	public SoftApplication(){
		super(ShareConstants.TINKER_ENABLE_ALL,"com.example.duia.olqbank.application.SoftApplicationLike"
		,"com.tencent.tinker.loader.TinkerLoader",false);
	}
}
