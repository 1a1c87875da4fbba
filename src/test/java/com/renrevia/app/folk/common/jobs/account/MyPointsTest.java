package com.renrevia.app.folk.common.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.activity.MyPointsActivity_;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 2.9: Mine → my points shows the total and each change the server holds for me. */
@RunWith(RobolectricTestRunner.class)
public class MyPointsTest {

    @Test
    public void showMyPointsAndTheirHistory() throws Exception {
        Fragment mine = Account.mine();
        String session = new LoginUserPrefs_(mine.getActivity()).sessionId().get();
        AppHost.post("addPoint", "{\"sessionId\":\"" + session + "\",\"bonusChange\":10,\"ruleDesc\":\"每日签到\"}");
        AppHost.post("addPoint", "{\"sessionId\":\"" + session + "\",\"bonusChange\":-3,\"ruleDesc\":\"兑换礼品\"}");

        Activity points = Account.open(mine, R.id.ll_my_points);
        assertTrue(points instanceof MyPointsActivity_);
        TextView total = points.findViewById(R.id.tv_my_point);
        assertTrue("total shown", AppHost.waitFor(() -> "7".equals(total.getText().toString())));
        assertEquals(7, new LoginUserPrefs_(points).userPoints().get().intValue());
        RecyclerView list = points.findViewById(R.id.rv_my_points);
        assertEquals(2, list.getAdapter().getItemCount());
        AppHost.settle(500);
        List<String> shown = AppHost.visibleTexts(points);
        assertTrue(shown.toString(), shown.contains("兑换礼品") && shown.contains("-3"));
        assertTrue(shown.toString(), shown.contains("每日签到") && shown.contains("+10"));
    }
}
