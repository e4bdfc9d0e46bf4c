/*
 * Abstract base activity whose subclasses must supply a FaceFragment.FaceFragmentListener through
 * getFaceFragmentListener.
 */
package com.evdanix.duiba.kjb_lib.activity;

import com.evdanix.duiba.kjb_lib.fragment.FaceFragment;

/**
 * 描述:带有发送图片，音频，表情的发送界面理论上必须是要继承自这个类
 */
public abstract class SendPicAccFaceBaseActivity extends BaseActivity {
    public abstract FaceFragment.FaceFragmentListener getFaceFragmentListener();

}
