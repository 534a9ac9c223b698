package com.zendenix.hougekuaichong;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The README's start, outside the default test run: launches MainActivity under Robolectric and
 * prints the app's log lines and the views that web_frame holds.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Test
    public void start() {
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        FrameLayout webFrame = activity.findViewById(R.id.web_frame);
        for (int i = 0; i < webFrame.getChildCount(); i++) {
            System.out.println("web_frame holds " + webFrame.getChildAt(i));
        }
    }
}
