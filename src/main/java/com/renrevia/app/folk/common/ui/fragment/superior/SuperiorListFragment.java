package com.renrevia.app.folk.common.ui.fragment.superior;

import com.renrevia.app.folk.common.ui.fragment.BaseFragment;

/**
 * 能人列表页（参数 "object" 为能人类别）
 */
public class SuperiorListFragment<T> extends BaseFragment {
}
