/*
 * Pairs the fixed type tables with a mutable classification and name. toString returns the name,
 * so the string form of a NewsType is its name.
 */
package com.renrevia.app.folk.common.bean.news;

public class NewsType {
    // 资讯类型：编号与名称按下标一一对应，顺序同列表标签的四种配色（动态、通知、工作、政策）
    public static final int[] TYPE_IDS = {1, 2, 3, 4};
    public static final String[] TYPES = {"动态", "通知", "工作", "政策"};

    /**
     * classification is independent of TYPE_IDS, and nothing here checks that it lies in that
     * table.
     */
    private int classification;
    private String name;

    public int getClassification() {
        return classification;
    }

    public void setClassification(int classification) {
        this.classification = classification;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
