/*
 * Reads the first stored banner; if there is none, it posts a type 0 event at once. Otherwise it
 * shows the image from Fresco's disk cache when cached and starts a countdown on the skip button.
 * Ticks arrive once a second on a main-thread handler. The tap, skip and timeout paths all go
 * through finish, which lets one event out at most. count reports views and taps to the server and
 * ignores the reply.
 */
package com.example.welcome_banner;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;

import de.greenrobot.event.EventBus;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows the stored welcome banner for a few seconds, counting down on its skip button. A tap on
 * the banner posts EvebtBusWelcomeBanner with the banner's type and target; skipping, or the end
 * of the time, posts type 0. Showing and tapping are counted on the server (appMsg/addPageNum).
 */
public class WelcomeBannerFragment extends Fragment {

    private static final int SHOW_SECONDS = 3;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private WelcomeBanner banner;
    private TextView skip;
    private int secondsLeft = SHOW_SECONDS;
    /**
     * Set by the first finish call, so a tap, a skip and the timer together still post only one
     * event.
     */
    private boolean done;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // SHOW_SECONDS 3 shows 3 at start, 2 and 1 after the first two ticks, and finishes on
            // the third tick, about three seconds in.
            secondsLeft--;
            if (secondsLeft <= 0) {
                finish(new EvebtBusWelcomeBanner(0, null, 0, 0));
            } else {
                showSecondsLeft();
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.welcome_banner_fragment, container, false);
        ImageView image = (ImageView) view.findViewById(R.id.welcome_banner_img);
        skip = (TextView) view.findViewById(R.id.welcome_banner_skip);
        banner = WelcomeBannerDao.findFirst(getContext());
        if (banner == null) {
            // No banner: the event is posted during onCreateView. skip text and count are never
            // reached, and count would need a banner.
            finish(new EvebtBusWelcomeBanner(0, null, 0, 0));
            return view;
        }
        // file is null when the image is not in the disk cache; the ImageView then stays empty but
        // the countdown still runs.
        File file = FrescoUtils.getDiskCacheFile(FrescoUtils.getUriByNetUrl(getContext(), banner.getLogoImg()));
        if (file != null) {
            image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count(WelcomeBannerHttpServer.TONG_JI_WEMCOME_BANNER_CLICK);
                // Non-numeric or null params give 0, since Integer.parseInt throws
                // NumberFormatException for both.
                int target = number(banner.getParams());
                // The one parsed number becomes categoryId for type 3 and topicId for type 2. Any
                // other type sends 0 for both, with the url.
                finish(new EvebtBusWelcomeBanner(banner.getType(), banner.getUrl(),
                        banner.getType() == 3 ? target : 0, banner.getType() == 2 ? target : 0));
            }
        });
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish(new EvebtBusWelcomeBanner(0, null, 0, 0));
            }
        });
        showSecondsLeft();
        // The first tick comes one second after the initial count is shown.
        handler.postDelayed(tick, 1000);
        count(WelcomeBannerHttpServer.TONG_JI_WEMCOME_BANNER_SHOW);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops ticks from touching skip after the view is gone. done stays false, so a view
        // destroyed early posts no event.
        handler.removeCallbacks(tick);
    }

    private void showSecondsLeft() {
        skip.setText(getString(R.string.welcome_banner_skip, secondsLeft));
    }

    private void finish(EvebtBusWelcomeBanner event) {
        if (done) {
            return;
        }
        done = true;
        // Removes a pending tick so the countdown text stops changing after the event.
        handler.removeCallbacks(tick);
        EventBus.getDefault().post(event);
    }

    private void count(int type) {
        // Fire-and-forget: both callbacks are empty, so failures are ignored. banner must be
        // non-null here.
        WelcomeBannerHttpServer.getDuiaHttp(getContext()).tongJiWelcomeBannerPageNum(banner.getId(), type)
                .enqueue(new Callback<BaseModle>() {
                    @Override
                    public void onResponse(Call<BaseModle> call, Response<BaseModle> response) {
                    }

                    @Override
                    public void onFailure(Call<BaseModle> call, Throwable t) {
                    }
                });
    }

    private static int number(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
