/*
 * Declares one method, closeAllData, which implementors use to release their data.
 */
package com.evdanix.zhibo.base;

/**
 * 本地/网络数据以及缓存的接口
 */

public interface BaseModel {
    void closeAllData();
}
