package com.renrevia.app.folk.common.jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.community.activity.CommunityActivity_;
import com.renrevia.app.folk.common.ui.activity.NoticesActivity_;
import com.renrevia.app.folk.common.ui.activity.SurveyActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 2.58: the hometown tab's community button opens my community's home, which leads to its notices and surveys. */
@RunWith(RobolectricTestRunner.class)
public class CommunityHomeTest {

    @Test
    public void openMyCommunityFromTheHometownTab() throws Exception {
        Activity main = Resident.logIn();
        AppHost.settle(1000);
        LinearLayout tabBar = main.findViewById(R.id.mTabLayout);
        tabBar.getChildAt(2).performClick();
        assertTrue("community button shown", AppHost.waitFor(() -> {
            View v = main.findViewById(R.id.tv_community);
            return v != null && v.isShown();
        }));
        while (shadowOf(main).getNextStartedActivity() != null) {
            continue;
        }
        main.findViewById(R.id.tv_community).performClick();
        Activity community = AppHost.next(main);
        assertTrue(community instanceof CommunityActivity_);
        assertEquals("幸福小区", ((TextView) community.findViewById(R.id.tv_title)).getText().toString());

        community.findViewById(R.id.rl_c).performClick();
        Intent surveys = shadowOf(community).getNextStartedActivity();
        assertEquals(SurveyActivity_.class.getName(), surveys.getComponent().getClassName());
        assertEquals(31L, surveys.getLongExtra("communityId", 0));
        community.findViewById(R.id.ll_tzgg).performClick();
        Intent notices = shadowOf(community).getNextStartedActivity();
        assertEquals(NoticesActivity_.class.getName(), notices.getComponent().getClassName());
        assertEquals(31L, notices.getLongExtra("communityId", 0));
    }
}
