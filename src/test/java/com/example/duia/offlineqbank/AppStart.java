package com.example.duia.offlineqbank;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.example.duia.olqbank.application.Launch;
import com.example.duia.olqbank.application.SoftApplicationLike;
import com.example.duia.olqbank.utils.PrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README.md): starts the app under Robolectric as Android does, with the stub
 * server up, then prints what each window shows (visible texts, ids of clickable views) and
 * writes a picture of the screen to target/screen.png.
 * Each screen the app opens in turn (the splash opens the next) is shown and followed.
 * -Dactivity=CLASS starts that Activity instead of the launcher; -Dextras=key=value,... adds
 * string extras to its Intent. -Dlater=true starts as a later start does, after a subject was chosen
 * on an earlier one. -Dtap=id,... taps those views in turn, each on the screen that shows it, as a
 * user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = com.example.duia.olqbank.application.SoftApplication.class)
// The Application starts on first use, after the stub server is up, so that its start's requests
// reach the server.
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AppStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        Context context = RuntimeEnvironment.getApplication();
        if (Boolean.getBoolean("later")) {
            // what the subject choice of an earlier start keeps (OlqbankSelectPostFragment)
            PrefUtils.putInt(context, "current_version", SoftApplicationLike.INSTANCE.getAppVersionCode());
        }
        String activity = System.getProperty("activity", "");
        Intent intent = activity.isEmpty()
                ? context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())
                : new Intent().setClassName(context, activity);
        if (intent == null) {
            throw new IllegalStateException("The manifest names no launcher yet: name an Activity with -Dactivity=CLASS");
        }
        for (String extra : System.getProperty("extras", "").split(",")) {
            int eq = extra.indexOf('=');
            if (eq > 0) {
                intent.putExtra(extra.substring(0, eq), extra.substring(eq + 1));
            }
        }
        Deque<String> taps = new ArrayDeque<>();
        for (String tap : System.getProperty("tap", "").split(",")) {
            if (!tap.isEmpty()) {
                taps.add(tap);
            }
        }
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Launch.onTop(type);
        ActivityController<? extends Activity> current = Robolectric.buildActivity(type, intent).setup();
        DisplayMetrics screen = context.getResources().getDisplayMetrics();
        Bitmap picture = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        // Shows each screen in turn and follows the one it opens (the splash opens the next), as
        // Android would; a finished screen is destroyed.
        for (int step = 0; step < 5; step++) {
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            while (!taps.isEmpty()) {
                View view = current.get().findViewById(context.getResources().getIdentifier(taps.peek(), "id", context.getPackageName()));
                if (view == null) {
                    break;
                }
                System.out.println("tap id/" + taps.pop());
                view.performClick();
                shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            }
            // a screen that opens the next one after a while (the splash's welcome banner counts down)
            for (int i = 0; i < 50 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
                Thread.sleep(20);
            }
            System.out.println("screen " + current.get().getClass().getName());
            draw(screen, picture);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            if (current.get().isFinishing()) {
                current.pause().stop().destroy();
            }
            type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Launch.onTop(type);
            current = Robolectric.buildActivity(type, next).setup();
        }
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file.getAbsolutePath());
    }

    /** Prints what each window shows and draws them into the picture. */
    private static void draw(DisplayMetrics screen, Bitmap picture) throws Exception {
        List<View> windows = new ArrayList<>(ReflectionHelpers.<List<View>>getField(
                ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance"), "mViews"));
        // Activities' windows first, then the dialogs and panels above them.
        windows.sort(Comparator.comparingInt(window -> ((WindowManager.LayoutParams) window.getLayoutParams()).type));
        Canvas canvas = new Canvas(picture);
        canvas.drawColor(Color.WHITE);
        for (View window : windows) {
            System.out.println("window " + window.getClass().getSimpleName() + " of " + window.getContext().getClass().getName());
            print(window, "  ");
            boolean small = window.getWidth() < screen.widthPixels || window.getHeight() < screen.heightPixels;
            if (small) {
                canvas.drawColor(0x66000000);
            }
            canvas.save();
            canvas.translate(small ? (screen.widthPixels - window.getWidth()) / 2f : 0, small ? (screen.heightPixels - window.getHeight()) / 2f : 0);
            window.draw(canvas);
            canvas.restore();
        }
    }

    private static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + "text: " + ((TextView) view).getText());
        }
        if (view.isClickable()) {
            System.out.println(indent + "clickable: " + (view.getId() != View.NO_ID && view.getId() > 0
                    ? "id/" + view.getResources().getResourceEntryName(view.getId()) : view.getClass().getSimpleName()));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
