/*
 * Adds view binding, click wiring and preference setup to PersonalFragment through the
 * AndroidAnnotations view and bean interfaces. During onCreate the fragment makes its own
 * OnViewChangedNotifier the current one just long enough to create the login-user preferences and
 * register itself, then lets the superclass run. Once a view exists, onViewCreated fires that
 * notifier, and onViewChanged looks up the views, assigns the superclass fields, attaches click
 * listeners and finally calls onInitView. onDestroyView drops the bound references, and builder()
 * creates instances that carry the argument bundle.
 */
package com.renrevia.app.folk.common.ui.fragment.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.prefs.LoginUserPrefs_;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PersonalFragment_
    extends PersonalFragment
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier: init_ registers this fragment on it while it is the current notifier,
     * and onViewCreated fires it after each view creation.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Root of the current view hierarchy; it is null before onCreateView and after onDestroyView,
     * which is why internalFindViewById returns null outside that window.
     */
    private View contentView_;
    /**
     * Backing store for BeanHolder, keyed by class, so each class maps to at most one object and
     * putBean with an existing key replaces the earlier value.
     */
    private final Map<Class<?>, Object> beans_ = new HashMap<>();

    /**
     * The order matters. This fragment's notifier is installed before init_, so
     * registerOnViewChangedListener(this) lands on it. init_ runs before super.onCreate, so
     * myPrefs is already set when the superclass code runs. The previous notifier is restored
     * afterwards, so registrations made elsewhere later do not reach this fragment's notifier.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lookups go through the current content view and return null, rather than throwing, when no
     * view exists yet or it was destroyed; the cast to T is unchecked, so a wrong type only fails
     * where the caller uses the result as that type.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        if (contentView_ == null) {
            return null;
        }
        return ((T) contentView_.findViewById(id));
    }

    /**
     * A view returned by the superclass takes precedence; only when it returns null is
     * fragment_mine_4dot0 inflated, with attachToRoot false because the fragment framework adds
     * the returned view to the container itself.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            contentView_ = inflater.inflate(R.layout.fragment_mine_4dot0, container, false);
        }
        return contentView_;
    }

    /**
     * After super.onDestroyView, the root and every field bound in onViewChanged are cleared, so a
     * fragment that outlives its view holds no destroyed views; the next onCreateView and
     * onViewCreated bind them again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        mIvAvatar = null;
        mIvIndicate = null;
        mScores = null;
        mIdentity = null;
        mTvIdentity = null;
        mTvName = null;
    }

    /**
     * Runs from onCreate while this fragment's notifier is current; getActivity() is available
     * here because a fragment is attached before its onCreate runs.
     */
    private void init_(Bundle savedInstanceState) {
        myPrefs = new LoginUserPrefs_(getActivity());
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    /**
     * The notifier fires only after super.onViewCreated, so onViewChanged, and with it onInitView,
     * runs once per newly created view and after the superclass has seen that view.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Instances built here are PersonalFragment_, so the binding in this class applies; a plain
     * PersonalFragment would get none of it.
     */
    public static PersonalFragment_.FragmentBuilder_ builder() {
        return new PersonalFragment_.FragmentBuilder_();
    }

    /**
     * Returns null when nothing was stored for the key; the unchecked cast relies on putBean's
     * typed signature keeping key and value consistent.
     */
    @Override
    public <T> T getBean(Class<T> key) {
        return ((T) beans_.get(key));
    }

    @Override
    public <T> void putBean(Class<T> key, T value) {
        beans_.put(key, value);
    }

    /**
     * Every lookup tolerates a missing id: the field stays null, and a listener is attached only
     * when its view was found, so a layout without one of these ids silently loses that click.
     * Every listener passes the tapped view to OnViewClicked, which has to tell the sources apart
     * from that argument.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        mIvAvatar = ((ImageView) hasViews.internalFindViewById(R.id.iv_icon));
        mIvIndicate = ((ImageView) hasViews.internalFindViewById(R.id.iv_capable));
        mScores = ((LinearLayout) hasViews.internalFindViewById(R.id.ll_my_points));
        mIdentity = hasViews.internalFindViewById(R.id.ll_identity);
        mTvIdentity = ((TextView) hasViews.internalFindViewById(R.id.tv_identity));
        mTvName = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        View view_ll_set = hasViews.internalFindViewById(R.id.ll_set);
        View view_ll_address = hasViews.internalFindViewById(R.id.ll_address);
        View view_ll_qr_code = hasViews.internalFindViewById(R.id.ll_qr_code);
        View view_ll_mypoint = hasViews.internalFindViewById(R.id.ll_mypoint);
        View view_ll_mine = hasViews.internalFindViewById(R.id.ll_mine);
        View view_ll_feedBackFile = hasViews.internalFindViewById(R.id.ll_feedBackFile);
        View view_ll_publish = hasViews.internalFindViewById(R.id.ll_publish);
        View view_ll_myEquipment = hasViews.internalFindViewById(R.id.ll_myEquipment);
        View view_iv_QRcode = hasViews.internalFindViewById(R.id.iv_QRcode);
        View view_ll_liveCollection = hasViews.internalFindViewById(R.id.ll_liveCollection);
        View view_ll_collection = hasViews.internalFindViewById(R.id.ll_collection);
        View view_ll_scan = hasViews.internalFindViewById(R.id.ll_scan);
        View view_v_msg = hasViews.internalFindViewById(R.id.v_msg);
        View view_ll_relative_friends = hasViews.internalFindViewById(R.id.ll_relative_friends);
        View view_ll_sharp_video = hasViews.internalFindViewById(R.id.ll_sharp_video);
        View view_rl_qr_code = hasViews.internalFindViewById(R.id.rl_qr_code);
        View view_ll_my_baby = hasViews.internalFindViewById(R.id.ll_my_baby);
        View view_ll_receive_qr_code = hasViews.internalFindViewById(R.id.ll_receive_qr_code);
        // The same pattern repeats for each clickable view below: a null check, then an anonymous
        // listener forwarding to OnViewClicked.
        if (view_ll_set!= null) {
            view_ll_set.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonalFragment_.this.OnViewClicked(view);
                }

            }
            );
        }
        if (view_ll_address!= null) {
            view_ll_address.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonalFragment_.this.OnViewClicked(view);
                }

            }
            );
        }
        if (view_ll_qr_code!= null) {
            view_ll_qr_code.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonalFragment_.this.OnViewClicked(view);
                }

            }
            );
        }
        if (view_ll_mypoint!= null) {
            view_ll_mypoint.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonalFragment_.this.OnViewClicked(view);
                }

            }
            );
        }
        if (view_ll_mine!= null) {
            view_ll_mine.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonalFragment_.this.OnViewClicked(view);
                }

            }
            );
        }
        if (view_ll_feedBackFile!= null) {
            view_ll_feedBackFile.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonalFragment_.this.OnViewClicked(view);
                }

            }
            );
        }
        if (view_ll_publish!= null) {
            view_ll_publish.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonalFragment_.this.OnViewClicked(view);
                }

            }
            );
        }
        if (view_ll_myEquipment!= null) {
            view_ll_myEquipment.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonalFragment_.this.OnViewClicked(view);
                }

            }
            );
        }
        if (view_iv_QRcode!= null) {
            view_iv_QRcode.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonalFragment_.this.OnViewClicked(view);
                }

            }
            );
        }
        if (view_ll_liveCollection!= null) {
            view_ll_liveCollection.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonalFragment_.this.OnViewClicked(view);
                }

            }
            );
        }
        if (view_ll_collection!= null) {
            view_ll_collection.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonalFragment_.this.OnViewClicked(view);
                }

            }
            );
        }
        if (view_ll_scan!= null) {
            view_ll_scan.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonalFragment_.this.OnViewClicked(view);
                }

            }
            );
        }
        if (view_v_msg!= null) {
            view_v_msg.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonalFragment_.this.OnViewClicked(view);
                }

            }
            );
        }
        if (view_ll_relative_friends!= null) {
            view_ll_relative_friends.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonalFragment_.this.OnViewClicked(view);
                }

            }
            );
        }
        // mScores is both a bound field and a click target, so the reference assigned above is
        // reused instead of being looked up again.
        if (mScores!= null) {
            mScores.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonalFragment_.this.OnViewClicked(view);
                }

            }
            );
        }
        if (view_ll_sharp_video!= null) {
            view_ll_sharp_video.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonalFragment_.this.OnViewClicked(view);
                }

            }
            );
        }
        if (view_rl_qr_code!= null) {
            view_rl_qr_code.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonalFragment_.this.OnViewClicked(view);
                }

            }
            );
        }
        if (view_ll_my_baby!= null) {
            view_ll_my_baby.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonalFragment_.this.OnViewClicked(view);
                }

            }
            );
        }
        if (view_ll_receive_qr_code!= null) {
            view_ll_receive_qr_code.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    PersonalFragment_.this.OnViewClicked(view);
                }

            }
            );
        }
        // onInitView comes last, so all fields above are assigned and all listeners attached by
        // the time it runs.
        onInitView();
    }

    /**
     * Collects arguments in the inherited args bundle; build hands back the subclass typed as
     * PersonalFragment.
     */
    public static class FragmentBuilder_
        extends FragmentBuilder<PersonalFragment_.FragmentBuilder_, PersonalFragment>
    {


        @Override
        public PersonalFragment build() {
            PersonalFragment_ fragment_ = new PersonalFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }

    }

}
