/*
 * Sends a save request through ServerApi when the device has a network connection, and otherwise
 * does nothing. The callback ignores success, exception and failure, so the caller gets no result
 * and no error.
 */
package com.evdanix.living_sdk.living.ui.control.api;

import android.app.Activity;

import com.evdanix.living_sdk.living.LivingUtils;
import com.evdanix.living_sdk.living.api.ServerApi;
import com.evdanix.living_sdk.living.basemodel.BaseModle;
import com.evdanix.living_sdk.living.http.ApiCallBack;

public class ServerApiPresenter {

    Activity ctx;

    public ServerApiPresenter(Activity context){
        ctx=context;
    }

    public void saveTake(int pangting,int courseId,int studentId){
        if (LivingUtils.hasNetWorkConection(ctx)){
            ServerApi serverApi = new ServerApi();
            // The arguments are reordered: courseId and studentId go first and pangting goes
            // fifth, with two fixed values between them.
            serverApi.saveTake(
                    courseId,
                    studentId,
                    300000,
                    1,
                    pangting,
                    new ApiCallBack<BaseModle<String>>(ctx) {

                        @Override
                        public void onSuccess(BaseModle<String> baseModle) {
                        }

                        @Override
                        public void onException(BaseModle baseModle) {
                        }

                        @Override
                        public void onFailure() {
                        }
                    });

        }
    }

}
