/*
 * Records microphone audio to a given file path as 3GPP with AAC at 8000 Hz using one
 * MediaRecorder per instance. Calls go start, optional getAmplitude polling, then stop. stop
 * always releases the recorder, so an instance records at most once.
 */
package com.evdanix.duiba.kjb_lib.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.widget.Toast;

import java.io.File;

public class MyRecorder {

    /**
     * The file path is set once at construction, and start creates its parent directory if it is
     * missing.
     */
    private final String path;

    /**
     * 音频采集频率
     */
    private static int SAMPLE_RATE_IN_HZ = 8000;

    /**
     * Used only to show the permission toast when recording fails.
     */
    private Context context;

    public MyRecorder(String path,Context context) {
        this.path = path;
        this.context = context;
    }

    /**
     * Created with the instance and released in stop; a released MediaRecorder cannot be
     * configured again.
     */
    private final MediaRecorder recorder = new MediaRecorder();

    public void start() {
        String state = Environment.getExternalStorageState();
        // If external storage is not mounted, start returns silently and nothing is recorded,
        // whatever the path points to.
        if(!state.equals(Environment.MEDIA_MOUNTED))  {
            return;
        }
        File directory = new File(path).getParentFile();
        if(!directory.exists() && !directory.mkdirs()){
            return;
        }
        try {
            // MediaRecorder requires this order: source, then format, then encoder and output,
            // then prepare before start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);// 设置麦克风
            recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(SAMPLE_RATE_IN_HZ);//8000
            recorder.setOutputFile(path);
            recorder.prepare();// 准备录制
            recorder.start();// 开始录制
        } catch (Exception e) {
            // Any setup failure, not only a permission denial, shows this toast.
            Toast.makeText(context,"请检查您的录音权限是否被禁用",Toast.LENGTH_SHORT ).show();
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            // stop throws if recording never started or produced no data; release in finally still
            // frees the recorder.
            recorder.stop();// 停止刻录
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            recorder.release();// 刻录完成一定要释放资源
        }
    }

    /**
     * 得到音量
     * @return
     */
    public double getAmplitude(){
        if (recorder != null){
            // getMaxAmplitude returns the peak since the previous call, so polling yields one peak
            // per interval.
            return recorder.getMaxAmplitude();
        }else {
            return 0;
        }
    }

}
