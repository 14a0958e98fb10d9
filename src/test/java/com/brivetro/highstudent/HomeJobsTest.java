package com.brivetro.highstudent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.brivetro.highstudent.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private StandInServer backend;

    @Before
    public void start() throws Exception {
        backend = AppDriver.start();
    }

    @Test
    public void explore() throws Exception {
        MainActivity home = AppDriver.home("student01", "abc123");
        AppDriver.waitUntil(() -> false, 3000);
        System.out.println("HOME " + AppDriver.screen(home));
        int[] tabs = {R.id.tab_recommend, R.id.tab_sync_questions, R.id.tab_famous, R.id.tab_free, R.id.tab_homework};
        for (int tab : tabs) {
            home.findViewById(tab).performClick();
            AppDriver.waitUntil(() -> false, 2000);
            System.out.println("TAB " + AppDriver.screen(home));
        }
        System.out.println("SEEN " + backend.seen());
    }
}
