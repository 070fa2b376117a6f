/*
 * One Robolectric test clicks each row of the settings screen in turn. Rate must view the store
 * address, share must wrap a plain-text send of it in a chooser, and back must finish the screen.
 */
package com.bravator.cricketteamdpmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void rowsOpenTheStorePageAndBackReturns() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // The address is fixed text, so the test also pins the package name the build runs under.
        String storeUrl = "https://play.google.com/store/apps/details?id=com.bravator.cricketteamdpmaker";

        activity.findViewById(R.id.tv_rate).performClick();
        Intent rate = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(storeUrl, rate.getDataString());

        activity.findViewById(R.id.tv_share).performClick();
        // The started intent is the chooser; the send intent sits inside it as EXTRA_INTENT.
        Intent share = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(storeUrl, share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.set_iv_back).performClick();
        // finish only marks the activity as finishing, which isFinishing reports at once.
        assertTrue(activity.isFinishing());
    }
}
