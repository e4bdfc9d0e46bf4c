/*
 * Generic view contract through which a presenter of type T is attached.
 */
package com.evdanix.zhibo.base;

public interface BaseView<T> {

    void setPresenter(T presenter);
}
