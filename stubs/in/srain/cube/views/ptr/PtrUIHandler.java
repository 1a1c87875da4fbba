// Stand-in for ultra-ptr's PtrUIHandler (see PtrFrameLayout): told each time the pull changes
// state (reset, pulling, past the release point, loading, complete), and whether it is a pull-up.
package in.srain.cube.views.ptr;

public interface PtrUIHandler {

    void onUIStateChange(PtrFrameLayout frame, boolean loadMore, int state);
}
