package com.google.android.gms.ads.d;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdViewGroupTest {

    @Test
    public void keepsTheAdSettingsAndTakesTheAdSizeWhenEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        AdSize size = new AdSize(320, 50);
        b view = new b(context);
        view.setAdUnitId("unit");
        view.setAdSize(size);
        // With UNSPECIFIED in both directions, the test expects the measured size to equal the ad
        // size in pixels for this context's density.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertEquals("unit", view.getAdUnitId());
        assertEquals(size.getWidthInPixels(context), view.getMeasuredWidth());
        assertEquals(size.getHeightInPixels(context), view.getMeasuredHeight());
    }
}
