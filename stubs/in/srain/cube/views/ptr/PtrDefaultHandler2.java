// Stand-in for the load-more fork's PtrDefaultHandler2 of ultra-ptr (see PtrFrameLayout): a
// pull-up may start when the content is scrolled to its end.
package in.srain.cube.views.ptr;

import android.view.View;

public abstract class PtrDefaultHandler2 extends PtrDefaultHandler implements PtrHandler2 {

    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content, View footer) {
        return !content.canScrollVertically(1);
    }
}
