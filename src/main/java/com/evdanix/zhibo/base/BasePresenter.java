/*
 * Presenter contract with two no-argument lifecycle calls, start and close.
 */
package com.evdanix.zhibo.base;

public interface BasePresenter {

    void start();


    void close();
}
