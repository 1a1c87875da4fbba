/*
 * Fills a grid of entry tiles from a list of CivilTabBean, showing each entry's icon, its name and
 * a red-ball badge driven by its message types. Tapping a tile first clears and announces the
 * badge state for the entry's first message type. It then opens a screen chosen by the entry's
 * type, passing module ids, a URL or an editable flag taken from its params. The public viewType
 * field picks one tile layout for every position at once, so it must be set before the grid first
 * asks for views.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.civil.bean.CivilTabBean;
import com.renrevia.app.folk.common.ui.activity.FAQActivity_;
import com.renrevia.app.folk.common.ui.activity.GrassrootsActivity_;
import com.renrevia.app.folk.common.ui.activity.LawAdviceActivity_;
import com.renrevia.app.folk.common.ui.activity.MoralModelActivity_;
import com.renrevia.app.folk.common.ui.activity.SurveyActivity_;
import com.renrevia.app.folk.common.ui.activity.VillageRegulationsActivity_;
import com.renrevia.app.folk.common.ui.activity.VillageSelfGovernanceActivity_;
import com.renrevia.app.folk.common.ui.activity.WebviewCommonActivity_;
import com.renrevia.app.folk.common.utils.Utils;

import java.util.List;

public class HometownTopGridviewAdapter extends BaseAdapter {

    private Context context;
    private List<CivilTabBean> baseActions;
    public static final int VIEW_TOP = 1;
    public static final int VIEW_BOTTOM = 2;
    /**
     * Read by getItemViewType for all positions; VIEW_TOP inflates item_hometown_top, and any
     * other value inflates item_hometown_bottom.
     */
    public int viewType = VIEW_TOP;
    
    public HometownTopGridviewAdapter(Context context, List<CivilTabBean> baseActions) {
        this.context = context;
        this.baseActions = baseActions;
    }

    @Override
    public int getCount() {
        return baseActions.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public Object getItem(int position) {
        return baseActions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A recycled convertView is reused as it is, whatever layout it was inflated from; only
        // freshly inflated views look at viewType.
        if (convertView == null) {
            if (getItemViewType(position) == VIEW_TOP) {
                view = LayoutInflater.from(context).inflate(R.layout.item_hometown_top, parent, false);
            } else {
                view = LayoutInflater.from(context).inflate(R.layout.item_hometown_bottom, parent, false);
            }
        } else {
            view = convertView;
        }

        final CivilTabBean action = baseActions.get(position);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_pic);
        Glide.with(context).load(action.icon).dontAnimate().into(imageView);
        TextView name = (TextView) view.findViewById(R.id.name);
        name.setText(action.name);

        // Copies the Integer list into a primitive array for Utils.setRedBallVisibility; for
        // message types [3, 7] the array is {3, 7}, and an empty list gives an empty array.
        int messageTypes[] = new int[action.messageTypes.size()];
        int i = 0;
        for (Integer mType : action.messageTypes) {
            messageTypes[i] = mType;
            i++;
        }

        ImageView iv_red_ball = (ImageView) view.findViewById(R.id.iv_red_ball);
        Utils.setRedBallVisibility(iv_red_ball, messageTypes);

        View ll_main = view.findViewById(R.id.ll_main);

        // A new listener is attached on every getView call and replaces the one left on a recycled
        // view, so each tap acts on the entry at this position.
        ll_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the first message type is cleared and reset; a change event is posted for
                // it and then one for 100. With no message types the badge steps are skipped, but
                // navigation still runs.
                if (action.messageTypes.size() >= 1) {
                    Utils.clearRedBallDate(action.messageTypes.get(0));
                    Utils.resetAllUrendRedBall(action.messageTypes.get(0));
                    Utils.postEventRedBallChange(action.messageTypes.get(0));
                    Utils.postEventRedBallChange(100);
                }
                switch (action.type) {
                    case 1:
                        GrassrootsActivity_.intent(context).start();
                        break;
                    case 4:
                        if (action.params.withOrgs == 0) {// 没有组织
                            VillageRegulationsActivity_.intent(context).moduleId(action.params.moduleId).start();
                        } else if (action.params.withOrgs == 1) {// 有组织
                            VillageSelfGovernanceActivity_.intent(context).moduleId(action.params.moduleId).start();
                        } else {
                            VillageRegulationsActivity_.intent(context).moduleId(action.params.moduleId).start();
                        }
                        break;
                    case 5:
                        MoralModelActivity_.intent(context).moduleId(action.params.moduleId).start();
                        break;
                    case 6:
                        // Only this case checks params and moduleLaw for null; without them the
                        // law screen opens with no module id.
                        if (action.params != null && action.params.moduleLaw != null)
                            LawAdviceActivity_.intent(context).moduleId(action.params.moduleLaw.moduleId).start();
                        else
                            LawAdviceActivity_.intent(context).start();
                        break;
                    case 7:
                        SurveyActivity_.intent(context).start();
                        break;
                    case 8:
                        WebviewCommonActivity_.intent(context).withoutTitle(true).url(action.params.url).start();
                        break;
                    default:
                        // Any type not listed, including 2 and 3, opens the FAQ screen titled with
                        // the entry name; editable is true only when params.editable is exactly 1.
                        boolean editable = action.params.editable == 1 ? true : false;
                        FAQActivity_.intent(context)
                            .title(action.name)
                            .moduleId(action.params.moduleId)
                            .editable(editable)
                            .type(9)
                            .start();
                        break;
                }
            }
        });
        return view;
    }
}
