/*
 * Holds the offline feature's callback, class info and special-class flag in one lazily created
 * instance, and forwards download settings and events to the offline module by reflection. The
 * instance is created on the first getInstance and dropped by destroy, after which the next
 * getInstance starts with empty state. The callback and class-info accessors read and write
 * through the static instance rather than the receiver. Each reflective call looks up the class
 * and method again every time, and it logs any failure and goes on without rethrowing.
 */
package com.evdanix.offline.frame;

import android.util.Log;

import androidx.annotation.NonNull;

import com.evdanix.tool_core.helper.MessageHelper;

import java.lang.reflect.Method;

/**
 * Process-wide singleton. The static methods reach com.evdanix.duia_offline.OfflineHelper only
 * through reflection, so no compile-time reference to it is needed.
 */
public class OfflineFrameHelper {

    private static volatile OfflineFrameHelper mInstance = null;
    private OfflineCallBack callBack;
    private boolean isSpecialClass = false;
    private OffLineClassInfo classInfo;

    private OfflineFrameHelper() {
    }

    public static OfflineFrameHelper getInstance() {
        // Double-checked locking: the volatile field makes a fully built instance visible to other
        // threads, and the second check inside the lock stops two threads that both saw null from
        // creating two instances.
        if (mInstance == null) {
            synchronized (OfflineFrameHelper.class) {
                if (mInstance == null) {
                    mInstance = new OfflineFrameHelper();
                }
            }
        }
        return mInstance;
    }

    /*
        * 置空回调和单例
        */
    public void destroy() {
        if (callBack != null) {
            callBack = null;
        }
        // Clearing the static reference lets the next getInstance build a new helper, while
        // references already held still point at the old object.
        mInstance = null;
    }

    public void setCallBack(OfflineCallBack callBack) {
        // This writes to mInstance, not this, so getInstance must have been called since the last
        // destroy.
        mInstance.callBack = callBack;
    }

    public OfflineCallBack getCallBack() {
        return mInstance.callBack;
    }

    public void init(@NonNull OfflineCallBack callBack) {
        setCallBack(callBack);
    }


    public void setSpecialClass(boolean specialClass) {
        isSpecialClass = specialClass;
    }

    public boolean isSpecialClass() {
        return isSpecialClass;
    }

    /**
     * desc:改变移动网络是否可以下载状态isAllow
     */
    public static void changeAllow234GDown(boolean isAllow) {
        try {
            Class<?> clazz = Class.forName("com.evdanix.duia_offline.OfflineHelper");
            Method method = clazz.getMethod("changeAllow234GDown", boolean.class);
            // The target is static, so the receiver argument passed to invoke is ignored. A
            // missing class or method, or an exception thrown inside the target, lands in the
            // catch below.
            method.invoke(clazz, isAllow);
        } catch (Throwable e) {
            // Catching Throwable means callers never see a failure; the stack trace and this log
            // line are the only trace.
            e.printStackTrace();
            Log.e("LG", "反射changeAllow234GDown失败:" + e.getMessage());
        }
    }

    /**
     * desc:改变是否自动下载状态isAllow
     */
    public static void changeAllowDownAuto(boolean isAllow) {
        try {
            Class<?> clazz = Class.forName("com.evdanix.duia_offline.OfflineHelper");
            Method method = clazz.getMethod("changeAllowDownAuto", boolean.class);
            method.invoke(clazz, isAllow);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("LG", "反射changeAllowDownAuto失败:" + e.getMessage());
        }
    }

    /**
     * desc:下载的网络发生变化
     */
    public static void downNetChange() {
        try {
            Class<?> clazz = Class.forName("com.evdanix.duia_offline.OfflineHelper");
            Method method = clazz.getMethod("downNetChange");
            method.invoke(clazz);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("LG", "反射downNetChange失败:" + e.getMessage());
        }
    }

    /**
     * desc:初始化下载
     */
    public static void initDown() {
        try {
            Class<?> clazz = Class.forName("com.evdanix.duia_offline.OfflineHelper");
            Method method = clazz.getMethod("initDown");
            method.invoke(clazz);
        } catch (Throwable e) {
            e.printStackTrace();
            Log.e("LG", "反射initDown失败:" + e.getMessage());
        }
    }

    public static void startOfflineCache() {
        // This goes through MessageHelper instead of reflection, sending the code 61556 with no
        // payload.
        MessageHelper.sendMessage(61556, null);
    }


    public void setClassInfo(OffLineClassInfo classInfo) {
        mInstance.classInfo = classInfo;
    }

    public OffLineClassInfo getClassInfo() {
        return mInstance.classInfo;
    }
}
