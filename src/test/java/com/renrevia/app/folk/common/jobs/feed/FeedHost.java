package com.renrevia.app.folk.common.jobs.feed;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.renrevia.app.folk.common.AppHost;

import java.util.ArrayList;
import java.util.List;

/** The feed jobs' resident on a fresh server stand-in, and the walk through the feed lists. */
final class FeedHost {

    static final String PHONE = "13800000002";

    private FeedHost() {
    }

    /** A fresh server, a resident registered on it, and the main screen reached through the login screen. */
    static Activity login() throws Exception {
        AppHost.startServer();
        AppHost.register(PHONE, "secret1", "李四", 9);
        return AppHost.logIn(PHONE, "secret1");
    }

    /** Scrolls the list to each row in turn, as a user would, and returns the texts of the rows shown. */
    static List<String> rows(RecyclerView list) throws Exception {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            AppHost.settle(100);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            if (holder != null) {
                texts.add(String.join(" ", AppHost.texts(holder.itemView)));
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
            if (holder != null && AppHost.texts(holder.itemView).contains(text)) {
                return holder.itemView;
            }
        }
        return null;
    }
}
