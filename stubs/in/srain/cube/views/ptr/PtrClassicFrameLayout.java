// Stand-in for ultra-ptr's PtrClassicFrameLayout with its load-more fork (see PtrFrameLayout): a
// PtrFrameLayout with the classic text header and footer.
package in.srain.cube.views.ptr;

import android.content.Context;
import android.util.AttributeSet;

public class PtrClassicFrameLayout extends PtrFrameLayout {

    private final PtrClassicDefaultHeader header;

    public PtrClassicFrameLayout(Context context) {
        this(context, null);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PtrClassicFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        header = new PtrClassicDefaultHeader(context);
        setHeaderView(header);
        setFooterView(new PtrClassicDefaultFooter(context));
    }

    public void setLastUpdateTimeRelateObject(Object object) {
        header.setLastUpdateTimeKey(object.getClass().getName());
    }
}
