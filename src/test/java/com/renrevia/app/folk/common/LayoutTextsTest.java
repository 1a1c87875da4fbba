/*
 * Checks that no layout shows a placeholder that merely names its view. First it walks the main
 * Java sources and builds a map from each layout name to the view ids whose text the code sets.
 * Then it scans every layout XML for literal android:text and android:hint values. A value is
 * flagged when it is one of VIEW_NAMES, or when it is a text on a view whose id the map holds for
 * that layout. The map must be filled before the layout loop reads it, and the test fails with
 * every offender listed.
 */
package com.renrevia.app.folk.common;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

/**
 * No layout text names its view: none of the words that only name a view, and no literal text on a
 * view whose text the code sets (through an adapter helper, or a `_` class binding its field).
 */
public class LayoutTextsTest {

    /**
     * Matched against the whole attribute value only, so a longer text that merely contains one of
     * these words is not flagged.
     */
    private static final Set<String> VIEW_NAMES = new HashSet<>(Arrays.asList(
            "右侧标题", "标题常用", "暂无数据文字", "轮播", "指示器", "缩略图", "子标签", "容器", "阴影", "区域普通", "分类普通",
            "分类按下", "认证普通", "认证按下", "排序普通", "排序按下", "控制顶部", "控制底部", "通话双房间返回按钮", "播放时长",
            "匿名开关", "紧急开关", "数量", "名称", "描述", "状态", "内容", "标题", "信息", "物品号码", "当事人名称", "当事人提示",
            "助理主要名称", "对象名称", "语音时长", "地址楼栋", "地址街道", "回复对象用户", "评论用户名称", "合计回复", "右侧",
            "选项0", "选项1", "选项M", "记录音频", "提交音频", "更换顶部", "来自提示", "获取触摸", "网格标记", "乡镇提示",
            "村居提示", "搜索编辑文字", "底部工具栏", "加入提示", "人口切换", "左侧留守人口切换", "省份已选", "村居普通"));

    private static final Pattern TEXT = Pattern.compile("android:(text|hint)=\"([^\"@]+)\"");
    private static final Pattern ID = Pattern.compile("android:id=\"@\\+id/(\\w+)\"");
    private static final Pattern HELPER_SET = Pattern.compile("\\.setText\\(\\s*R\\.id\\.(\\w+)");
    private static final Pattern LAYOUT = Pattern.compile("R\\.layout\\.(\\w+)");
    /**
     * Matches lines such as tvName = (TextView) hasViews.internalFindViewById(R.id.tv_name),
     * capturing the field name and the id; extra leading parentheses and the cast are optional.
     */
    private static final Pattern BINDING = Pattern.compile("(\\w+) = \\(*(?:\\(\\w+\\) )?hasViews\\.internalFindViewById\\(R\\.id\\.(\\w+)\\)");

    @Test
    public void noLayoutTextNamesItsView() throws IOException {
        Map<String, Set<String>> filled = new HashMap<>();
        idsTheCodeFills(new File("src/main/java"), filled);
        List<String> found = new ArrayList<>();
        // Both source and resource paths are relative to the working directory, so the test has to
        // run from the module root.
        File[] layouts = new File("src/main/res/layout").listFiles();
        for (File layout : layouts) {
            String name = layout.getName().replace(".xml", "");
            // A layout that no Java file names gets an empty set, so only the VIEW_NAMES check
            // applies to it.
            Set<String> ids = filled.containsKey(name) ? filled.get(name) : new HashSet<String>();
            String xml = new String(Files.readAllBytes(layout.toPath()), StandardCharsets.UTF_8);
            // Splitting on '<' leaves roughly one tag per chunk, so an id and the text attributes
            // of the same view are matched together.
            for (String element : xml.split("<")) {
                Matcher text = TEXT.matcher(element);
                Matcher id = ID.matcher(element);
                String viewId = id.find() ? id.group(1) : null;
                while (text.find()) {
                    // Hints are flagged only by VIEW_NAMES; the code-set check applies to
                    // android:text alone.
                    boolean setByCode = text.group(1).equals("text") && viewId != null && ids.contains(viewId);
                    if (VIEW_NAMES.contains(text.group(2)) || setByCode) {
                        found.add(layout.getName() + " " + viewId + " \"" + text.group(2) + "\"");
                    }
                }
            }
        }
        // The list is the failure message, so each offender appears as file, id and the quoted
        // text.
        assertEquals(found.toString(), 0, found.size());
    }

    /**
     * Per layout, the ids whose text the code sets: an adapter helper's setText(R.id.x, ..), or a
     * field that a `_` class binds and its screen calls setText on, in the files naming the layout.
     */
    private static void idsTheCodeFills(File dir, Map<String, Set<String>> filled) throws IOException {
        for (File file : dir.listFiles()) {
            if (file.isDirectory()) {
                idsTheCodeFills(file, filled);
                continue;
            }
            String name = file.getName();
            // Generated companions are skipped here because each is read alongside its own source
            // file below.
            if (!name.endsWith(".java") || name.endsWith("_.java")) {
                continue;
            }
            String code = read(file);
            File bindings = new File(dir, name.replace(".java", "_.java"));
            // Without a companion the binding scan finds nothing, and only helper calls count.
            String generated = bindings.exists() ? read(bindings) : "";
            Set<String> ids = new HashSet<>();
            Matcher helper = HELPER_SET.matcher(code);
            while (helper.find()) {
                ids.add(helper.group(1));
            }
            Matcher binding = BINDING.matcher(generated);
            while (binding.find()) {
                // A bound field counts only when the hand-written source calls setText on it, with
                // a word boundary so tvName does not match mtvName.
                if (Pattern.compile("\\b" + binding.group(1) + "\\.setText\\(").matcher(code).find()) {
                    ids.add(binding.group(2));
                }
            }
            // Every id found in this file is credited to every layout the file or its companion
            // names; a file naming two layouts gives both layouts the same set.
            Matcher layout = LAYOUT.matcher(code + generated);
            while (layout.find()) {
                if (!filled.containsKey(layout.group(1))) {
                    filled.put(layout.group(1), new HashSet<String>());
                }
                // Sets are merged, so several files that use one layout add up their ids.
                filled.get(layout.group(1)).addAll(ids);
            }
        }
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
