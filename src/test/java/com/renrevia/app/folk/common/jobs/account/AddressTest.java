/*
 * Drives MyAddressActivity_, opened from the Mine tab's address row and from the home tab's
 * address line, and checks both its fields and the user record FolkServer keeps. Every test starts
 * with the resident registered in region 7, whose names the screen must read back, and choices are
 * made by list position through AppHost.pick. From Mine, saving a new community changes regionId
 * and the detail address and leads to LoginExActivity_. From home, confirming changes only
 * touristRegionId, and tv_change switches back to the registered region. Changes posted with
 * modifyInfo before the screen opens check that the screen reads the server's values.
 */
package com.renrevia.app.folk.common.jobs.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;
import com.renrevia.app.folk.common.ui.activity.LoginExActivity_;
import com.renrevia.app.folk.common.ui.activity.MyAddressActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/**
 * Job 2.7: Mine → my address shows the registered region; move to another community, which asks for a new login.
 * From the home tab, choose a region being visited, and switch it back to the registered one.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    @Test
    public void moveToAnotherCommunity() throws Exception {
        Fragment mine = Account.mine();
        Activity address = Account.open(mine, R.id.ll_address);
        assertTrue(address instanceof MyAddressActivity_);
        // The fields fill in after the server answers, so the community is waited on before the
        // other fields are read.
        assertTrue("region read from the server", AppHost.waitFor(() -> "东湖社区".equals(text(address, R.id.tv_community))));
        assertEquals("江南省临江市城东区", text(address, R.id.tv_region));
        assertEquals("东湖街道", text(address, R.id.tv_street));

        address.findViewById(R.id.ll_community).performClick();
        // Position 1 of the community list is the community saved below as regionId 8.
        AppHost.pick(address, 1);
        assertEquals("柳岸社区", text(address, R.id.tv_community));

        ((EditText) address.findViewById(R.id.et_address)).setText("");
        // With the detail emptied, the save is refused with the please_enter_the_details_address
        // toast.
        address.findViewById(R.id.tv_right_title).performClick();
        assertEquals(address.getString(R.string.please_enter_the_details_address), ShadowToast.getTextOfLatestToast());

        ((EditText) address.findViewById(R.id.et_address)).setText("柳岸小区3幢");
        address.findViewById(R.id.tv_right_title).performClick();
        // FolkServer holds only this resident, so its first user record is the one saved; str
        // reads regionId as a string.
        assertTrue("saved", AppHost.waitFor(() -> "8".equals(str(FolkServer.records("user").get(0), "regionId"))));
        assertEquals("柳岸小区3幢", str(FolkServer.records("user").get(0), "address"));
        // The pause lets the screen act on the save's answer before the next started screen is
        // read.
        AppHost.settle(1000);
        assertTrue("a new region needs a new login", AppHost.next(address) instanceof LoginExActivity_);
    }

    @Test
    public void typedDetailStaysWhenACommunityIsPicked() throws Exception {
        Activity address = Account.open(Account.mine(), R.id.ll_address);
        assertTrue(AppHost.waitFor(() -> "东湖社区".equals(text(address, R.id.tv_community))));
        ((EditText) address.findViewById(R.id.et_address)).setText("柳岸小区3幢");
        address.findViewById(R.id.ll_community).performClick();
        AppHost.pick(address, 1);
        assertEquals("柳岸小区3幢", text(address, R.id.et_address));
    }

    @Test
    public void detailAddressReadFromTheServer() throws Exception {
        Fragment mine = Account.mine();
        String session = new LoginUserPrefs_(mine.getActivity()).sessionId().get();
        // Written straight to FolkServer with the logged-in session, so the detail the screen
        // shows can only come from the server's answer.
        AppHost.post("modifyInfo", "{\"sessionId\":\"" + session + "\",\"address\":\"柳岸小区3幢\"}"); // changed on another phone
        Activity address = Account.open(mine, R.id.ll_address);
        assertTrue(AppHost.waitFor(() -> "东湖社区".equals(text(address, R.id.tv_community))));
        assertEquals("柳岸小区3幢", text(address, R.id.et_address));
    }

    /** A corps region has no street: its county's children are communities, picked on the community row. */
    @Test
    public void pickACommunityOfACorpsRegion() throws Exception {
        Fragment mine = Account.mine();
        String session = new LoginUserPrefs_(mine.getActivity()).sessionId().get();
        // regionId 93 is set before the screen opens, so tv_region must show that region's name
        // once read.
        AppHost.post("modifyInfo", "{\"sessionId\":\"" + session + "\",\"regionId\":93}"); // moved to a corps county on another phone
        Activity address = Account.open(mine, R.id.ll_address);
        assertTrue(AppHost.waitFor(() -> "新疆生产建设兵团第八师一四一团".equals(text(address, R.id.tv_region))));
        address.findViewById(R.id.ll_community).performClick();
        AppHost.pick(address, 0);
        assertEquals("一连", text(address, R.id.tv_community));
    }

    @Test
    public void chooseAVisitedRegionFromTheHomeTab() throws Exception {
        AppHost.startServer();
        Account.register();
        Activity main = AppHost.logIn(Account.PHONE, Account.PASSWORD);
        Fragment home = null;
        // The home fragment is found by simple class name; home stays null if none matches, and
        // the calls on it below would throw.
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals("HomeFragmentNew_")) {
                home = f;
            }
        }
        // A final copy of home for the lambda to capture.
        Fragment shown = home;
        assertTrue("the login answer's region", AppHost.waitFor(() -> "东湖社区".equals(((TextView) shown.getView().findViewById(R.id.tv_address)).getText().toString())));
        Thread.sleep(1600); // the home tab takes no second tap within 1.5 s
        home.getView().findViewById(R.id.tv_address).performClick();
        Activity region = AppHost.next(main);
        assertTrue(region instanceof MyAddressActivity_);
        AppHost.settle(1000);
        assertEquals("the registered region", "快速切换到注册地-东湖社区", text(region, R.id.tv_change));

        // Positions 0, 0 and 1 choose the registered region and street and a different community,
        // regionId 8.
        region.findViewById(R.id.ll_region).performClick();
        AppHost.pick(region, 0);
        assertEquals("江南省临江市城东区", text(region, R.id.tv_region));
        region.findViewById(R.id.ll_street).performClick();
        AppHost.pick(region, 0);
        assertEquals("东湖街道", text(region, R.id.tv_street));
        region.findViewById(R.id.ll_community).performClick();
        AppHost.pick(region, 1);
        assertEquals("柳岸社区", text(region, R.id.tv_community));
        region.findViewById(R.id.tv_confirm).performClick();
        assertTrue("saved", AppHost.waitFor(region::isFinishing));
        JsonObject user = FolkServer.records("user").get(0);
        assertEquals("8", str(user, "touristRegionId"));
        assertEquals("the registered region stays", "7", str(user, "regionId"));

        // A second tap on tv_address must again wait out the 1.5 s guard.
        Thread.sleep(1600);
        home.getView().findViewById(R.id.tv_address).performClick();
        Activity again = AppHost.next(main);
        // The screen opened again shows the visited community, which must be read back from the
        // server.
        assertTrue("the visited region read back", AppHost.waitFor(() -> "柳岸社区".equals(text(again, R.id.tv_community))));
        again.findViewById(R.id.tv_change).performClick();
        assertTrue("back to the registered region", AppHost.waitFor(again::isFinishing));
        assertEquals("7", str(FolkServer.records("user").get(0), "touristRegionId"));
    }

    /**
     * A missing field gives an empty string, so an unsaved value fails the comparison instead of
     * throwing.
     */
    private static String str(JsonObject o, String field) {
        return o.has(field) ? o.get(field).getAsString() : "";
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
