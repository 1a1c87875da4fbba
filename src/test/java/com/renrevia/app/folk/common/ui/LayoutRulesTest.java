/*
 * Scans src/main/java for every class whose file ends in "_" and reads it together with the
 * same-named file without the underscore. From these it finds the layout the screen sets, inflates
 * it with the app theme, and checks each id the class binds and each child it takes by a fixed
 * index against the inflated tree. Regular expressions over the source text, reflection on R and
 * Class.forName do the matching. Faults from all screens are gathered and reported in one
 * assertion. A second test checks that the views listed for three layouts are GONE right after
 * inflation.
 */
package com.renrevia.app.folk.common.ui;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renrevia.app.folk.common.R;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The screens' layouts hold what their code reaches: every view a screen's {@code _} class binds is in the layout
 * it sets, of the type it casts to (bound without a cast: of the type its field is declared with), and every child
 * a screen takes by a fixed index ({@code (T) x.getChildAt(n)}) is there with the type it casts to; and the views
 * a layout is to start without start gone.
 */
@RunWith(RobolectricTestRunner.class)
public class LayoutRulesTest {

    /**
     * Matches the layout a generated class sets or inflates: setContentView(R.layout.activity_x)
     * gives activity_x.
     */
    private static final Pattern LAYOUT = Pattern.compile("(?:setContentView|inflate)\\(\\s*R\\.layout\\.(\\w+)");
    private static final Pattern BASE_LAYOUT = Pattern.compile("(?:@E\\w+|setContentView)\\(\\s*R\\.layout\\.(\\w+)");
    /**
     * Group 1 is the cast type and group 2 the id: (TextView)
     * hasViews.internalFindViewById(R.id.title) gives TextView and title.
     */
    private static final Pattern BOUND =
            Pattern.compile("\\(\\s*([A-Z]\\w*)\\s*\\)\\s*hasViews\\s*\\.internalFindViewById\\(\\s*R\\.id\\.(\\w+)\\s*\\)");
    /**
     * Variable name to id, with or without a cast and through either lookup; these pairs tell
     * which id a getChildAt receiver stands for.
     */
    private static final Pattern FOUND = Pattern.compile(
            "(\\w+)\\s*=\\s*(?:\\(\\s*\\(?\\s*\\w+\\s*\\)\\s*)?(?:hasViews\\s*\\.\\s*internalFindViewById|findViewById)\\(\\s*R\\.id\\.(\\w+)\\s*\\)");
    /**
     * The same lookup without a cast; the type then has to come from the variable's declaration.
     */
    private static final Pattern UNCAST =
            Pattern.compile("(\\w+)\\s*=\\s*hasViews\\s*\\.internalFindViewById\\(\\s*R\\.id\\.(\\w+)\\s*\\)");
    /**
     * (ImageView) bar.getChildAt(2) gives ImageView, bar and 2.
     */
    private static final Pattern CHILD = Pattern.compile("\\(\\s*([A-Z]\\w*)\\s*\\)\\s*(\\w+)\\.getChildAt\\(\\s*(\\d+)\\s*\\)");
    private static final Pattern IMPORT = Pattern.compile("import\\s+([\\w.]+)\\.(\\w+)\\s*;");
    /** Per layout (its name first), the views it starts without: no screen shown in it answers them, or its code
     *  shows them itself when it has something for them. */
    private static final String[][] START_GONE = {
            {"fragment_policy_advice_details_with_trce", "rl_audio", "btn_reply", "iv_comment", "iv_menu"},
            {"fragment_sari_hands_up_details_with_trce", "btn_reply", "iv_comment", "iv_menu"},
            {"fragment_community_legal_question_details", "btn_reply", "iv_comment", "iv_menu"}};

    @Test
    public void screensHoldTheViewsTheirCodeBindsAndIndexes() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        List<String> faults = new ArrayList<>();
        List<Path> screens;
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            screens = files.filter(p -> p.toString().endsWith("_.java")).sorted().collect(Collectors.toList());
        }
        for (Path screen : screens) {
            String code = read(screen);
            String name = screen.getFileName().toString().replace(".java", "");
            // For Foo_.java the base is Foo.java in the same folder; only the name's last
            // character is dropped.
            Path base = screen.resolveSibling(name.substring(0, name.length() - 1) + ".java");
            String baseCode = Files.exists(base) ? read(base) : "";
            String all = code + baseCode;
            Matcher layoutName = LAYOUT.matcher(code);
            // The generated class's own layout wins, and the base is read only when it names none;
            // a screen with neither is skipped.
            if (!layoutName.find()) {
                layoutName = BASE_LAYOUT.matcher(baseCode);
                if (!layoutName.find()) {
                    continue;
                }
            }
            // Without onViewChanged the class binds no views, so there is nothing to check.
            if (!code.contains("onViewChanged")) {
                continue;
            }
            View root;
            try {
                int layout = R.layout.class.getField(layoutName.group(1)).getInt(null);
                // Inflating against a FrameLayout without attaching gives the root the layout
                // params a real parent would. LinkageError is caught too, so one view class that
                // fails to load does not end the whole scan.
                root = LayoutInflater.from(context).inflate(layout, new FrameLayout(context), false);
            } catch (Exception | LinkageError e) {
                faults.add(name + ": " + layoutName.group(1) + " does not inflate: " + e);
                continue;
            }
            Map<String, String> ids = new HashMap<>();
            for (Matcher m = FOUND.matcher(all); m.find(); ) {
                // A name found twice keeps its last id.
                ids.put(m.group(1), m.group(2));
            }
            for (Matcher m = BOUND.matcher(code); m.find(); ) {
                check(faults, name, root.findViewById(id(m.group(2))), m.group(1), all, screen, "@id/" + m.group(2));
            }
            for (Matcher m = UNCAST.matcher(code); m.find(); ) {
                // Finds the declared type before the variable, also inside a list: "TextView a,
                // b;" gives TextView for b. View is skipped because every view passes it.
                Matcher declared = Pattern.compile("\\b([A-Z]\\w*)\\s+(?:\\w+\\s*,\\s*)*" + m.group(1) + "\\s*[;,=]")
                        .matcher(all);
                if (declared.find() && !declared.group(1).equals("View")) {
                    check(faults, name, root.findViewById(id(m.group(2))), declared.group(1), all, screen,
                            "@id/" + m.group(2));
                }
            }
            for (Matcher m = CHILD.matcher(all); m.find(); ) {
                String id = ids.get(m.group(2));
                // A child is checked only when its parent variable maps to an id found in this
                // layout and that view is a ViewGroup; otherwise it is skipped without a fault.
                View parent = id == null ? null : root.findViewById(id(id));
                if (parent instanceof ViewGroup) {
                    // An index past the last child gives null, which check reports as missing.
                    View child = ((ViewGroup) parent).getChildAt(Integer.parseInt(m.group(3)));
                    check(faults, name, child, m.group(1), all, screen, "@id/" + id + " child " + m.group(3));
                }
            }
        }
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    @Test
    public void viewsNothingAnswersStartGone() throws Exception {
        Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        List<String> faults = new ArrayList<>();
        for (String[] layout : START_GONE) {
            View root = LayoutInflater.from(context).inflate(R.layout.class.getField(layout[0]).getInt(null),
                    new FrameLayout(context), false);
            for (int i = 1; i < layout.length; i++) {
                View view = root.findViewById(id(layout[i]));
                // Only GONE passes, so an INVISIBLE view is also reported as starting shown.
                if (view == null || view.getVisibility() != View.GONE) {
                    faults.add(layout[0] + ": @id/" + layout[i] + (view == null ? " missing" : " starts shown"));
                }
            }
        }
        assertTrue(String.join("\n", faults), faults.isEmpty());
    }

    private static void check(List<String> faults, String screen, View view, String type, String code, Path file,
            String what) {
        // A type that resolves to no class leaves only the presence check.
        Class<?> cls = type(type, code, file);
        if (view == null) {
            faults.add(screen + ": " + what + " missing");
        } else if (cls != null && !cls.isInstance(view)) {
            faults.add(screen + ": " + what + " is a " + view.getClass().getSimpleName() + ", cast to " + type);
        }
    }

    /** The class a simple name in a cast stands for: imported, in the file's package or android's own. */
    private static Class<?> type(String simple, String code, Path file) {
        // Candidates in order: matching imports, the file's own package, android.widget,
        // android.view; the first class that loads is returned.
        List<String> names = new ArrayList<>();
        for (Matcher m = IMPORT.matcher(code); m.find(); ) {
            if (m.group(2).equals(simple)) {
                names.add(m.group(1) + "." + simple);
            }
        }
        // src/main/java/com/a/b/Foo_.java gives the package com.a.b.
        String pkg = Paths.get("src/main/java").relativize(file.getParent()).toString().replace('/', '.');
        names.add(pkg + "." + simple);
        names.add("android.widget." + simple);
        names.add("android.view." + simple);
        for (String n : names) {
            try {
                return Class.forName(n);
            } catch (ClassNotFoundException e) {
                // the next place
            }
        }
        return null;
    }

    private static int id(String name) throws ReflectiveOperationException {
        return R.id.class.getField(name).getInt(null);
    }

    private static String read(Path p) throws IOException {
        return new String(Files.readAllBytes(p), StandardCharsets.UTF_8);
    }
}
