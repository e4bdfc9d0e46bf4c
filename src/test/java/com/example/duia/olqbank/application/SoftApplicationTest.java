/*
 * Launches the app through Launch.app() and checks that the manifest's SoftApplication is the
 * running Application and the instance SoftApplicationLike holds. It also checks that Fresco's
 * image pipeline is ready, and that the live-class and KJB modules report sku 563 and the group
 * ids the start gave them.
 */
package com.example.duia.olqbank.application;

import android.app.Application;

import com.evdanix.duiba.kjb_lib.util.KJBUtils;
import com.evdanix.zhibo.zhibo_util.ZhiBoUtil;
import com.facebook.drawee.backends.pipeline.Fresco;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = SoftApplication.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class SoftApplicationTest {

    @Test
    public void theApplicationStartsEveryModuleForTheCurrentSku() {
        Application app = Launch.app();

        assertTrue(app instanceof SoftApplication);
        assertSame(app, SoftApplicationLike.softApplication);
        assertNotNull(Fresco.getImagePipeline());
        // Both modules get the same sku, 563, one as an int and one as an Integer.
        assertEquals(563, ZhiBoUtil.getSkuIdByZhiBoListMoudle(app));
        assertEquals(Integer.valueOf(563), KJBUtils.getSkuIdByKjbLib(app));
        assertEquals("23,24,", KJBUtils.getGroupIdsByKjbLib(app));
    }
}
