/*
 * Opens the task creation screen and sets its start and deadline through the picker each row
 * opens, turning only the year wheel and confirming. Each pick's toast and the row texts show
 * which times were refused: a start in the past, a start after the default deadline, and a
 * deadline before the chosen start. A refused time leaves the row's earlier text in place.
 */
package com.renrevia.app.folk.common.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.lib.WheelView;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A new task's times: the start lies ahead and before the deadline, the deadline after the start. */
@RunWith(RobolectricTestRunner.class)
public class DeadlineRulesTest {

    private Activity create;

    @Test
    public void timesInThePastOrInTheWrongOrderAreRefused() throws Exception {
        AppHost.startServer();
        create = Robolectric.buildActivity(TaskMgrCreateActivity_.class,
                TaskMgrCreateActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
        AppHost.settle(300);
        TextView start = create.findViewById(R.id.startTimeView);
        TextView deadline = create.findViewById(R.id.tv_cutoff);
        // Read before the sleep; the expected years below are counted from it.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        Thread.sleep(1100); // the picker opens on the time it was made, by now a past second

        // Index 0 keeps this year, so the picker's own creation time, now past, is offered as the
        // start.
        pick(R.id.startTimeLayout, 0);
        assertEquals("开始时间不能早于当前时间", ShadowToast.getTextOfLatestToast());
        pick(R.id.startTimeLayout, 1);
        assertEquals("the default deadline is a day ahead", "开始时间不能晚于截止时间", ShadowToast.getTextOfLatestToast());
        assertEquals("", start.getText().toString());

        pick(R.id.endTimeLayout, 2);
        // With the deadline two years ahead, a start one year ahead fits between now and it.
        assertTrue(deadline.getText().toString().startsWith((year + 2) + "-"));
        pick(R.id.startTimeLayout, 1);
        assertTrue(start.getText().toString().startsWith((year + 1) + "-"));
        String chosen = deadline.getText().toString();
        pick(R.id.endTimeLayout, 1);
        assertEquals("截止时间不能早于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals(chosen, deadline.getText().toString());
    }

    /** Opens the screen's time picker from that row, turns its year wheel to this year + years, and taps 确定. */
    private void pick(int row, int years) throws InterruptedException {
        // Each pick starts with no toast, so a refusal seen after it is this pick's own.
        ShadowToast.reset();
        create.findViewById(row).performClick();
        AppHost.settle(100);
        View submit = null;
        boolean turned = false;
        for (View v : AppHost.shownViews(create.getWindow().getDecorView())) {
            // Only the first wheel met is turned, its index counted from this year.
            if (v instanceof WheelView && !turned) {
                ((WheelView) v).setCurrentItem(years);
                turned = true;
            }
            // The last shown TextView reading 确定 becomes the button that is pressed.
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                submit = v;
            }
        }
        submit.performClick();
        AppHost.settle(100);
    }
}
