package com.dortalor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import com.lv.imanara.core.base.util.DistanceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The libraries, the pinned ids and the linked resources together, with first-commit code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BuildTest {
    @Test
    public void distanceLabelAndPinnedString() {
        assertEquals("125m", DistanceUtil.Companion.toDistanceForPresentation("125.7"));
        assertNull(DistanceUtil.Companion.toDistanceForPresentation("20000.1"));
        assertEquals("Dortalor", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
