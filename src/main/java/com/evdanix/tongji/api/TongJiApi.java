/*
 * Static helpers that report usage events to a statistics backend, each through a method on
 * RestUtils.getService(). Some helpers fill a HashMap and pass it whole. Others pass their
 * arguments in order to the service method. Every request carries a source value of "ANDRIOD_"
 * plus Constants.APP_NAME. Each call is enqueued asynchronously, and its callbacks only write a
 * log line, so callers get no result and nothing is retried. The helpers share no state. The live,
 * replay, contact, video watch and video download helpers replace a userId of zero or less with
 * TongJiUtil.getLocalUserId().
 */
package com.evdanix.tongji.api;

import android.text.TextUtils;
import android.util.Log;

import com.evdanix.tongji.http.BaseModle;
import com.evdanix.tongji.http.RestUtils;
import com.evdanix.tongji.utils.TongJiUtil;

import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TongJiApi {

    /**
     * userId is always sent as given, with no local fallback. Each string field is added only when
     * TextUtils.isEmpty is false, which treats null and "" the same, so an empty value leaves the
     * key out instead of sending a blank.
     */
    public static void trackRegAdd(int userId,  String mobile, String email, String trueName, String nickName,  String area, String education,
                                   String profession,  String qq,  String regLocation){
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId",userId);
        if (!TextUtils.isEmpty(mobile)) {
            params.put("mobile", mobile);
        }
        if (!TextUtils.isEmpty(email)) {
            params.put("email", email);
        }
        if (!TextUtils.isEmpty(trueName)) {
            params.put("trueName", trueName);
        }
        if (!TextUtils.isEmpty(nickName)) {
            params.put("nickName", nickName);
        }
        if (!TextUtils.isEmpty(area)) {
            params.put("area", area);
        }
        if (!TextUtils.isEmpty(education)) {
            params.put("education", education);
        }
        if (!TextUtils.isEmpty(profession)) {
            params.put("profession", profession);
        }
        if (!TextUtils.isEmpty(qq)) {
            params.put("qq", qq);
        }
        if (!TextUtils.isEmpty(regLocation)) {
            params.put("regLocation", regLocation);
        }
        params.put("source", "ANDRIOD_"+ Constants.APP_NAME);

        Call<BaseModle<Integer>> call = RestUtils.getService().trackRegAdd(params);
        // enqueue returns at once. Retrofit calls onResponse for any HTTP status it receives, so
        // "onResponse" in the log does not mean the server accepted the record, and the body is
        // never read.
        call.enqueue(new Callback<BaseModle<Integer>>() {
            @Override
            public void onResponse(Call<BaseModle<Integer>> call, Response<BaseModle<Integer>> response) {
                Log.e("regAdd", "onResponse");
            }

            @Override
            public void onFailure(Call<BaseModle<Integer>> call, Throwable t) {
                Log.e("regAdd", "onFailure");
            }
        });

    }

    /**
     * This follows the same pattern as registration: userId and source are always sent, and
     * address and ip only when non-empty.
     */
    public static void trackLoginAdd(int userId, String address , String ip ){
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId",userId);
        if (!TextUtils.isEmpty(address)) {
            params.put("address", address);
        }
        if (!TextUtils.isEmpty(ip)) {
            params.put("ip", ip);
        }
        params.put("source", "ANDRIOD_"+Constants.APP_NAME);

        Call<BaseModle<Integer>> call = RestUtils.getService().trackLoginAdd(params);
        call.enqueue(new Callback<BaseModle<Integer>>() {
            @Override
            public void onResponse(Call<BaseModle<Integer>> call, Response<BaseModle<Integer>> response) {
                Log.e("loginAdd", "onResponse");
            }

            @Override
            public void onFailure(Call<BaseModle<Integer>> call, Throwable t) {
                Log.e("loginAdd", "onFailure");
            }
        });

    }

    //直播看课
    public static void trackLiveLookAdd(int userId, String liveId, String liveName, int liveSku ,
                                        int teacherId, String teacherName, String liveTime, int durationSecond, String uuid){
        // A userId of 0 or -5 becomes the locally stored id, while 123 is sent unchanged.
        HashMap<String, Object> params = new HashMap<>();
        //参数说明 userId:用户id liveId:直播id liveName:直播名称 liveSku:直播skuId teacherId:老师id teacherName:老师姓名 liveTime:开播时间
        //durationSecond:看课时长单位秒 uuid:唯一session_id
        params.put("userId",userId<=0?TongJiUtil.getLocalUserId():userId);
        // liveId, liveSku, durationSecond and uuid are always put, even when null or zero.
        // liveName, teacherName and liveTime are put only when non-empty, and teacherId only when
        // positive.
        params.put("liveId",liveId);
        if (!TextUtils.isEmpty(liveName)) {
            params.put("liveName", liveName);
        }
        params.put("liveSku",liveSku);
        // A teacherId of 0 or below leaves the key out instead of sending a placeholder id.
        if (teacherId>0) {
            params.put("teacherId", teacherId);
        }
        if (!TextUtils.isEmpty(teacherName)) {
            params.put("teacherName", teacherName);
        }
        if (!TextUtils.isEmpty(liveTime)) {
            params.put("liveTime", liveTime);
        }
        params.put("durationSecond", durationSecond);
        params.put("source", "ANDRIOD_"+Constants.APP_NAME);
        params.put("uuid", uuid);

        Call<BaseModle<Integer>> call = RestUtils.getService().trackLiveLookAdd(params);
        call.enqueue(new Callback<BaseModle<Integer>>() {
            @Override
            public void onResponse(Call<BaseModle<Integer>> call, Response<BaseModle<Integer>> response) {
                Log.e("liveLookAdd", "onResponse");
            }

            @Override
            public void onFailure(Call<BaseModle<Integer>> call, Throwable t) {
                Log.e("liveLookAdd", "onFailure");
            }
        });
    }

    //重播看课
    public static void trackLiveLookAddReLook(int userId, String liveId, String liveName, int liveSku ,
                                        int teacherId, String teacherName, String liveTime, int durationSecond, String uuid){
        // This builds exactly the same map as trackLiveLookAdd and differs only in the service
        // method it calls. A key change in one usually belongs in the other as well.
        HashMap<String, Object> params = new HashMap<>();
        //参数说明 userId:用户id liveId:直播id liveName:直播名称 liveSku:直播skuId teacherId:老师id teacherName:老师姓名 liveTime:开播时间
        //durationSecond:看课时长单位秒 uuid:唯一session_id
        params.put("userId",userId<=0?TongJiUtil.getLocalUserId():userId);
        params.put("liveId",liveId);
        if (!TextUtils.isEmpty(liveName)) {
            params.put("liveName", liveName);
        }
        params.put("liveSku",liveSku);
        if (teacherId>0) {
            params.put("teacherId", teacherId);
        }
        if (!TextUtils.isEmpty(teacherName)) {
            params.put("teacherName", teacherName);
        }
        if (!TextUtils.isEmpty(liveTime)) {
            params.put("liveTime", liveTime);
        }
        params.put("durationSecond", durationSecond);
        params.put("source", "ANDRIOD_"+Constants.APP_NAME);
        params.put("uuid", uuid);

        Call<BaseModle<Integer>> call = RestUtils.getService().trackLiveLookAddReLook(params);
        call.enqueue(new Callback<BaseModle<Integer>>() {
            @Override
            public void onResponse(Call<BaseModle<Integer>> call, Response<BaseModle<Integer>> response) {
                Log.e("addReLook", "onResponse");
            }

            @Override
            public void onFailure(Call<BaseModle<Integer>> call, Throwable t) {
                Log.e("addReLook", "onFailure");
            }
        });
    }

    /**
     * 以下为直播答疑 统计
     */
    //直播答疑
    public static void trackLiveContactAdd(final int userId, String liveId, int liveSku, String uuid, int type) {
        // The fallback id is computed here because no map is built. The arguments reach
        // trackLiveContactAdd by position, so their order must match that service method's
        // parameters.
        int id = userId <= 0 ? TongJiUtil.getLocalUserId() : userId;
        Call<BaseModle<Integer>> call = RestUtils.getService().trackLiveContactAdd(id, liveId, liveSku, "ANDRIOD_" + Constants.APP_NAME, uuid, type);
        call.enqueue(new Callback<BaseModle<Integer>>() {
            @Override
            public void onResponse(Call<BaseModle<Integer>> call, Response<BaseModle<Integer>> response) {
                Log.e("liveContactAdd", "onResponse");
            }

            @Override
            public void onFailure(Call<BaseModle<Integer>> call, Throwable t) {
                Log.e("liveContactAdd", "onFailure");
            }
        });
    }


    //录播看课
    public static void trackVideoLookAdd(int userId, String videoId, String videoName, int videoSku, int videoType, int durationSecond){
        // videoSku, videoType and durationSecond are always sent, and only videoName is optional.
        // userId falls back to the local id when it is zero or less.
        HashMap<String, Object> params = new HashMap<>();
        //参数说明 userId:用户id videoId:视频id videoName:视频名称 videoSku:skuId videoType:视频类型 durationSecond:看课时长单位秒
        params.put("userId",userId<=0?TongJiUtil.getLocalUserId():userId);
        params.put("videoId",videoId);
        if (!TextUtils.isEmpty(videoName)) {
            params.put("videoName", videoName);
        }
        params.put("videoSku",videoSku);
        params.put("videoType", videoType);
        params.put("durationSecond", durationSecond);
        params.put("source", "ANDRIOD_"+Constants.APP_NAME);

        Call<BaseModle<Integer>> call = RestUtils.getService().trackVideoLookAdd(params);
        call.enqueue(new Callback<BaseModle<Integer>>() {
            @Override
            public void onResponse(Call<BaseModle<Integer>> call, Response<BaseModle<Integer>> response) {
                Log.e("trackVideoLookAdd", "onResponse");
            }

            @Override
            public void onFailure(Call<BaseModle<Integer>> call, Throwable t) {
                Log.e("trackVideoLookAdd", "onFailure");
            }
        });
    }

    //录播下载
    public static void trackVideoDownloadAdd(int userId, String videoId, String videoName, int videoSku, int videoType){
        // This is the same map as trackVideoLookAdd without durationSecond.
        HashMap<String, Object> params = new HashMap<>();
        //参数说明 userId:用户id videoId:视频id videoName:视频名称 videoSku:skuId videoType:视频类型
        params.put("userId",userId<=0?TongJiUtil.getLocalUserId():userId);
        params.put("videoId",videoId);
        if (!TextUtils.isEmpty(videoName)) {
            params.put("videoName", videoName);
        }
        params.put("videoSku",videoSku);
        params.put("videoType", videoType);
        params.put("source", "ANDRIOD_"+Constants.APP_NAME);

        Call<BaseModle<Integer>> call = RestUtils.getService().trackVideoDownloadAdd(params);
        call.enqueue(new Callback<BaseModle<Integer>>() {
            @Override
            public void onResponse(Call<BaseModle<Integer>> call, Response<BaseModle<Integer>> response) {
                Log.e("trackVideoDownloadAdd", "onResponse");
            }

            @Override
            public void onFailure(Call<BaseModle<Integer>> call, Throwable t) {
                Log.e("trackVideoDownloadAdd", "onFailure");
            }
        });
    }

    /**
     * 打卡相关统计
     */
    //学员打卡-直播看课记录
    public static void trackClassCourseLiveAdd(int userId, int studentId,  int classId ,
                                               int courseId, int durationSecond){
        // Unlike the watch helpers, userId is passed through unchanged, with no local fallback.
        // The five ids and the source go to the service method by position, so reordering the
        // parameters there would silently swap values.
        Call<BaseModle<Integer>> call = RestUtils.getService().trackClassCourseLiveAdd(userId,studentId,
                classId,courseId,durationSecond,"ANDRIOD_"+Constants.APP_NAME);
        call.enqueue(new Callback<BaseModle<Integer>>() {
            @Override
            public void onResponse(Call<BaseModle<Integer>> call, Response<BaseModle<Integer>> response) {
                Log.e("trackClassCourseLiveAdd", "onResponse");
            }

            @Override
            public void onFailure(Call<BaseModle<Integer>> call, Throwable t) {
                Log.e("trackClassCourseLiveAdd", "onFailure");
            }
        });
    }

    //学员打卡-ppt下载
    public static void trackClassCoursePptDownloadAdd(int userId, int studentId, int classId, int courseId, String pptName) {
        // All four ids are always sent as given, including zero. pptName is added only when
        // non-empty.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId",userId);
        params.put("studentId",studentId);
        params.put("classId",classId);
        params.put("courseId",courseId);
        if (!TextUtils.isEmpty(pptName)) {
            params.put("pptName", pptName);
        }
        params.put("source", "ANDRIOD_"+Constants.APP_NAME);

        Call<BaseModle<Integer>> call = RestUtils.getService().trackClassCoursePptDownloadAdd(params);
        call.enqueue(new Callback<BaseModle<Integer>>() {
            @Override
            public void onResponse(Call<BaseModle<Integer>> call, Response<BaseModle<Integer>> response) {
                Log.e("CoursePptDownloadAdd", "onResponse");
            }

            @Override
            public void onFailure(Call<BaseModle<Integer>> call, Throwable t) {
                Log.e("CoursePptDownloadAdd", "onFailure");
            }
        });
    }

    //学员打卡-录播看课记录
    public static void trackClassCourseVideoLookAdd(int userId, int studentId,  int classId ,
                                               int courseId, int durationSecond){
        // This mirrors trackClassCourseLiveAdd, with the same positional argument order, but calls
        // the video watch endpoint.
        Call<BaseModle<Integer>> call = RestUtils.getService().trackClassCourseVideoLookAdd(userId,studentId,
                classId,courseId,durationSecond,"ANDRIOD_"+Constants.APP_NAME);
        call.enqueue(new Callback<BaseModle<Integer>>() {
            @Override
            public void onResponse(Call<BaseModle<Integer>> call, Response<BaseModle<Integer>> response) {
                Log.e("CourseVideoLookAdd", "onResponse");
            }

            @Override
            public void onFailure(Call<BaseModle<Integer>> call, Throwable t) {
                Log.e("CourseVideoLookAdd", "onFailure");
            }
        });
    }

    //学员打卡-录播下载
    public static void trackClassCourseVideoDownloadAdd(int userId, int studentId, int classId, int courseId, String videoName) {
        // This mirrors the PPT download helper, with videoName in place of pptName and its own
        // endpoint.
        HashMap<String, Object> params = new HashMap<>();
        params.put("userId",userId);
        params.put("studentId",studentId);
        params.put("classId",classId);
        params.put("courseId",courseId);
        if (!TextUtils.isEmpty(videoName)) {
            params.put("videoName", videoName);
        }
        params.put("source", "ANDRIOD_"+Constants.APP_NAME);

        Call<BaseModle<Integer>> call = RestUtils.getService().trackClassCourseVideoDownloadAdd(params);
        call.enqueue(new Callback<BaseModle<Integer>>() {
            @Override
            public void onResponse(Call<BaseModle<Integer>> call, Response<BaseModle<Integer>> response) {
                Log.e("CourseVideoDownloadAdd", "onResponse");
            }

            @Override
            public void onFailure(Call<BaseModle<Integer>> call, Throwable t) {
                Log.e("CourseVideoDownloadAdd", "onFailure");
            }
        });
    }
    //学员打卡-课程评价
    public static void trackClassCourseCommentAdd(int userId, int studentId, int classId , int courseId, int score) {
        // score is passed through with no range check, so any int the caller supplies reaches the
        // server.
        Call<BaseModle<Integer>> call = RestUtils.getService().trackClassCourseCommentAdd(userId,studentId,
                classId,courseId,score,"ANDRIOD_"+Constants.APP_NAME);
        call.enqueue(new Callback<BaseModle<Integer>>() {
            @Override
            public void onResponse(Call<BaseModle<Integer>> call, Response<BaseModle<Integer>> response) {
                Log.e("CourseCommentAdd", "onResponse");
            }

            @Override
            public void onFailure(Call<BaseModle<Integer>> call, Throwable t) {
                Log.e("CourseCommentAdd", "onFailure");
            }
        });
    }

    /**
     * 试卷统计接口
     */
    public static void trackUserPaperAdd(int userPaperId){
        // Only the user paper id and the source are sent. There is no user id and no optional
        // field.
        Call<BaseModle<Integer>> call = RestUtils.getService().trackUserPaperAdd(userPaperId,"ANDRIOD_"+Constants.APP_NAME);
        call.enqueue(new Callback<BaseModle<Integer>>() {
            @Override
            public void onResponse(Call<BaseModle<Integer>> call, Response<BaseModle<Integer>> response) {
                Log.e("trackUserPaperAdd", "onResponse");
            }

            @Override
            public void onFailure(Call<BaseModle<Integer>> call, Throwable t) {
                Log.e("trackUserPaperAdd", "onFailure");
            }
        });
    }
}
