package com.renrevia.app.folk.common.adapter;

/**
 * 能人搜索的历史记录列表（搜索页现以标签流显示历史，这里只保留字段类型）。
 */
public class CapableSearchHistoryAdapter {
}
