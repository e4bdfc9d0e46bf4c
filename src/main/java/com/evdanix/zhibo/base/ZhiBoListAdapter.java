package com.evdanix.zhibo.base;

public class ZhiBoListAdapter {
}
