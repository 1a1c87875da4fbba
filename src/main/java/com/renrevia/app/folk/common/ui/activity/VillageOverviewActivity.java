/*
 * Loads the village index once the views are bound and builds it as rows of tappable option tiles.
 * The response's outer list gives the rows and each inner list gives a row's tiles. Each tile's
 * weight comes from its column count. The request is tracked by NetworkTaskManager and removed
 * from it in both callbacks. Tapping a tile sends its action string to the moments screen, a
 * toast, the village info screen or handlers with empty bodies.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.common.NetworkTaskManager;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.result.village.VillageOverviewResult;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@EActivity(R.layout.activity_village_overview)
public class VillageOverviewActivity extends BaseActivity {

    @Extra
    String title = "";

    @ViewById(R.id.option_container)
    LinearLayout mOptionContainer;

    @AfterViews
    void onInit() {
        setTitleText(title);
        loadData();
    }

    private void loadData() {

        // The loading dialog opens before the request; both callbacks close it.
        showLoading("");
        Call<VillageOverviewResult> call =
                userBiz.villageIndex(new SessionParam(myPrefs.sessionId().get()));

        call.enqueue(new Callback<VillageOverviewResult>() {
            @Override
            public void onResponse(Call<VillageOverviewResult> call, Response<VillageOverviewResult> response) {
                closeLoading();
                VillageOverviewResult result = response.body();

                // Retrofit gives a null body for an unsuccessful response; then only the dialog
                // and the task are cleaned up, and status codes other than 1, 1000 and 0 are
                // likewise ignored.
                if (result != null) switch (result.getStatus()) {
                    case 1:
                        initView(result.getData());
                        break;
                    // 1000 is the session-expired status: its message is shown and reLogin is
                    // called.
                    case 1000:
                        // 会话失效，重新登录
                        MyToastUtils.showToast(result.getMsg());
                        reLogin();
                        break;
                    case 0:
                        MyToastUtils.showToast(result.getMsg());
                        break;
                }
                // The call is removed in both callbacks, so the manager keeps no finished
                // requests; it is added after enqueue.
                NetworkTaskManager.getInstance().removeTask(VillageOverviewActivity.this, call);
            }

            @Override
            public void onFailure(Call<VillageOverviewResult> call, Throwable t) {
                closeLoading();
                NetworkTaskManager.getInstance().removeTask(VillageOverviewActivity.this, call);
            }
        });

        NetworkTaskManager.getInstance().addTask(this, call);
    }

    /**
     * Appends one horizontal row per non-empty inner list; each row has the fixed option height
     * and a top margin, and null or empty rows add nothing.
     */
    private void initView(List<List<VillageOverviewResult.Item>> options) {
        int optionHeight = getResources().getDimensionPixelOffset(R.dimen.village_option_height);
        int topMargin = getResources().getDimensionPixelOffset(R.dimen.village_option_item_top_margin);

        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                List<VillageOverviewResult.Item> items = options.get(i);
                if (items != null && items.size() > 0) {

                    LinearLayout lLayout = new LinearLayout(this);
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, optionHeight);
                    param.topMargin = topMargin;
                    lLayout.setLayoutParams(param);

                    for (int j = 0; j < items.size(); j++) {

                        VillageOverviewResult.Item item = items.get(j);

                        @SuppressLint("InflateParams")
                        View optionView = View.inflate(this, R.layout.village_option_item_view, null);

                        ImageView imageView = (ImageView) optionView.findViewById(R.id.image);
                        TextView titleView = (TextView) optionView.findViewById(R.id.title);

                        titleView.setText(item.getTitle());
                        Glide.with(this).load(item.getImage()).into(imageView);

                        LinearLayout.LayoutParams param1 =
                                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                        LinearLayout.LayoutParams.MATCH_PARENT);

                        if (j > 0) {
                            // The top-margin size is reused as the horizontal gap between tiles,
                            // so the first tile in a row has none.
                            param1.leftMargin = topMargin;
                        }

                        // With WRAP_CONTENT width, the weight splits the row's leftover space;
                        // tiles with 1 and 2 columns get that space in a 1:2 ratio.
                        param1.weight = item.getColumns();

                        optionView.setLayoutParams(param1);

                        lLayout.addView(optionView);

                        // Each tile gets its own listener holding its item.
                        optionView.setOnClickListener(new MyOnClickListener(item));
                    }

                    mOptionContainer.addView(lLayout);
                }
            }
        }
    }

    private class MyOnClickListener implements View.OnClickListener {

        private VillageOverviewResult.Item mItem;

        public MyOnClickListener(VillageOverviewResult.Item item) {
            this.mItem = item;
        }

        @Override
        public void onClick(View v) {
            if (mItem == null) {
                return;
            }
            // Actions are matched exactly and case-sensitively against these fixed strings.
            if ("moments".equals(mItem.getAction())) {
                showVillageMoments();
            } else if ("business".equals(mItem.getAction())) {
                showVillageBusiness(mItem.getAction());
            } else if ("CPC".equals(mItem.getAction())) {
                MyToastUtils.showToast("建设中，敬请期待");
            } else if ("grassroot".equals(mItem.getAction())) {
                showGrassroots();
            } else {
                // Any other action, including null, opens the village info screen with the action
                // as its type.
                showVillageInfo(mItem.getAction());
            }
        }
    }

    private void showVillageInfo(String type) {

        String title = "";
        // Only "affairs" and "agreements" get a title; other types pass an empty title, and the
        // type itself goes along as the action parameter.
        if ("affairs".equals(type)) {
            title = "村(居)务公开";
        } else if ("agreements".equals(type)) {
            title = "村(居)规民约";
        }

        VillageInfoActivity_.intent(this).title(title).actionParam(type).start();
    }

    private void showVillageMoments() {

        VillageMomentsActivityEx2_.intent(this).start();
    }

    private void showGrassroots() {
    }

    private void showVillageBusiness(String type) {
    }
}
