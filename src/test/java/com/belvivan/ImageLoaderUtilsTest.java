/*
 * Checks that ImageLoaderUtils, once initialised with the application, fetches an image over HTTP
 * and shows it in an ImageView as a bitmap. Native graphics mode makes Robolectric decode the real
 * pixels, so the checks can read them.
 */
package com.belvivan;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubServer;

import static com.example.duia.offlineqbank.TestEnv.until;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderUtilsTest {

    @Test
    public void anImageFromTheServerShowsInTheImageView() {
        // The stub server has to be up before the load, or the request has nothing to answer it.
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ImageLoaderUtils.initImageLoader(app);
        ImageView view = new ImageView(app);

        ImageLoaderUtils.LoadImage("http://tu.example/banner/welcome.png", view);

        // The load is asynchronous, so this polls until the view holds a decoded bitmap.
        until(() -> view.getDrawable() instanceof BitmapDrawable);
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        assertEquals(96, bitmap.getWidth());
        // (48, 48) is the middle of the 96-pixel-wide image.
        assertEquals(0xFFF5A623, bitmap.getPixel(48, 48));
    }
}
