package com.example.duia.olqbank.utils;

import com.umeng.onlineconfig.OnlineConfigAgent;
import android.content.Context;
import android.webkit.MimeTypeMap;

import com.evdanix.duiba.kjb_lib.api.HttpAsyncUtil;
import com.evdanix.nps_sdk.util.NpsConfig;
import android.app.Activity;
import android.content.Intent;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import com.example.duia.olqbank.bean.Exampoint;
import com.example.duia.olqbank.db.ExampointDao;
import com.example.duia.olqbank.db.SecondExampointDao;
import com.example.duia.olqbank.db.UserPaperAnswer_Dao;
import com.example.duia.olqbank.db.UserTitleWrong_Dao;
import com.example.duia.olqbank.ui.OlqbankAnswerActivity;
import java.util.List;

/** The question bank's small helpers. */
public class QbankUtils {

    /** The address with its scheme, as the forum's pages take it (HttpAsyncUtil). */
    public static String checkStartHttpUrl(String url) {
        return HttpAsyncUtil.checkStartHttpUrl(url);
    }

    /** Whether a network is connected. */
    public static boolean hasNetWorkConection(Context context) {
        return NpsConfig.hasNetWorkConection(context);
    }

    /** The app's package name (its store id). */
    public static String getAppPackageName(Context context) {
        return context.getPackageName();
    }

    /** Density-independent pixels in pixels of this screen. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /** The MIME type of a file name's extension, or "application/octet-stream". */
    public static String guessMimeType(String fileName) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(fileName));
        return type == null ? "application/octet-stream" : type;
    }

    /** Scale-independent pixels in pixels of this screen. */
    public static int sp2px(Context context, int sp) {
        return (int) (sp * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }


    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics()) + 0.5f);
    }

    /** Now, in milliseconds since the epoch (an answer's end time). */
    public static long getNowTime() {
        return System.currentTimeMillis();
    }

    /** Hides the soft keyboard of the activity's focused view. */
    public static void hiddenInput(Activity activity) {
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (focus != null && imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Practises a second-level exam point again: one that holds all 3 diamonds starts over (its
     * answers, its exam-point wrong questions and its diamonds are dropped), then its questions open.
     */
    public static void restartTesting(int secondExampointId, Context context) {
        if (new SecondExampointDao(context).getSecondExampointDiamondNumById(secondExampointId) == 3) {
            new UserPaperAnswer_Dao(context).deleteAnswerBySecondExampointId(secondExampointId);
            new UserTitleWrong_Dao(context).deleteBySecondExampoint(secondExampointId);
            new SecondExampointDao(context).deleteDiamondBySecondExampointId(secondExampointId);
        }
        startTesting(new ExampointDao(context).getExampoint(secondExampointId), context);
    }

    /** Opens the questions of the second-level exam point after this one under the same parent. */
    public static void nextTesting(int secondExampointId, Context context) {
        ExampointDao exampointDao = new ExampointDao(context);
        List<Exampoint> siblings = exampointDao.getExampointByParentid(exampointDao.getParentIdBySonId(secondExampointId));
        if (siblings == null) {
            return;
        }
        for (int i = 0; i < siblings.size() - 1; i++) {
            if (siblings.get(i).getId() == secondExampointId) {
                startTesting(siblings.get(i + 1), context);
                return;
            }
        }
    }

    private static void startTesting(Exampoint exampoint, Context context) {
        if (exampoint == null) {
            return;
        }
        Intent intent = new Intent(context, OlqbankAnswerActivity.class);
        intent.putExtra("second_exampoint_id", exampoint.getId());
        intent.putExtra("second_exampoint_name", exampoint.getName());
        intent.putExtra("title_type", "testing");
        context.startActivity(intent);
    }

    /** The screen's width in pixels. */
    public static int getWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Whether the rating prompt shows: not yet rated or refused, a paper completed (COMPLETE_PAPER)
     * and not put off in this run of the app (is_new_open_app).
     */
    public static boolean showDialogForOlqbank(Context context) {
        String state = SharePreUtil.getStringData(context, "haoping_state", "");
        return !"OK".equals(state) && !"CANCLE".equals(state)
                && SharePreUtil.getBooleanData(context, "COMPLETE_PAPER", false)
                && SharePreUtil.getBooleanData(context, "is_new_open_app", true);
    }

    /** Whether the consult strip (the "little yellow bar") is on: the online switch, on unless set to "0". */
    public static boolean showXiaoHuangTiaoForOlqbank(Context context) {
        return !"0".equals(OnlineConfigAgent.getInstance().getConfigParams(context, "olqbank_xiaohuangtiao"));
    }
}
