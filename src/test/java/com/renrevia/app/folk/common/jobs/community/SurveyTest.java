/*
 * Tests the questionnaire feature under Robolectric against FolkServer: a resident opens the
 * survey list from the hometown grid, answers a survey and submits it. The submit is first checked
 * to be refused while questions are unanswered, then the stored answer record is checked. A second
 * survey, created by another user, proves that the history lists only surveys the resident
 * answered. The history detail then shows the chosen option and the typed text. The second test
 * checks that a question title keeps exactly one colour span for its type label.
 */
package com.renrevia.app.folk.common.jobs.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.survey.activity.SurveyDetailNewActivity_;
import com.renrevia.app.folk.common.ui.activity.SurveyActivity_;
import com.renrevia.app.folk.common.ui.activity.SurveyHistoryActivity_;
import com.renrevia.app.folk.common.ui.activity.SurveyHistroyDetailActivity_;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/** 2.54: open the questionnaire list from the hometown tab's grid, pick one, answer its questions and submit;
 *  the history lists it, and not another survey the user did not answer. */
@RunWith(RobolectricTestRunner.class)
public class SurveyTest {

    @Test
    public void answerAndSubmitAQuestionnaire() throws Exception {
        Activity main = Resident.logIn();
        // Tab index 2 is the hometown tab, whose grid holds the 问卷调查 tile.
        AppHost.tab(main, 2);
        assertTrue("the hometown grid", AppHost.waitFor(() -> AppHost.visibleTexts(main).contains("问卷调查")));
        ((View) AppHost.find(main.findViewById(R.id.gridView), "问卷调查").getParent()).performClick(); // its tile
        Activity list = AppHost.next(main);
        assertTrue(String.valueOf(list), list instanceof SurveyActivity_);
        ListView lv = list.findViewById(R.id.lv_Investion);
        // Exactly one survey must be listed before its row is clicked.
        assertTrue("survey listed", AppHost.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1));
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        Activity detail = AppHost.next(list);
        assertTrue(detail instanceof SurveyDetailNewActivity_);
        RecyclerView rv = detail.findViewById(R.id.recyclerView);
        assertTrue("questions shown", AppHost.waitFor(() -> rv.getAdapter().getItemCount() >= 2
                && AppHost.visibleTexts(detail).contains("社区环境满意度调查")));
        // The RecyclerView is measured and laid out at 1080x4000 px so that its rows get view
        // holders. Without this, findViewHolderForAdapterPosition returns null. The two questions
        // are at positions 1 and 2.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 4000);

        // Submitting with nothing answered shows the toast and sends nothing, so no answer record
        // exists yet.
        detail.findViewById(R.id.tv_submit).performClick();
        assertEquals("unanswered questions stop the submit", "回答不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, FolkServer.records("survey_answer").size());

        View first = rv.findViewHolderForAdapterPosition(1).itemView;
        RadioGroup group = first.findViewById(R.id.rg_dan);
        ((RadioButton) group.getChildAt(0)).setChecked(true);
        View second = rv.findViewHolderForAdapterPosition(2).itemView;
        ((EditText) second.findViewById(R.id.tv_answerContent)).setText("多设垃圾桶");
        detail.findViewById(R.id.tv_submit).performClick();
        assertTrue("answers stored", AppHost.waitFor(() -> FolkServer.records("survey_answer").size() == 1));
        JsonObject answer = FolkServer.records("survey_answer").get(0);
        String questions = answer.get("questions").toString();
        // The check runs on the serialized JSON text, so it is a substring test over the whole
        // questions array.
        assertTrue(questions, questions.contains("511") && !questions.contains("512") && questions.contains("多设垃圾桶"));
        // The stored request must carry a sign field.
        assertTrue(answer.has("sign"));

        // Another registered user creates a second survey that is in progress. The resident never
        // answers it, so it must stay out of the history.
        AppHost.register("13900000054", "secret1", "社区干部孙", 7);
        AppHost.post("surveyCreate", "{\"sessionId\":\"" + AppHost.session("13900000054", "secret1")
                + "\",\"title\":\"垃圾分类问卷\",\"status\":1,\"statusDesc\":\"进行中\",\"list\":[{\"id\":61,\"type\":3,\"title\":\"您家是否分类\"}]}");
        // tv_right_title on the survey list opens the history.
        list.findViewById(R.id.tv_right_title).performClick();
        Activity history = AppHost.next(list);
        assertTrue(String.valueOf(history), history instanceof SurveyHistoryActivity_);
        ListView answered = history.findViewById(R.id.lv_histroy);
        assertTrue("what I answered, and only that", AppHost.waitFor(() -> answered.getAdapter().getCount() == 1
                && AppHost.visibleTexts(history).contains("社区环境满意度调查")));
        // After a pause the count is checked again, so a later load cannot slip the unanswered
        // survey in after the wait has passed.
        AppHost.settle(300);
        assertEquals(1, answered.getAdapter().getCount());
        assertTrue("no empty view above the rows", !AppHost.visibleTexts(history).contains("暂无数据"));

        // opened, it shows what I answered: the option I chose, then my text
        answered.performItemClick(answered.getAdapter().getView(0, null, answered), 0, 0);
        Activity mine = AppHost.next(history);
        assertTrue(String.valueOf(mine), mine instanceof SurveyHistroyDetailActivity_);
        RadioGroup chosen = mine.findViewById(R.id.rg_dan);
        // The history detail is ready once the first question shows its two options.
        assertTrue("the first question", AppHost.waitFor(() -> chosen.getChildCount() == 2));
        assertTrue("满意 chosen", ((RadioButton) chosen.getChildAt(0)).isChecked());
        assertTrue(!((RadioButton) chosen.getChildAt(1)).isChecked());
        // Clicking ll_xia moves to the second question, whose text answer is then read back.
        mine.findViewById(R.id.ll_xia).performClick();
        assertEquals("多设垃圾桶", ((TextView) mine.findViewById(R.id.tv_answerContent)).getText().toString());
    }

    /** A question's title keeps the colour of its type label. */
    @Test
    public void aQuestionsTypeLabelKeepsItsColour() throws Exception {
        Activity main = Resident.logIn();
        AppHost.tab(main, 2);
        assertTrue(AppHost.waitFor(() -> AppHost.visibleTexts(main).contains("问卷调查")));
        ((View) AppHost.find(main.findViewById(R.id.gridView), "问卷调查").getParent()).performClick();
        Activity list = AppHost.next(main);
        ListView lv = list.findViewById(R.id.lv_Investion);
        assertTrue(AppHost.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 1));
        lv.performItemClick(lv.getAdapter().getView(0, null, lv), 0, 0);
        RecyclerView rv = AppHost.next(list).findViewById(R.id.recyclerView);
        assertTrue(AppHost.waitFor(() -> rv.getAdapter().getItemCount() >= 2));
        rv.measure(0, 0);
        // Same layout as in the first test, so the view holder at position 1 exists.
        rv.layout(0, 0, 1080, 4000);
        CharSequence title = ((TextView) rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_question)).getText();
        // The title must be a Spanned with exactly one ForegroundColorSpan across its whole
        // length.
        assertTrue(title.toString(), title instanceof Spanned
                && ((Spanned) title).getSpans(0, title.length(), ForegroundColorSpan.class).length == 1);
    }
}
