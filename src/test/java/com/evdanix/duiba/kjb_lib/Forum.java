package com.evdanix.duiba.kjb_lib;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elvishew.xlog.XLog;
import com.evdanix.duiba.kjb_lib.activity.NewsDetailActivity;
import com.evdanix.duiba.kjb_lib.entity.MyCollect;
import com.evdanix.duiba.kjb_lib.entity.Topic;
import com.evdanix.duiba.kjb_lib.util.IntentUtil;
import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.signature.SignatureUtils;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.network;
import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the forum tests share: the host's start, and what a user does with the forum's lists.
 */
public final class Forum {

    /** The seeded user the host logs in, and the sku whose group (12) has the categories 101 to 104. */
    static final int USER = 1;
    static final int SKU = 7;

    private Forum() {
    }

    static StubServer start() {
        StubServer server = StubServer.start();
        network(ConnectivityManager.TYPE_WIFI);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // The host app does these at start: logging, request signing, Fresco and the forum's init
        // with its sku, groups, user and environment.
        XLog.init(2);
        SignatureUtils.init(app, 26);
        Fresco.initialize(app);
        KJBUtils.initKjbLib(app, SKU, "12,", 26, USER, "release", 0, 0, 0, "小王", "", true);
        return server;
    }

    /** A screen of the host to start the forum's screens from. */
    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Opens the screen the app asked for last, as Android would. */
    static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits the given real time while the app runs, as a user holding a button does. */
    static void hold(long millis) {
        long end = System.currentTimeMillis() + millis;
        until(() -> System.currentTimeMillis() >= end);
    }

    /** A small picture file, as the camera or gallery leaves one. */
    static void picture(File file) {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Adds a picture in the shown picture picker: its "add" cell, the sheet's gallery choice, then
     * the picked file comes back.
     */
    static void pickFromGallery(FragmentActivity activity) {
        until(() -> activity.findViewById(R.id.noScrollgridview) != null
                && ((GridView) activity.findViewById(R.id.noScrollgridview)).getChildCount() > 0);
        GridView pictures = activity.findViewById(R.id.noScrollgridview);
        int count = pictures.getAdapter().getCount();
        pictures.performItemClick(pictures.getChildAt(count - 1), count - 1, count - 1);
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.kjb_lib_text_get_photo_by_xiangce));
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        File photo = new File(activity.getCacheDir(), "gallery/photo" + count + ".jpg");
        picture(photo);
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        until(() -> pictures.getAdapter().getCount() == count + 1);
    }

    /** Records a voice clip in the shown recorder: its button is held for more than a second. */
    static void recordVoice(Activity activity) {
        until(() -> activity.findViewById(R.id.bt_recorder) != null && activity.findViewById(R.id.bt_recorder).isShown());
        View record = activity.findViewById(R.id.bt_recorder);
        long down = SystemClock.uptimeMillis();
        record.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        hold(1500);
        record.dispatchTouchEvent(MotionEvent.obtain(down, down + 1500, MotionEvent.ACTION_UP, 5, 5, 0));
        until(() -> activity.findViewById(R.id.voice_play_ll).isShown());
    }

    /** Clicks the text under a view that reads so. */
    static void click(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** The titles of the topics a forum list shows. */
    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (Object item : items(list)) {
            titles.add(item instanceof Topic ? ((Topic) item).getTitle() : ((MyCollect) item).getTitle());
        }
        return titles;
    }

    /** The rows of a list, without its header and footer. */
    static List<Object> items(ListView list) {
        List<Object> items = new ArrayList<>();
        ListAdapter adapter = list.getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            items.add(adapter.getItem(i));
        }
        return items;
    }

    /**
     * Opens a topic as a list does, and waits until its bars answer: the title bar once the
     * forum's group is known, the bottom bar once the topic's state has come.
     */
    static NewsDetailActivity openTopic(int topicId, int baoban) {
        IntentUtil.jumpNewsDetail(host(), topicId, false, 0, 0, baoban);
        NewsDetailActivity detail = next(NewsDetailActivity.class);
        until(() -> detail.findViewById(R.id.bar_right).hasOnClickListeners()
                && detail.findViewById(R.id.news_detail_zan_layout).hasOnClickListeners());
        return detail;
    }

    /** Pulls the list down from its top and lets go, as a finger does. */
    public static void pullDown(View list) {
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 60; y <= 410; y += 50) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 500, MotionEvent.ACTION_UP, 100, 410, 0));
    }
}
