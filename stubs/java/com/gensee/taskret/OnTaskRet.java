/*
 * Stand-in for the Gensee live/VOD SDK (com.gensee), which no registry serves: the result of an SDK task.
 */
package com.gensee.taskret;

public interface OnTaskRet {
    void onTaskRet(boolean isSuccess, int code, String info);
}
