package com.renrevia.app.folk.common.jobs.feed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.LinearLayout;

import com.renrevia.app.folk.common.AppHost;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.ui.activity.LoginExActivity_;
import com.renrevia.app.folk.common.ui.activity.MyMainActivity_;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import server.FolkServer;

/** Starts the server stand-in with one registered resident, logs in through the login screen and opens a main tab. */
final class FeedHost {

    static final String PHONE = "13800000002";

    private FeedHost() {
    }

    /** A fresh server, a resident registered on it, and the main screen reached through the login screen. */
    static Activity login() throws Exception {
        AppHost.startServer();
        post("getCode", "{\"account\":\"" + PHONE + "\"}");
        post("register", "{\"account\":\"" + PHONE + "\",\"verifyCode\":\"" + FolkServer.smsCode(PHONE)
                + "\",\"password\":\"secret1\",\"name\":\"李四\",\"regionId\":9,\"regionName\":\"西山社区\"}");
        Activity login = Robolectric.buildActivity(LoginExActivity_.class,
                LoginExActivity_.intent(RuntimeEnvironment.getApplication()).get()).setup().get();
        AppHost.settle(1000);
        ((EditText) login.findViewById(R.id.et_account)).setText(PHONE);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.login_btn).performClick();
        // the screens the login screen starts: the first-run privacy screen may come before the main screen
        Intent[] started = new Intent[1];
        assertTrue("the main screen started", AppHost.waitFor(() -> {
            Intent i;
            while (started[0] == null && ((i = shadowOf(login).getNextStartedActivity()) != null
                    || (i = shadowOf(login.getApplication()).getNextStartedActivity()) != null)) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(MyMainActivity_.class.getName())) {
                    started[0] = i;
                }
            }
            return started[0] != null;
        }));
        Activity main = Robolectric.buildActivity(MyMainActivity_.class, started[0]).setup().get();
        AppHost.settle(1500);
        return main;
    }

    /** Clicks the main screen's tab (0 home .. 4 mine) and returns the fragment it shows. */
    static Fragment tab(Activity main, int index) throws Exception {
        LinearLayout tabBar = main.findViewById(R.id.mTabLayout);
        tabBar.getChildAt(index).performClick();
        AppHost.settle(1000);
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getClass().getName().contains(".ui.fragment.")) {
                return f;
            }
        }
        return null;
    }

    /** Scrolls the list to each row in turn, as a user would, and returns the texts of the rows shown. */
    static List<String> rows(RecyclerView list) throws Exception {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppHost.settle(100);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                texts.add(String.join(" ", texts(holder.itemView)));
            }
        }
        return texts;
    }

    /** The row of the list whose texts hold the given text, scrolled into view; null when none does. */
    static View row(RecyclerView list, String text) throws Exception {
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppHost.settle(100);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null && texts(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        return null;
    }

    /** The texts a view and its children hold. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (view instanceof TextView && ((TextView) view).getText() != null) {
            String t = ((TextView) view).getText().toString().trim();
            if (!t.isEmpty()) {
                out.add(t);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Clicks the row that shows the text (the clickable view holding it, or the list item). */
    static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (view != null && !view.isClickable() && !(view.getParent() instanceof AdapterView)) {
            view = (View) view.getParent();
        }
        if (view.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    static View find(View view, String text) {
        if (!view.isShown()) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("folk.server") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        c.getInputStream().close();
    }
}
