// Stand-in for ultra-ptr's PtrClassicDefaultHeader (see PtrFrameLayout): the pull-down's text and,
// once a key is set, the time of the last refresh done under that key.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PtrClassicDefaultHeader extends LinearLayout implements PtrUIHandler {

    private final TextView title;
    private final TextView lastUpdate;
    private final SharedPreferences prefs;
    private String lastUpdateTimeKey;

    /**
     * This stub shows text only, unlike ultra-ptr's classic header, which also shows a rotating
     * arrow and a progress spinner.
     */
    public PtrClassicDefaultHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        title = new TextView(context);
        lastUpdate = new TextView(context);
        lastUpdate.setVisibility(View.GONE);
        addView(title);
        addView(lastUpdate);
        prefs = context.getSharedPreferences("ptr_classic_header_last_update", Context.MODE_PRIVATE);
        title.setText("下拉刷新");
    }

    void setLastUpdateTimeKey(String key) {
        lastUpdateTimeKey = key;
        showLastUpdate();
    }

    @Override
    public void onUIStateChange(PtrFrameLayout frame, boolean loadMore, int state) {
        if (loadMore) {
            return;
        }
        if (state == PtrFrameLayout.STATE_RELEASE) {
            title.setText("释放立即刷新");
        } else if (state == PtrFrameLayout.STATE_LOADING) {
            title.setText("正在刷新...");
        } else if (state == PtrFrameLayout.STATE_COMPLETE) {
            title.setText("刷新完成");
            if (lastUpdateTimeKey != null) {
                prefs.edit().putLong(lastUpdateTimeKey, System.currentTimeMillis()).apply();
            }
        } else {
            title.setText("下拉刷新");
            showLastUpdate();
        }
    }

    private void showLastUpdate() {
        long time = lastUpdateTimeKey == null ? 0 : prefs.getLong(lastUpdateTimeKey, 0);
        if (time == 0) {
            lastUpdate.setVisibility(View.GONE);
        } else {
            lastUpdate.setText("上次更新: " + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(time)));
            lastUpdate.setVisibility(View.VISIBLE);
        }
    }
}
