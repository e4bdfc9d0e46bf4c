package com.example.ad_banner;

import android.app.Application;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.example.ad_banner.event.ADBannerClickEvent;
import com.example.welcome_banner.R;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
// Fresco decodes into bitmaps it reuses, which only the native graphics honour
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ADBannerFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private StubServer server;
    /** The taps the app heard of. */
    private final List<ADBannerClickEvent> taps = new ArrayList<>();

    @Before
    public void setUp() {
        server = StubServer.start();
        // The host app starts Fresco (SoftApplicationLike) and listens to the banners' taps.
        Fresco.initialize(app);
        ADClickListenerHolder.instance().setListener(event -> taps.add(event));
    }

    @After
    public void tearDown() {
        ADClickListenerHolder.instance().setListener(null);
    }

    /** The banner of that place (and order), hosted in a plain Activity: no screen of the tree hosts it. */
    private ViewGroup banner(int position, int order) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ADBannerFragment.Companion.newInstance(position, order, 690, 300,
                        ADBannerFragment.Companion.getDefaultPlaceholder()))
                .commitNow();
        return host.findViewById(R.id.ab_banner);
    }

    @Test
    public void theServersBannersOfItsPlaceShowWithTheirPicturesAndATapHandsTheShownOneToTheApp() {
        ViewGroup banner = banner(3, -1);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        until(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, banner.getVisibility());
        until(() -> Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse("http://tu.example/banner/ad1.png"))
                && Fresco.getImagePipeline().isInBitmapMemoryCache(Uri.parse("http://tu.example/banner/ad2.png")));

        pages.setCurrentItem(1, false);
        pages.getChildAt(0).performClick();
        assertEquals(1, taps.size());
        assertEquals(32, taps.get(0).getBanner().getId());
        until(() -> server.banner.adTaps().equals(Collections.singletonList(32L)));
    }

    @Test
    public void anOrderShowsOnlyThatBannerAndAPlaceWithoutBannersHidesIt() {
        ViewPager pages = (ViewPager) banner(3, 2).getChildAt(0);
        until(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 1);
        pages.getChildAt(0).performClick();
        assertEquals(32, taps.get(0).getBanner().getId());

        ViewGroup none = banner(3, 5);
        until(() -> none.getVisibility() == View.GONE);
        ViewGroup elsewhere = banner(4, -1);
        until(() -> elsewhere.getVisibility() == View.GONE);
    }
}
