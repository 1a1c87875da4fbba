// Stand-in for the load-more fork's PtrClassicDefaultFooter of ultra-ptr (see PtrFrameLayout): the
// pull-up's text.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class PtrClassicDefaultFooter extends TextView implements PtrUIHandler {

    public PtrClassicDefaultFooter(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        int padding = Math.round(12 * getResources().getDisplayMetrics().density);
        setPadding(0, padding, 0, padding);
        setText("上拉加载更多");
    }

    @Override
    public void onUIStateChange(PtrFrameLayout frame, boolean loadMore, int state) {
        if (!loadMore) {
            return;
        }
        if (state == PtrFrameLayout.STATE_RELEASE) {
            setText("释放立即加载");
        } else if (state == PtrFrameLayout.STATE_LOADING) {
            setText("正在加载...");
        } else if (state == PtrFrameLayout.STATE_COMPLETE) {
            setText("加载完成");
        } else {
            setText("上拉加载更多");
        }
    }
}
