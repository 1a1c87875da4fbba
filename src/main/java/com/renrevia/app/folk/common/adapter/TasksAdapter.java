/*
 * Renders tasks in one row layout that holds three alternative sections, and picks the section by
 * the task's type. Type 1 shows a title with at most one icon. Type 2 shows a title, a brief and a
 * set of function buttons. Type 3 shows a report card with time, brief, bonus, region and a status
 * label. Flags in the task's functions object, each compared with 1, decide which icons and
 * buttons appear. Clicks pass the row position to an optional OnItemImageClickListener set through
 * setImageClickListener. Rows are recycled through a PatrolViewHolder in the view tag, so each
 * branch sets the visibility of the views it uses before filling them.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.task.TaskIndexBean;

import java.util.List;

public class TasksAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference; getCount, getItem and every bind read it directly.
     */
    private List<TaskIndexBean.PrivateTaskBean> data;
    /**
     * Null until setImageClickListener is called, and every click handler checks it first, so taps
     * before that do nothing. Handlers read the field at tap time, so a listener set after rows
     * are bound still receives clicks.
     */
    private OnItemImageClickListener imageClickListener;

    public TasksAdapter(Context context, List<TaskIndexBean.PrivateTaskBean> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        Log.e("aaa", "adapter  " + i);
        PatrolViewHolder patrolViewHolder = null;
        // Views of all three sections are looked up once per inflated row, because a recycled row
        // may later be bound to a task of any type.
        if (view == null) {
            patrolViewHolder = new PatrolViewHolder();
            view = View.inflate(context, R.layout.item_listview_task_type1, null);
            patrolViewHolder.tv_content1 = (TextView) view.findViewById(R.id.tv_content1);
            patrolViewHolder.tv_content2 = (TextView) view.findViewById(R.id.tv_content2);
            patrolViewHolder.iv_act = (ImageView) view.findViewById(R.id.iv_act);
            patrolViewHolder.iv_patrol = (ImageView) view.findViewById(R.id.iv_patrol);
            patrolViewHolder.ll_divider = (LinearLayout) view.findViewById(R.id.ll_divider);
            patrolViewHolder.ll_alarm = (LinearLayout) view.findViewById(R.id.ll_alarm);
            patrolViewHolder.ll_clue = (LinearLayout) view.findViewById(R.id.ll_clue);
            patrolViewHolder.ll_location = (LinearLayout) view.findViewById(R.id.ll_location);
            patrolViewHolder.ll_patrol = (LinearLayout) view.findViewById(R.id.ll_patrol);
            patrolViewHolder.ll_act = (LinearLayout) view.findViewById(R.id.ll_act);

            patrolViewHolder.title = (TextView) view.findViewById(R.id.tv_title);
            patrolViewHolder.content = (TextView) view.findViewById(R.id.tv_content);

            patrolViewHolder.ll_type1 = (LinearLayout) view.findViewById(R.id.ll_type1);
            patrolViewHolder.ll_type2 = (LinearLayout) view.findViewById(R.id.ll_type2);
            patrolViewHolder.ll_type3 = (LinearLayout) view.findViewById(R.id.ll_type3);

            patrolViewHolder.tv_tp3_from = (TextView) view.findViewById(R.id.tv_tp3_from);
            patrolViewHolder.tv_tp3_point = (TextView) view.findViewById(R.id.tv_tp3_point);
            patrolViewHolder.tv_tp3_time = (TextView) view.findViewById(R.id.tv_tp3_time);
            patrolViewHolder.tv_tp3_title = (TextView) view.findViewById(R.id.tv_tp3_title);
            patrolViewHolder.tv_tp3_statue = (TextView) view.findViewById(R.id.tv_tp3_statue);

            view.setTag(patrolViewHolder);
        } else {
            patrolViewHolder = (PatrolViewHolder) view.getTag();
        }

        // Only types 1, 2 and 3 have a case. Any other type matches none, and the view is returned
        // with no field updated.
        switch (data.get(i).getType()) {
            case 1:
                // The divider and both icons are hidden first, so a recycled row drops whatever
                // the previous item turned on.
                patrolViewHolder.ll_divider.setVisibility(View.GONE);
                patrolViewHolder.iv_act.setVisibility(View.GONE);
                patrolViewHolder.iv_patrol.setVisibility(View.GONE);
                if (data.get(i).getFunctions().getPatrol() == 1) {
                    patrolViewHolder.iv_patrol.setVisibility(View.VISIBLE);
                    patrolViewHolder.iv_act.setVisibility(View.GONE);
                }
                // This check runs second, so when both flags are 1 the act icon wins. For example,
                // patrol = 1 and react = 1 leave iv_patrol GONE and iv_act VISIBLE. At most one
                // icon is ever shown.
                if (data.get(i).getFunctions().getReact() == 1) {
                    patrolViewHolder.iv_act.setVisibility(View.VISIBLE);
                    patrolViewHolder.iv_patrol.setVisibility(View.GONE);
                }

                // Listeners are set again on every bind so that the captured position matches the
                // item now shown; a reused view would otherwise report the old position.
                patrolViewHolder.iv_patrol.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (imageClickListener != null) {
                            // The type 1 patrol icon reports through the same callback as the type
                            // 2 patrol button, so the receiver gets only the position, not which
                            // section was tapped.
                            imageClickListener.onPatrolClick4(i);
                        }
                    }
                });

                patrolViewHolder.iv_act.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (imageClickListener != null) {
                            imageClickListener.onReactClick(i);
                        }
                    }
                });

                patrolViewHolder.tv_content1.setText(data.get(i).getTitle());
                // Type 1 uses only the first content line; the second is always hidden.
                patrolViewHolder.tv_content2.setVisibility(View.GONE);

                // The divider was hidden at the start of this branch and comes back only for a
                // task flagged as the last one.
                if (data.get(i).isLastOne()) {
                    patrolViewHolder.ll_divider.setVisibility(View.VISIBLE);
                }


                // Exactly one of the three sections is visible after each case.
                patrolViewHolder.ll_type2.setVisibility(View.GONE);
                patrolViewHolder.ll_type1.setVisibility(View.VISIBLE);
                patrolViewHolder.ll_type3.setVisibility(View.GONE);
                break;
            case 2:
                // All five buttons are hidden first, then each flag shows its own button
                // independently. Unlike type 1, several can be visible at once: call = 1 and loc =
                // 1 show the alarm and location buttons.
                patrolViewHolder.ll_alarm.setVisibility(View.GONE);
                patrolViewHolder.ll_clue.setVisibility(View.GONE);
                patrolViewHolder.ll_location.setVisibility(View.GONE);
                patrolViewHolder.ll_patrol.setVisibility(View.GONE);
                patrolViewHolder.ll_act.setVisibility(View.GONE);
                if (data.get(i).getFunctions().getCall() == 1) {
                    patrolViewHolder.ll_alarm.setVisibility(View.VISIBLE);
                }
                if (data.get(i).getFunctions().getClue() == 1) {
                    patrolViewHolder.ll_clue.setVisibility(View.VISIBLE);
                }
                if (data.get(i).getFunctions().getLoc() == 1) {
                    patrolViewHolder.ll_location.setVisibility(View.VISIBLE);
                }
                if (data.get(i).getFunctions().getPatrol() == 1) {
                    patrolViewHolder.ll_patrol.setVisibility(View.VISIBLE);
                }
                if (data.get(i).getFunctions().getReact() == 1) {
                    patrolViewHolder.ll_act.setVisibility(View.VISIBLE);
                }

                // Button-to-callback mapping: location goes to onLocationClick1, clue to
                // oncLueClick2, alarm (the call flag) to onAlarmClick3, patrol to onPatrolClick4,
                // and act (the react flag) to onReactClick.
                patrolViewHolder.ll_location.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (imageClickListener != null) {
                            imageClickListener.onLocationClick1(i);
                        }
                    }
                });

                patrolViewHolder.ll_clue.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (imageClickListener != null) {
                            imageClickListener.oncLueClick2(i);
                        }
                    }
                });

                patrolViewHolder.ll_alarm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (imageClickListener != null) {
                            imageClickListener.onAlarmClick3(i);
                        }
                    }
                });
                patrolViewHolder.ll_patrol.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (imageClickListener != null) {
                            imageClickListener.onPatrolClick4(i);
                        }
                    }
                });
                patrolViewHolder.ll_act.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (imageClickListener != null) {
                            imageClickListener.onReactClick(i);
                        }
                    }
                });

                patrolViewHolder.title.setText(data.get(i).getTitle());
                patrolViewHolder.content.setText(data.get(i).getBrief());

                patrolViewHolder.ll_type1.setVisibility(View.GONE);
                patrolViewHolder.ll_type3.setVisibility(View.GONE);
                patrolViewHolder.ll_type2.setVisibility(View.VISIBLE);
                break;
            case 3:
                // Type 3 fills only its own card fields; the type 1 and type 2 texts are left as
                // they were and hidden below.
                patrolViewHolder.tv_tp3_time.setText(data.get(i).getCreatedAt());

                patrolViewHolder.tv_tp3_title.setText(data.get(i).getBrief());
                // Appending "" turns the bonus number into text. Passing an int to setText would
                // be read as a string resource id instead.
                patrolViewHolder.tv_tp3_point.setText(data.get(i).getBonus() + "");
                patrolViewHolder.tv_tp3_from.setText(data.get(i).getRegion());

                // A non-zero newClue takes priority over the status: the label shows the
                // new-message text in the red style whatever the status is.
                if (data.get(i).getNewClue() != 0) {
                    patrolViewHolder.tv_tp3_statue.setText("有新消息");
                    patrolViewHolder.tv_tp3_statue.setBackground(context.getResources().getDrawable(R.drawable.fillet_red_line));
                    patrolViewHolder.tv_tp3_statue.setTextColor(context.getResources().getColor(R.color.ce84651));
                } else {
                    // Every status-based label uses the gray text colour and the gray outline.
                    patrolViewHolder.tv_tp3_statue.setTextColor(context.getResources().getColor(R.color.caaaaaa));
                    patrolViewHolder.tv_tp3_statue.setBackground(context.getResources().getDrawable(R.drawable.fillet_gray_line));


                    // Status 1 shows "completed"; status 0 and any other status show the "needs
                    // rectification" label.
                    if (data.get(i).getStatus() == 0) {
                        if (data.get(i).getNewClue() == 0) {
                            patrolViewHolder.tv_tp3_statue.setText("需整改");
                        } else {
                            patrolViewHolder.tv_tp3_statue.setText("审核中");
                        }


                    } else if (data.get(i).getStatus() == 1) {
                        patrolViewHolder.tv_tp3_statue.setText("已完成");
                    } else {
                        patrolViewHolder.tv_tp3_statue.setText("需整改");
                    }
                }

                patrolViewHolder.ll_type1.setVisibility(View.GONE);
                patrolViewHolder.ll_type3.setVisibility(View.VISIBLE);
                patrolViewHolder.ll_type2.setVisibility(View.GONE);
                break;
        }

        return view;

    }

    /**
     * Can be called before or after the adapter is attached; the click handlers read the current
     * value at tap time.
     */
    public void setImageClickListener(OnItemImageClickListener imageClickListener) {
        this.imageClickListener = imageClickListener;
    }

    /**
     * Each callback receives the adapter position, which is an index into the data list given to
     * the constructor.
     */
    public interface OnItemImageClickListener {
        void onPatrolClick4(int pos);

        void onReactClick(int pos);

        void onLocationClick1(int pos);

        void oncLueClick2(int pos);

        void onAlarmClick3(int pos);
    }

    /**
     * Holds the views of all three sections, because one recycled row can be bound to any type.
     */
    class PatrolViewHolder {
        TextView title;
        TextView content;
        LinearLayout ll_type3;
        LinearLayout ll_type2;
        LinearLayout ll_type1;
        TextView tv_content1;
        TextView tv_content2;
        ImageView iv_patrol;
        ImageView iv_act;
        LinearLayout ll_location;
        LinearLayout ll_clue;
        LinearLayout ll_alarm;

        LinearLayout ll_divider;

        LinearLayout ll_patrol;
        LinearLayout ll_act;

        TextView tv_tp3_from;
        TextView tv_tp3_point;
        TextView tv_tp3_title;
        TextView tv_tp3_time;
        TextView tv_tp3_statue;
    }


}
