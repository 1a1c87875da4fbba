package com.renrevia.app.folk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renrevia.app.folk.common.ui.activity.LoginExActivity_;
import com.renrevia.app.folk.common.ui.activity.MyMainActivity_;
import com.renrevia.app.folk.common.workstation.activity.RegionsActivity_;
import com.renrevia.app.folk.common.workstation.activity.SearchWorkStationActivity_;
import com.renrevia.app.folk.common.workstation.activity.ZhuanjiaoDialogStyleActivity_;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.FolkServer;

/**
 * The app's host under Robolectric: the server stand-in on 127.0.0.1 with the app pointed at it, and the program
 * followed from screen to screen as the device would start them.
 */
public final class AppHost {

    private AppHost() {
    }

    /**
     * Starts the server stand-in afresh from its seed, on the same address for every test (each Robolectric sandbox
     * has its own copy of the server's class, so the one running before is stopped first); Retrofit then posts its
     * callbacks to the main looper, as on a device.
     */
    public static void startServer() throws Exception {
        // each test starts as a fresh process would: no screen of an earlier test still listens for events
        java.lang.reflect.Field bus = org.simple.eventbus.EventBus.class.getDeclaredField("subscriptions");
        bus.setAccessible(true);
        ((java.util.List<?>) bus.get(org.simple.eventbus.EventBus.getDefault())).clear();
        bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        for (String click : new String[]{"lastShortClickTime", "lastLongClickTime"}) { // nor a tap of an earlier test
            bus = com.renrevia.app.folk.common.utils.ButtonFastClick.class.getDeclaredField(click);
            bus.setAccessible(true);
            bus.setLong(null, 0);
        }
        bus = com.renrevia.app.folk.common.chatui.utils.PreferenceManager.class.getDeclaredField("instance");
        bus.setAccessible(true);
        bus.set(null, null); // nor the settings of an earlier test's application
        bus = com.tencent.imsdk.TIMManager.class.getDeclaredField("conversations");
        bus.setAccessible(true);
        ((java.util.Map<?, ?>) bus.get(com.tencent.imsdk.TIMManager.getInstance())).clear(); // nor its chats
        Object stopRunning = System.getProperties().get("folk.server.stop");
        if (stopRunning instanceof Runnable) {
            ((Runnable) stopRunning).run();
        }
        String url = System.getProperty("folk.server");
        int port = url == null ? 0 : Integer.parseInt(url.replaceAll(".*:(\\d+)/$", "$1"));
        System.setProperty("folk.server", FolkServer.start(port));
        System.getProperties().put("folk.server.stop", (Runnable) FolkServer::stop);
        System.setProperty("java.vm.name", "Dalvik");
        // the server stand-in's OpenCV (faceDetect) is this JVM's own Linux build, whatever the VM name says
        System.setProperty("org.bytedeco.javacpp.platform",
                "linux-" + ("aarch64".equals(System.getProperty("os.arch")) ? "arm64" : "x86_64"));
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads), at most 10 s. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    /** True when every server request the screen filed (MyCallback files them under it, or under one of its fragments,
     *  such as the pages it preloads) has been answered. */
    public static boolean answered(Object screen) {
        if (screen instanceof FragmentActivity) {
            for (Fragment page : ((FragmentActivity) screen).getSupportFragmentManager().getFragments()) {
                if (!answered(page)) {
                    return false;
                }
            }
        }
        final boolean[] none = {true};
        com.renrevia.app.folk.common.common.NetworkTaskManager.getInstance().cancelTask(screen, null,
                new com.renrevia.app.folk.common.common.NetworkTaskManager.Callback<Object>() {
                    @Override
                    public void onCancel(java.util.Map<Object, java.util.ArrayList<Object>> taskMap) {
                    }

                    @Override
                    public void onCancel(java.util.ArrayList<Object> taskList) {
                        none[0] = taskList == null || taskList.isEmpty();
                    }

                    @Override
                    public void onCancel(Object task) {
                    }
                });
        return none[0];
    }

    /** Lets queued and delayed work run for the given time. */
    public static void settle(long millis) throws InterruptedException {
        okhttp3.Dispatcher calls = com.renrevia.app.folk.common.net.OkHttpClientUtil.getOkHttpClient().dispatcher();
        for (long t = 0; t < millis; t += 100) {
            for (int i = 0; i < 200 && calls.runningCallsCount() > 0; i++) {
                Thread.sleep(25); // the app's requests in flight are answered first, however slow the machine
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Scrolls the list to its end and pulls up on its refresh frame, as a user loads the next page; then lets the
     *  answer arrive. */
    public static void loadMore(ListView list, View frame) throws InterruptedException {
        for (int k = 0; k < 100 && list.canScrollVertically(1); k++) {
            list.scrollListBy(200);
        }
        settle(300);
        long t = android.os.SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
        for (int y = 360; y >= 0; y -= 40) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 0, 0));
        settle(1500);
    }

    /** Builds the activity started last by any screen (Robolectric keeps one list for the app and hands out its newest
     *  intent, whichever screen started it), or null when that intent names no activity (a permission request) or none
     *  is left; the older intents stay for later calls. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(from.getApplication()).getNextStartedActivity();
        }
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Follows the started screens from the given one to the first that starts no other, and returns it. */
    public static Activity follow(Activity from) throws Exception {
        Activity current = from;
        for (int i = 0; i < 10; i++) {
            settle(1000);
            Activity next = next(current);
            if (next == null) {
                return current;
            }
            current = next;
        }
        return current;
    }

    /** The texts a user sees on the screen, in order. */
    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View view : shownViews(activity.getWindow().getDecorView())) {
            if (view instanceof TextView) {
                CharSequence text = ((TextView) view).getText();
                if (text != null && text.toString().trim().length() > 0) {
                    texts.add(text.toString().trim());
                }
            }
        }
        return texts;
    }

    /** The views shown under the given one (itself first), in order. */
    public static List<View> shownViews(View root) {
        List<View> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<View> out) {
        if (!view.isShown()) {
            return;
        }
        out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** The texts a view and its visible children hold (the view need not be on the screen, e.g. a list row). */
    public static List<String> texts(View view) {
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

    /** The first shown text view under the given one whose text is this; null when none is. */
    public static View find(View root, String text) {
        for (View view : shownViews(root)) {
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
                return view;
            }
        }
        return null;
    }

    /** Clicks the shown text as a user would: the nearest view (itself or a parent) that listens, else its list row. */
    public static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no " + text + " in " + visibleTexts(activity));
        }
        while (!view.hasOnClickListeners() && !(view.getParent() instanceof AdapterView)
                && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        if (!view.hasOnClickListeners() && view.getParent() instanceof AdapterView) { // a row that listens takes the tap
            AdapterView<?> list = (AdapterView<?>) view.getParent();
            int position = list.getPositionForView(view);
            list.performItemClick(view, position, list.getItemIdAtPosition(position));
        } else {
            view.performClick();
        }
    }

    /** Types the value into the screen's text field. */
    public static void text(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    /** In the picker the screen shows, turns the first wheel to the given entry and taps 确定. */
    public static void pick(Activity activity, int index) throws InterruptedException {
        List<View> all = new ArrayList<>();
        if (!waitFor(() -> {
            all.clear();
            all.addAll(shownViews(activity.getWindow().getDecorView()));
            return all.stream().anyMatch(v -> v instanceof com.bigkoo.pickerview.lib.WheelView);
        })) {
            throw new AssertionError("no picker shown");
        }
        for (View v : all) {
            if (v instanceof com.bigkoo.pickerview.lib.WheelView) {
                ((com.bigkoo.pickerview.lib.WheelView) v).setCurrentItem(index);
                break;
            }
        }
        View submit = null;
        for (View v : all) {
            if (v instanceof TextView && "确定".contentEquals(((TextView) v).getText())) {
                submit = v; // the picker lies over the screen: its 确定 comes last
            }
        }
        submit.performClick();
    }

    /** Chooses 相册 in the photo option dialog now shown; the picker it starts answers with this many small pictures,
     *  which are returned. */
    public static ArrayList<com.renrevia.app.folk.common.bean.ImageModel> pickFromAlbum(Activity screen, int count)
            throws Exception {
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.lv_options);
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1); // 相册
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        ArrayList<com.renrevia.app.folk.common.bean.ImageModel> images = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            File png = File.createTempFile("picked", ".png");
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB),
                    "png", png);
            com.renrevia.app.folk.common.bean.ImageModel image = new com.renrevia.app.folk.common.bean.ImageModel();
            image.setImagePath(png.getPath());
            images.add(image);
        }
        shadowOf(screen).receiveResult(picker, 2, new Intent().putExtra("images", images));
        return images;
    }

    /**
     * Hands an item on (转交) from the region tree the given screen started last: the handler is searched by name and
     * chosen (confirming before choosing anyone is refused), the note typed and sent; returns when the note's screen
     * finishes.
     */
    public static void handOn(Activity from, String name, String note) throws Exception {
        Activity regions = next(from);
        assertTrue(String.valueOf(regions), regions instanceof RegionsActivity_);
        assertTrue("the region tree", waitFor(() -> visibleTexts(regions).contains("城东区")));
        regions.findViewById(R.id.ll_search).performClick();
        Activity search = next(regions);
        assertTrue(String.valueOf(search), search instanceof SearchWorkStationActivity_);
        search.findViewById(R.id.tv_confirm).performClick();
        assertEquals("nobody chosen yet", "请先选择转交对象", ShadowToast.getTextOfLatestToast());
        EditText keyword = search.findViewById(R.id.et_search);
        keyword.setText(name);
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = search.findViewById(R.id.recyclerView);
        assertTrue(name + " is found", waitFor(() -> found.getAdapter().getItemCount() == 1));
        settle(200);
        found.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rl_m).performClick();
        search.findViewById(R.id.tv_confirm).performClick();
        Activity submit = next(search);
        assertTrue(String.valueOf(submit), submit instanceof ZhuanjiaoDialogStyleActivity_);
        text(submit, R.id.et_content, note);
        Thread.sleep(1600); // a second tap within 1.5 s is taken for a double tap
        submit.findViewById(R.id.tv_confirm).performClick();
        assertTrue("handed on", waitFor(submit::isFinishing));
    }

    /** Answers from the details' 回复 (tv_reply) on the screen it opens, which must be of that class: an empty answer is
     *  refused, then the text is published; returns the answer screen. */
    public static Activity answer(Activity details, Class<?> screen, String text) throws Exception {
        details.findViewById(R.id.tv_reply).performClick();
        Activity reply = next(details);
        assertTrue(String.valueOf(reply), screen.isInstance(reply));
        settle(500);
        reply.findViewById(R.id.tv_publish).performClick();
        assertEquals("an empty answer is refused", "请输入内容", ShadowToast.getTextOfLatestToast());
        text(reply, R.id.et_content, text);
        reply.findViewById(R.id.tv_publish).performClick();
        return reply;
    }

    /**
     * Rates the answers from the details' star, which must be offered: a rating without its satisfaction is refused,
     * then the satisfaction (ll_satisfaction's child at that place) and the words are sent.
     */
    public static void rate(Activity details, int satisfaction, String words) {
        View stars = details.findViewById(R.id.iv_stars_comment);
        assertTrue("offered to rate", stars.isShown());
        stars.performClick();
        Dialog rating = ShadowDialog.getLatestDialog();
        rating.findViewById(R.id.tv_submit).performClick();
        assertEquals("a rating needs its satisfaction", "请选择满意度", ShadowToast.getTextOfLatestToast());
        ((ViewGroup) rating.findViewById(R.id.ll_satisfaction)).getChildAt(satisfaction).performClick();
        ((EditText) rating.findViewById(R.id.et_comment)).setText(words);
        rating.findViewById(R.id.tv_submit).performClick();
    }

    /** Posts a JSON body to a path of the server stand-in, as the app's clients do; returns its answer. */
    public static String post(String path, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("folk.server") + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream os = c.getOutputStream()) {
            os.write(json.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                bos.write(buf, 0, n);
            }
            return new String(bos.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** Signs a resident up at the server stand-in as the register screen does: the SMS code, then register. */
    public static void register(String phone, String password, String name, long regionId) throws Exception {
        post("getCode", "{\"phone\":\"" + phone + "\"}");
        post("register", "{\"phone\":\"" + phone + "\",\"password\":\"" + password + "\",\"verifyCode\":\""
                + FolkServer.smsCode(phone) + "\",\"name\":\"" + name + "\",\"cityId\":" + regionId + "}");
    }

    /** Logs a resident in straight at the server stand-in; returns the session id. */
    public static String session(String phone, String password) throws Exception {
        String answer = post("login", "{\"account\":\"" + phone + "\",\"password\":\"" + password + "\"}");
        return JsonParser.parseString(answer).getAsJsonObject().getAsJsonObject("data").get("sessionId").getAsString();
    }

    /** The id the server stand-in gave the account with this phone. */
    public static long userId(String phone) {
        for (JsonObject u : FolkServer.records("user")) {
            if (phone.equals(u.get("account").getAsString())) {
                return u.get("id").getAsLong();
            }
        }
        throw new AssertionError(phone);
    }

    /**
     * Logs in from the program's start: the manifest's launcher opens the login screen (someone logged in already
     * logs out first, as the app does), and the main screen it starts is returned (the session is then in the
     * prefs); the first-run privacy screen that may start before it is passed over.
     */
    @SuppressWarnings("unchecked")
    public static Activity logIn(String phone, String password) throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        if (!new com.renrevia.app.folk.common.prefs.LoginUserPrefs_(app).sessionId().get().isEmpty()) {
            com.renrevia.app.folk.common.BesafeApplication.getInstance().loginOut();
        }
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity login = next(Robolectric.buildActivity(
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup().get());
        if (!(login instanceof LoginExActivity_)) {
            throw new AssertionError("the launcher opened " + login);
        }
        settle(1000);
        text(login, R.id.et_account, phone);
        text(login, R.id.et_password, password);
        login.findViewById(R.id.login_btn).performClick();
        Intent[] started = new Intent[1];
        if (!waitFor(() -> {
            Intent i;
            while (started[0] == null && ((i = shadowOf(login).getNextStartedActivity()) != null
                    || (i = shadowOf(login.getApplication()).getNextStartedActivity()) != null)) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(MyMainActivity_.class.getName())) {
                    started[0] = i;
                }
            }
            return started[0] != null;
        })) {
            throw new AssertionError("login failed for " + phone);
        }
        Activity main = Robolectric.buildActivity(MyMainActivity_.class, started[0]).setup().get();
        settle(1500);
        return main;
    }

    /** Clicks the main screen's tab (0 home .. 4 mine) and returns the fragment it shows. */
    public static Fragment tab(Activity main, int index) throws Exception {
        LinearLayout tabBar = main.findViewById(R.id.mTabLayout);
        tabBar.getChildAt(index).performClick();
        settle(1000);
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.isVisible() && f.getClass().getName().contains(".ui.fragment.")) {
                return f;
            }
        }
        return null;
    }

    /** The main screen's fragment of that class name (e.g. "HomeFragmentNew_"). */
    public static Fragment fragment(Activity main, String simpleName) {
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.getClass().getSimpleName().equals(simpleName)) {
                return f;
            }
        }
        return null;
    }

    /** Draws the screen into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        return out;
    }

    /** A custom IM message (its JSON) that peer sends this user, reaching the app as the IM server pushes it. */
    public static void receive(String peer, String json) {
        com.tencent.imsdk.TIMMessage message = new com.tencent.imsdk.TIMMessage();
        com.tencent.imsdk.TIMCustomElem elem = new com.tencent.imsdk.TIMCustomElem();
        elem.setData(json.getBytes(StandardCharsets.UTF_8));
        message.addElement(elem);
        com.tencent.imsdk.TIMManager.getInstance().receive(com.tencent.imsdk.TIMConversationType.C2C, peer, peer, message);
    }

    /** The messages that the IM stand-in holds in that conversation, newest first. */
    public static List<com.tencent.imsdk.TIMMessage> messages(com.tencent.imsdk.TIMConversationType type, String peer)
            throws InterruptedException {
        List<com.tencent.imsdk.TIMMessage> out = new ArrayList<>();
        boolean[] done = new boolean[1];
        com.tencent.imsdk.TIMManager.getInstance().getConversation(type, peer).getMessage(100, null,
                new com.tencent.imsdk.TIMValueCallBack<List<com.tencent.imsdk.TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                        done[0] = true;
                    }

                    @Override
                    public void onSuccess(List<com.tencent.imsdk.TIMMessage> msgs) {
                        out.addAll(msgs);
                        done[0] = true;
                    }
                });
        waitFor(() -> done[0]);
        return out;
    }

    /** The newest custom message (a call signal, a card) in the one-to-one conversation with peer, as JSON. */
    public static org.json.JSONObject lastCustom(String peer) throws Exception {
        for (com.tencent.imsdk.TIMMessage m : messages(com.tencent.imsdk.TIMConversationType.C2C, peer)) {
            if (m.getElement(0) instanceof com.tencent.imsdk.TIMCustomElem) {
                return new org.json.JSONObject(new String(((com.tencent.imsdk.TIMCustomElem) m.getElement(0)).getData(),
                        StandardCharsets.UTF_8));
            }
        }
        return null;
    }

    /** Scrolls the details (their scrollView) down, half a screen at a time, until the list's row at that position
     *  shows the text whole on the screen; false when it never does. */
    public static boolean scrolledTo(Activity details, int list, int position, String text) {
        ScrollView scroll = details.findViewById(R.id.scrollView);
        Rect shown = new Rect();
        for (int i = 0; i < 20; i++) {
            RecyclerView.ViewHolder row = ((RecyclerView) details.findViewById(list)).findViewHolderForAdapterPosition(position);
            View words = row == null ? null : find(row.itemView, text);
            if (words != null && words.getGlobalVisibleRect(shown) && shown.height() == words.getHeight()) {
                return true;
            }
            scroll.scrollBy(0, scroll.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return false;
    }
}
