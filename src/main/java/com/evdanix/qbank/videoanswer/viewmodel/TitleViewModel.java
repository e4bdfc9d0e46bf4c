package com.evdanix.qbank.videoanswer.viewmodel;

import com.evdanix.qbank.base.BaseViewModel;

/**
 * The view model of one question page of the video answers (QbankVideoTitleFragment): its page
 * state; the question itself comes from the answers' QbankAnswerViewModel.
 */
public class TitleViewModel extends BaseViewModel {
}
