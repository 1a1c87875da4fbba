package com.renrevia.app.folk.common.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that injects myPrefs, binds views and click listeners, and runs the network-calling
 * methods on a background executor. Instances come from builder().
 */
public final class MessageFragment_
    extends MessageFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    private View contentView_;
    private final Map<Class<?> , Object > beans_ = (new HashMap< Class<?> , Object >());

    @Override
    public  < T > T getBean(Class< T > clazz) {
        return((T) beans_ .get(clazz));
    }

    @Override
    public  < T > void putBean(Class< T > clazz, T bean) {
        beans_ .put(clazz, bean);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This fragment's notifier is installed while init_ and the base onCreate run, so view
        // listeners register with it. The previous notifier is put back afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    private void init_(Bundle savedInstanceState) {
        // myPrefs is assigned before super.onCreate, so it is set before any base-class code runs.
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public <T extends View > T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView.
        return(((contentView_ == null)?null:((T)contentView_ .findViewById(id))));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // fragment_message is inflated only when the base class supplies no view.
            contentView_ = inflater.inflate(R.layout.fragment_message, container, false);
        }
        return contentView_;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding runs after the view exists. onViewChanged ends with onInitView, which adds the
        // session list.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // Clearing these lets the unread callback see a null badge once the view is gone.
        mTvAttribution = null;
        mLabelGroup = null;
        mCurrentFragmentGroup = null;
        mIvAdd = null;
        mTvUnread = null;
    }

    public static MessageFragment_ .FragmentBuilder_ builder() {
        return new MessageFragment_ .FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mTvAttribution = ((TextView) hasViews.internalFindViewById(R.id.tv_attribution));
        mLabelGroup = ((ViewGroup) hasViews.internalFindViewById(R.id.ll_label));
        mCurrentFragmentGroup = ((ViewGroup) hasViews.internalFindViewById(R.id.fl_message));
        mIvAdd = ((ImageView) hasViews.internalFindViewById(R.id.iv_add));
        mTvUnread = ((TextView) hasViews.internalFindViewById(R.id.tv_msg_count));
        View view_iv_back = hasViews.internalFindViewById(R.id.iv_back);
        View view_iv_contact = hasViews.internalFindViewById(R.id.iv_contact);
        // Each click listener is attached only if its view exists in the layout.
        if (view_iv_back!= null) {
            view_iv_back.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MessageFragment_.this.onClickView(view);
                }

            }
            );
        }
        if (view_iv_contact!= null) {
            view_iv_contact.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MessageFragment_.this.onClickView(view);
                }

            }
            );
        }
        if (mIvAdd!= null) {
            mIvAdd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    MessageFragment_.this.onClickView(view);
                }

            }
            );
        }
        onInitView();
    }

    @Override
    void fromUser(final String userId) {
        // The base method runs on the background executor, and its request is enqueued from that
        // thread. Any exception goes to the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MessageFragment_.super.fromUser(userId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void fromGroup(final String groupId) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MessageFragment_.super.fromGroup(groupId);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getGroupList() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MessageFragment_.super.getGroupList();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void getClientSetting() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    MessageFragment_.super.getClientSetting();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class FragmentBuilder_
        extends FragmentBuilder< MessageFragment_ .FragmentBuilder_, MessageFragment >
    {


        @Override
        public MessageFragment build() {
            MessageFragment_ fragment_ = new MessageFragment_();
            // The fragment receives whatever arguments were collected on the builder.
            fragment_ .setArguments(args);
            return fragment_;
        }

    }

}
