/*
 * Custom row view that inflates a layout resource into itself and shows one string in that
 * layout's content text view. All three constructors funnel into the three-argument one, which
 * stores the context and inflates the layout before any setter can run. Because of that,
 * setContentAndTime finds the text view already looked up.
 */
package com.renrevia.app.folk.common.ui.view.RespondItemView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;

public class RespondItemVeiw extends LinearLayout {

    private Context context;
    View rootView;
    TextView tv_content;
    TextView tv_time;
    private String content,time;



    public RespondItemVeiw(Context context) {
        this(context, null);
    }

    public RespondItemVeiw(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RespondItemVeiw(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The other two constructors delegate here, so the layout is inflated whichever one
        // builds the view.
        this.context = context;
        initView();
    }

    private void initView() {
        // Inflated with a null parent, so the layout is built standalone; addView then attaches it
        // as a child of this LinearLayout.
        rootView = View.inflate(context, R.layout.respond_itemview, null);
        tv_content = (TextView) rootView.findViewById(R.id.tv_content);
        addView(rootView);
    }


    public void setContentAndTime(String content){
        // tv_content stays null if the inflated layout has no view with that id, and the guard
        // turns the call into a no-op.
        if (tv_content!=null)
            tv_content.setText(content);

        invalidate();
    }
}
