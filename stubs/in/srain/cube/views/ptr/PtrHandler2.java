// Stand-in for the load-more fork's PtrHandler2 of ultra-ptr (see PtrFrameLayout): adds the
// pull-up to load more.
package in.srain.cube.views.ptr;

import android.view.View;

public interface PtrHandler2 extends PtrHandler {

    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer);

    void onLoadMoreBegin(PtrFrameLayout frame);
}
