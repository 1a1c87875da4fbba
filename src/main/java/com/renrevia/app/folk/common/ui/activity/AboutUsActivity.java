/*
 * Screen that sets its title, then fills one text view with the app label read from the package
 * manager and another with a version string. onInit runs from AboutUsActivity_.onViewChanged,
 * after both views are bound.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * 关于我们：应用名称与版本号
 */
@EActivity(R.layout.activity_about_us)
public class AboutUsActivity extends BaseActivity {

    @ViewById(R.id.tv_app_name)
    TextView mTvAppName;
    @ViewById(R.id.tv_version)
    TextView mTvVersion;

    @AfterViews
    void onInit() {
        setTitleText("关于我们");
        mTvAppName.setText(getApplicationInfo().loadLabel(getPackageManager()));
        mTvVersion.setText("版本 " + SystemInfoUtils.getAppVersionName());
    }
}
