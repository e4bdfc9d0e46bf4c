package com.evdanix.qbank.bean.answer;

/** A video of a paper (Gson; the answer screens read none of its fields). */
public class VideoEntity {
}
