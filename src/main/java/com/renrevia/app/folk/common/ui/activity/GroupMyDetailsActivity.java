/*
 * Shows a chat group's detail page and lets the viewer act on the group according to their role.
 * Each onResume calls getGroupDetail, and its success path goes to setData, which fills the views
 * from the server's group object and rebuilds the member grid. That grid list holds the members
 * followed by one placeholder entry per add/remove tile. Owner edits (verify, public, category,
 * icon) change mGroupObj in place and send the whole object through modifyGroup, then re-read the
 * detail; an icon is first uploaded by a multipart POST, whose returned file name becomes the new
 * icon. Join, quit and dissolve go through the userBiz server calls, and quit and dissolve finish
 * with flags in the result intent. Clearing chat history goes through the Tencent IM SDK.
 * mGroupObj, mMemberList and mOptions are shared state that the click handlers read by position.
 */
package com.renrevia.app.folk.common.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.uikit.business.session.model.SessionManager;
import com.tencent.qcloud.uikit.common.Bean.DataBeanClearChatMessage;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.adapter.GroupDetailAdapter;
import com.renrevia.app.folk.common.adapter.GroupMemberAdapter;
import com.renrevia.app.folk.common.bean.FileBean;
import com.renrevia.app.folk.common.bean.FileInfo;
import com.renrevia.app.folk.common.bean.ImageModel;
import com.renrevia.app.folk.common.bean.contacts.GroupDetailBean;
import com.renrevia.app.folk.common.bean.contacts.GroupEaseUser;
import com.renrevia.app.folk.common.bean.contacts.GroupMemberBean;
import com.renrevia.app.folk.common.bean.group.GroupTypeList;
import com.renrevia.app.folk.common.bean.task.UpFile;
import com.renrevia.app.folk.common.common.DialogService;
import com.renrevia.app.folk.common.common.InfoItem;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.GroupCreateParam;
import com.renrevia.app.folk.common.net.param.SessionAndGroupIdParam;
import com.renrevia.app.folk.common.net.param.SessionAndIdParam;
import com.renrevia.app.folk.common.net.param.SessionParam;
import com.renrevia.app.folk.common.net.param.group.GroupApplyParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.GroupDetailResult;
import com.renrevia.app.folk.common.net.result.GroupMemberResult;
import com.renrevia.app.folk.common.net.result.StatusResult;
import com.renrevia.app.folk.common.net.result.group.GroupCreateStatusResult;
import com.renrevia.app.folk.common.net.result.group.GroupTypeResult;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.CompressImageUtil;
import com.renrevia.app.folk.common.utils.CustomGridVeiw;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.JsonParser;
import com.renrevia.app.folk.common.utils.LogUtils;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.QRCodeUtil;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.UiUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;

/**
 * Depends on members not declared in this class, such as myPrefs, userBiz, file, isGroupMgr and
 * the request codes FROM_CAMERA, FROM_IMAGE and REQUEST_CODE_SELECT_GROUP_OWNER, which it inherits
 * through BaseActivity.
 */
public class GroupMyDetailsActivity extends BaseActivity {
    TextView mTvTitle;
    Button btn_exitBtn;

    /**
     * Edge length in pixels of the generated QR image, used for both width and height in
     * getQRcode; onCreate sets it to seven tenths of the window width.
     */
    private int mQRCodeImgWidth;
    LinearLayout ll_tousu;
    /**
     * String form of the group id, used as the IM conversation id in clearMsg and when refreshing
     * the conversation list after a quit or a dissolve.
     */
    String groupId;

    ImageView iv_icon;
    ImageView ivQRcode;
    /**
     * Written several times during setData; the value after setData's isGroupMgr(owner, me) call
     * is what updateViewStatus and showMemberDetails see.
     */
    boolean isGroupOwner;
    /**
     * Refreshed in setData from the server's isMember flag; showViewByisOwner runs before that
     * refresh, so it can still see the previous value.
     */
    boolean isMember;

    GroupDetailAdapter adapter;

    /**
     * Member list shaped for the IM user model; setData clears it and rebuilds it with one
     * GroupEaseUser per server member, using the user name as both id and nick.
     */
    private List<GroupEaseUser> data;

    CustomGridVeiw mGvMember;
    ImageView iv_changeIcon;
    TextView mTvName, mTvMemberNum;

    View mLlGroupCategory;
    TextView mTvGroupCategory;
    ImageView mIvCategoryArrow;
    // 群详情
    TextView mTvGroupDesc;

    View mLlGroupVerify, mVerifyDivider;
    ImageView mIvVerify;

    Button mBtnJoin;
    Button btn_Delete;

    LinearLayout mLlClearMsg;
    View mClearMsgDivider;

    LinearLayout
            mLlSilent;

    View mLlGroupPublic;

    ImageView mIvChangePublic;

    View mGroupPublicDivider;

    View mLlGroupName;

    TextView mTvGroupName;

    ImageView mIvAvatarArrow, mIvGroupAvatar;

    /**
     * Largest number of grid entries, counting the add/remove tiles, that syncMemberData keeps.
     */
    private static final int MAX_ITEM_NUM = 10;

    private static final String TAG = GroupMyDetailsActivity.class.getSimpleName();

    /**
     * Numeric group id taken from the server object; it is passed to the change-owner and
     * contact-detail screens.
     */
    private long mGroupId;
    private HttpUtils httpUtils;
    /**
     * User id of the group owner; it stays 0 until the first detail arrives, which is why owner
     * checks also require it to be non-zero.
     */
    private int mGroupUserId;

    /**
     * Latest group object from the server; the toggle and category handlers change it in place
     * before modifyGroup sends it, so the next getGroupDetail replaces these edits with what the
     * server saved.
     */
    private GroupDetailBean.ObjectBean mGroupObj;

    private GroupMemberAdapter mMemberAdapter;
    private OptionsPickerView mOptionsPicker;
    private GroupTypeList.GroupTypeBean mGroupCategory;
    /**
     * Grid data: real members in server order, then one empty MembersBean for each entry in
     * mOptions, so any position at or after size minus mOptions.size() is an add/remove tile
     * rather than a person.
     */
    private ArrayList<GroupDetailBean.MembersBean> mMemberList = new ArrayList<>();
    // 除去群主还有多少人
    private ArrayList<GroupDetailBean.MembersBean> mAllMembersWithoutOwner = new ArrayList<>();
    /**
     * Add/remove tiles for the current viewer: two for the owner (add, then delete), one for a
     * plain member, none otherwise; addMembers rebuilds this list.
     */
    private List<InfoItem> mOptions = new ArrayList<>();
    /**
     * Category choices shared with the picker; the picker reports an index into this list, so the
     * list must not change between showPicker and the selection callback.
     */
    private List<GroupTypeList.GroupTypeBean> mCategories = new ArrayList<>();
    /**
     * Same list instance that getAllMembersWithOutOwner returns, so it is refilled whenever
     * setData runs; it is passed to the change-owner screen.
     */
    private ArrayList<GroupDetailBean.MembersBean> allMembersWithOutOwner;
    /**
     * Codes that modifyGroup compares against getModifyType(); the matching one decides whether
     * the name, icon or description goes into the save request, and any other value sends only id,
     * category, validate and hide.
     */
    private static int typeNameChange = 1;
    private static int typeIconChange = 2;
    private static int typeDescChange = 3;

    /**
     * Complete member list from loadGroupMember, kept apart from the trimmed grid list.
     */
    private ArrayList<GroupDetailBean.MembersBean> mAllMembers = new ArrayList<>();
    /**
     * Group icon decoded by Glide in setData and drawn into the middle of the QR image; it stays
     * null while the icon is empty or still loading.
     */
    private Bitmap mHeadBitmap;
    /**
     * Static handle to the live page; onDestroy clears it only when it still points at this
     * object, so destroying an older page does not wipe a newer one's reference.
     */
    public static GroupMyDetailsActivity instance;
    /**
     * Group id as text; getGroupDetail, loadGroupMember and quitGroup call Long.parseLong on it
     * without a catch, so it must hold a valid long before onCreate runs.
     */
    String myGroupId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "onCreate===>");
        setContentView(R.layout.activity_group_my_details);
        mTvTitle.setVisibility(View.VISIBLE);
        setTitleText(R.string.group_info);
        instance = this;
        initGroupInfo();
        loadGroupMember();
        // Integer division truncates before the multiply: a 1080 px window gives 108 * 7 = 756,
        // and 1079 px gives 107 * 7 = 749.
        mQRCodeImgWidth = SystemInfoUtils.getWindowsWidth(this) / 10 * 7;
        // Kept hidden until setData shows it with the server's category name.
        mTvGroupCategory.setVisibility(View.GONE);
        initOptionPicker();
    }

    /**
     * Sets the first role-dependent visibility from the owner id: an owner gets the dissolve
     * button, the verify row and the change-owner row, a member gets the exit button, and everyone
     * else gets neither button. updateViewStatus later overrides most of these, but
     * mllChangeGroupOwner is set only here.
     */
    private void showViewByisOwner(long mGroupUserId) {
        // The non-zero check stops the placeholder 0 from counting as an owner before the detail
        // has loaded.
        if (isGroupMgr(mGroupUserId) && mGroupUserId != 0) {
            isGroupOwner = true;
            btn_Delete.setVisibility(View.VISIBLE);
            btn_exitBtn.setVisibility(View.GONE);
            mGroupPublicDivider.setVisibility(View.VISIBLE);
            mllChangeGroupOwner.setVisibility(View.VISIBLE);
            mLlGroupVerify.setVisibility(View.VISIBLE);
        } else {
            isGroupOwner = false;
            if (isMember) {
                btn_exitBtn.setVisibility(View.VISIBLE);
                btn_Delete.setVisibility(View.GONE);
            } else {
                btn_Delete.setVisibility(View.GONE);
                btn_exitBtn.setVisibility(View.GONE);
            }

            mGroupPublicDivider.setVisibility(View.GONE);
            mllChangeGroupOwner.setVisibility(View.GONE);
            mLlGroupVerify.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Re-fetching on every resume shows edits made on screens opened from here, such as the
        // member selector or the change-owner screen.
        getGroupDetail(true);
    }

    @Override
    protected void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
    /**
     * Change-owner row; only showViewByisOwner changes its visibility.
     */
    LinearLayout mllChangeGroupOwner;

    private void initGridView() {
        data = new ArrayList<>();
        this.adapter = new GroupDetailAdapter(this, data);

        this.mGvMember.setAdapter(this.adapter);

        if (this.isGroupOwner) {
            this.mGvMember.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                    GroupMyDetailsActivity.this.data.get(position).setDelete(true);
                    GroupMyDetailsActivity.this.adapter.notifyDataSetChanged();
                    return true;
                }
            });
        }
        adapter.setIconClick(new GroupDetailAdapter.onIconClick() {
            @Override
            public void onAddClick(int position) {
                if (position < mMemberList.size() - mOptions.size()) {
                    showMemberDetails(mMemberList.get(position));
                } else {
                    if (mOptions.size() == 2) {
                        if (position == mMemberList.size() - 1) {
                            editMember(false);//删除成员
                        } else if (position == mMemberList.size() - 2) {
                            editMember(true);//添加成员
                        }
                    } else if (mOptions.size() == 1) {
                        editMember(true);//只有添加功能
                    }
                }
            }

            @Override
            public void onDeleteClick(int position) {
                if (position < mMemberList.size() - mOptions.size()) {
                    showMemberDetails(mMemberList.get(position));
                } else {
                    if (mOptions.size() == 2) {
                        if (position == mMemberList.size() - 1) {
                            editMember(false);//删除成员
                        } else if (position == mMemberList.size() - 2) {
                            editMember(true);//添加成员
                        }
                    } else if (mOptions.size() == 1) {
                        editMember(true);//只有添加功能
                    }
                }

            }
        });

        mGvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                showMemberDetails(mMemberList.get(position));
            }
        });

    }


    /**
     * The request always carries the current id, category id, validate and hide values, so a
     * toggle change keeps the other settings; getModifyType() adds at most one of name, icon or
     * description. On success the detail is re-read without re-initialising, and the same object
     * is passed to updateToDb; both the finish hook and the failure hook close the loading
     * indicator.
     */
    private void modifyGroup(final GroupDetailBean.ObjectBean group) {
        int i = group.getModifyType();
        final GroupCreateParam param = new GroupCreateParam(myPrefs.sessionId().get());
        param.setGroupId(group.getId());
        param.setGroupCategory(group.getGroupCategoryId());
        param.setValidate(group.getValidate());
        param.setHide(group.getHide());
        if (i == typeNameChange) {
            param.setName(group.getName());
        } else if (i == typeIconChange) {
            param.setIcon(group.getIcon());
        } else if (i == typeDescChange) {
            param.setDescription(group.getDescription());
        }

        Call<GroupCreateStatusResult> call = userBiz.groupSave(param);
        call.enqueue(new MyCallback<GroupCreateStatusResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupCreateStatusResult result) {
                // Re-reading the detail makes the views show what the server actually saved, not
                // only the local edit.
                getGroupDetail(false);
                group.getThirdParty();
                group.getUserThirdParty();

                // 更新数据库
                group.getName();
                group.getDescription();
                group.getIcon();
                updateToDb(group);
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<GroupCreateStatusResult> call, Throwable e) {

                closeLoading();
            }
        });
    }

    /**
     * Fetches the group's homepage detail using the parsed myGroupId and the session id. A status
     * of 1 hands the object to setData; loadContent adds a call to initGroupInfo. onResume passes
     * true, and the call after a save passes false.
     */
    void getGroupDetail(final boolean loadContent) {
        Call<GroupDetailResult> call = userBiz.groupDetailHomepage(new SessionAndIdParam(Long.parseLong(myGroupId),
                myPrefs.sessionId().get()));
        call.enqueue(new MyCallback<GroupDetailResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupDetailResult result) {
                // Stops here when the page is already finishing, so no views of a closing activity
                // are updated.
                if (GroupMyDetailsActivity.this.isFinishing()) return;

                // Closes the loading indicator opened by showLoading, for example after the owner
                // change in onActivityResult.
                closeLoading();

                if (result != null && result.getStatus() == 1) {
                    setData(result.getData().getObject());
                }

                if (loadContent)
                    initGroupInfo();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<GroupDetailResult> call, Throwable e) {
                // Failures only show an error toast; the views keep their previous values.
                Utils.showErrorToast(e);
            }
        });

    }

    /**
     * Rebuilds the page from one server object in a fixed order: identity and owner id, avatar
     * images, texts and switches, then the member lists (addMembers, getAllMembersWithOutOwner,
     * syncMemberData, updateMember). Role flags are recomputed next, and updateViewStatus runs
     * last so its visibility rules override those that showViewByisOwner set at the start.
     */
    private void setData(GroupDetailBean.ObjectBean group) {
        mGroupObj = group;
        mGroupId = group.getId();
        group.getUserThirdParty();
        mGroupUserId = group.getUserId();
        showViewByisOwner(mGroupUserId);

        String icon = group.getIcon();
        isGroupOwner = group != null && group.getUserId() == myPrefs.id().get();
        if (!isEmptyText(icon)) {
            // The same URL is loaded twice with a rounded centre crop, once for the header icon
            // and once for the avatar row.
            Glide.with(this)
                    .load(icon)
                    .placeholder(R.drawable.ic_group_avatar)
                    .error(R.drawable.ic_default_group_avatar)
                    .bitmapTransform(new GlideRoundTransformCenterCrop(this))
                    .into(iv_icon);
            Glide.with(this)
                    .load(icon)
                    .placeholder(R.drawable.ic_group_avatar)
                    .error(R.drawable.ic_default_group_avatar)
                    .bitmapTransform(new GlideRoundTransformCenterCrop(this))
                    .into(mIvGroupAvatar);

            // A third load decodes a plain bitmap into mHeadBitmap, which getQRcode places in the
            // middle of the QR code.
            Glide.with(this).load(icon).asBitmap().centerCrop().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    mHeadBitmap = resource;
                }
            });
        } else {
            // With no icon only the avatar row gets the default drawable; iv_icon and mHeadBitmap
            // keep whatever they held before.
            Glide.with(this)
                    .load(R.drawable.ic_group_avatar)
                    .into(mIvGroupAvatar);
        }
        mTvName.setText(group.getName());
        mTvGroupName.setText(group.getName());
        mTvGroupCategory.setVisibility(View.VISIBLE);
        mTvGroupCategory.setText(group.getGroupCategory());

        // Any non-zero validate value turns the verify switch on.
        mIvVerify.setSelected(group.getValidate() != 0);
        mTvGroupDesc.setText(group.getDescription());
        mTvGroupCategory.setText(group.getGroupCategory());
        // The public switch is the inverse of hide: hide 0 shows it selected, any other value
        // unselected; changePublicStatus writes the value back with the same mapping.
        mIvChangePublic.setSelected(group.getHide() == 0);

        if (data == null) {
            data = new ArrayList<>();
        }
        data.clear();

        List<GroupDetailBean.MembersBean> memberList = group.getMembers();

        if (memberList != null) {
            for (int i = 0; i < group.getMembers().size(); i++) {
                GroupEaseUser groupEaseUser;
                groupEaseUser = new GroupEaseUser(group.getMembers().get(i).getUserName());
                groupEaseUser.setAvatar(group.getMembers().get(i).getUserIcon());
                groupEaseUser.setNick(group.getMembers().get(i).getUserName());
                data.add(groupEaseUser);

            }
        }

        // addMembers must run before syncMemberData, because the trim counts the option tiles that
        // addMembers appends.
        addMembers(memberList);
        allMembersWithOutOwner = getAllMembersWithOutOwner(group.getMembers());
        syncMemberData();
        // Binds the trimmed list, tiles included, to the grid.
        updateMember(mMemberList);
        // Recomputed after the member lists are built; updateViewStatus depends on both flags.
        isMember = isMember();
        isGroupOwner = isGroupMgr(mGroupObj.getUserId(), myPrefs.id().get());
        if (isGroupOwner) {
            GroupEaseUser groupEaseUser = new GroupEaseUser("isowner");
            groupEaseUser.setOwner(true);

        }
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
        int memberTotal = group.getMemberTotal();
        // For example, 25 members shows "共25人", while a total of 0 or less leaves the label empty.
        mTvMemberNum.setText(memberTotal > 0 ? "共" + memberTotal + "人" : "");

        // The grid hides when the list is empty, which happens only for a viewer with no tiles and
        // a group with no members.
        mGvMember.setVisibility(mMemberList.size() > 0 ? View.VISIBLE : View.GONE);

        updateViewStatus();
        // The category row hides for type 3, while onClickView ignores category taps for type 2,
        // so for type 2 the row shows but cannot be edited.
        mLlGroupCategory.setVisibility(mGroupObj.type == 3 ? View.GONE : View.VISIBLE);
        initMessageDisturb();
    }

    /**
     * Three states: an owner who is a member gets the editing arrows, the dissolve button and the
     * verify/public rows; a plain member gets only the exit button; a non-member gets only the
     * join button. The plain-member branch leaves mLlGroupVerify as showViewByisOwner set it,
     * which is hidden for non-owners.
     */
    private void updateViewStatus() {
        if (isMember) {
            if (isGroupOwner) {
                mIvAvatarArrow.setVisibility(View.VISIBLE);
                btn_Delete.setVisibility(View.VISIBLE);
                btn_exitBtn.setVisibility(View.GONE);
                mVerifyDivider.setVisibility(View.VISIBLE);
                mLlGroupVerify.setVisibility(View.VISIBLE);
                mGroupPublicDivider.setVisibility(View.VISIBLE);
                // The public row hides for group types 2 and 3 even for the owner.
                if (mGroupObj.type == 2 || mGroupObj.type == 3) {
                    mLlGroupPublic.setVisibility(View.GONE);
                } else {
                    mLlGroupPublic.setVisibility(View.VISIBLE);
                }
                mIvCategoryArrow.setVisibility(View.VISIBLE);
            } else {
                mIvAvatarArrow.setVisibility(View.GONE);
                btn_Delete.setVisibility(View.GONE);
                btn_exitBtn.setVisibility(View.VISIBLE);
                mVerifyDivider.setVisibility(View.GONE);
                mVerifyDivider.setVisibility(View.GONE);
                mGroupPublicDivider.setVisibility(View.GONE);
                mLlGroupPublic.setVisibility(View.GONE);
                mIvCategoryArrow.setVisibility(View.GONE);
            }
            // Members see the divider above the clear-history row and never the join button.
            mClearMsgDivider.setVisibility(View.VISIBLE);
            mBtnJoin.setVisibility(View.GONE);
        } else {
            mIvAvatarArrow.setVisibility(View.GONE);
            mVerifyDivider.setVisibility(View.GONE);
            mLlGroupVerify.setVisibility(View.GONE);
            mClearMsgDivider.setVisibility(View.GONE);
            mBtnJoin.setVisibility(View.VISIBLE);
            btn_Delete.setVisibility(View.GONE);
            btn_exitBtn.setVisibility(View.GONE);
            mBtnJoin.setVisibility(View.VISIBLE);
            mLlGroupPublic.setVisibility(View.GONE);
            mGroupPublicDivider.setVisibility(View.GONE);

            mIvCategoryArrow.setVisibility(View.GONE);
        }
    }

    private void refreshMembers() {

    }

    private void syncMemberData() {
        // Keeps only MAX_ITEM_NUM (10) entries by dropping the real members just before the option
        // tiles. For example, 13 entries lose 3 members and keep their option tiles. This runs
        // after addMembers, so the trim applies to the combined list.
        if (mMemberList.size() > MAX_ITEM_NUM) {
            for (int i = mMemberList.size() - 1; i >= MAX_ITEM_NUM; i--) {
                mMemberList.remove(mMemberList.size() - mOptions.size() - 1);
            }
        }
    }

    // 群聊天设置/////////////////////////////////////////////

    void onClickView(View view) {
        // Sends each tap to its handler by view id; several branches check ownership again because
        // the rows stay clickable whatever their arrows show.
        int id = view.getId();
        if (id == R.id.btn_Delete) {
            showExitDialog(true);
        } else if (id == R.id.ll_tousu) {
            TousuTypeActivity_.intent(this).start();
        } else if (id == R.id.btn_exitBtn) {
            showExitDialog(false);
        } else if (id == R.id.ll_qrcode) {
            showQrCode();
        } else if (id == R.id.iv_qrcode) {
            showQrCode();
        } else if (id == R.id.ll_group_member) {
            showAllMember();
        } else if (id == R.id.ll_group_desc) {
            showGroupDesc();
        } else if (id == R.id.ll_group_category) {
            if (mGroupObj.type == 2) {
                return;
            }
            // 只有群主可以修改分类
            if (mGroupUserId != 0 && mGroupUserId == myPrefs.id().get()) {
                showGroupCategory();
            }
        } else if (id == R.id.iv_group_public) {
            changePublicStatus();
        } else if (id == R.id.iv_group_verify) {
            changeValidate();
        } else if (id == R.id.ll_clear_msg) {
            clearMsg();
        } else if (id == R.id.ll_group_name) {
            showGroupName();
        } else if (id == R.id.ll_group_avatar) {
            // Only the owner can open the camera/gallery choice; the image then comes back through
            // onActivityResult.
            if (isGroupMgr(mGroupUserId)) {
                toggleImageOptions();
            }
        } else if (id == R.id.btn_join) {
            // Offers the join request with a default greeting built from the user's name.
            showJoinDialog(getHint(), getGroupIcon());
        } else if (id == R.id.iv_silent) {
            changeMessageDisturb();
        } else if (id == R.id.ll_changeGroupOwner) {
            // allMembersWithOutOwner stays null until setData has run. The result returns under
            // REQUEST_CODE_SELECT_GROUP_OWNER, and onActivityResult then reloads the detail.
            ChangeGroupOwnerActivity_.intent(this)
                    .groupId(mGroupId)
                    .members(allMembersWithOutOwner)
                    .edit(false)
                    .startForResult(REQUEST_CODE_SELECT_GROUP_OWNER);
        }
    }

    /**
     * Works on the local IM copy of this group's conversation. It reads up to 1000 local messages
     * and removes each one, posts a sticky clear event so subscribers that register later still
     * get it, reloads the session list, and then deletes the conversation with its local messages.
     * If the read fails, only the delete is tried; both paths toast the outcome of that delete.
     */
    private void clearMsg() {
        TIMConversation conversation = TIMManager.getInstance()
                .getConversation(TIMConversationType.Group, groupId);
        conversation.getLocalMessage(1000, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int i, String s) {
                if (TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, groupId)) {
                    MyToastUtils.showToast(R.string.cleared);
                } else {
                    MyToastUtils.showToast("清空失败，请重试");
                }
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                LogUtils.e("getLocalMessage:onSuccess：" + msgs.size());
                if (msgs != null) {
                    for (int j = 0; j < msgs.size(); j++) {
                        TIMMessage message = msgs.get(j);
                        message.remove();
                    }
                }
                DataBeanClearChatMessage dataBean = new DataBeanClearChatMessage();
                // A sticky post keeps this event available to subscribers that register after the
                // post, such as a chat screen created later.
                EventBus.getDefault().postSticky(dataBean);
                SessionManager.getInstance()
                        .loadSession(null);
                if (TIMManager.getInstance().deleteConversationAndLocalMsgs(TIMConversationType.Group, groupId)) {
                    MyToastUtils.showToast(R.string.cleared);
                } else {
                    MyToastUtils.showToast("清空失败，请重试");
                }
            }
        });
    }

    private String getGroupIcon() {
        // Returns an empty string before the detail loads; showJoinDialog treats that as no avatar
        // and shows the default drawable.
        return mGroupObj != null ? mGroupObj.getIcon() : "";
    }

    private String getHint() {
        // Formats the greeting with the logged-in user's display name; showJoinDialog shows it as
        // the hint and sends it when the user types nothing.
        return String.format("您好，我是%s~", myPrefs.name().get());
    }

    /**
     * Choice 0 opens the camera and choice 1 the gallery, matching the order of
     * R.array.pick_picture; the picked image comes back to onActivityResult under FROM_CAMERA or
     * FROM_IMAGE.
     */
    private void toggleImageOptions() {
        DialogService dialogService = new DialogService();
        dialogService.showOptionDialog(this, Arrays.asList(getResources().getStringArray(R.array.pick_picture)),
                new DialogService.OptionCallback() {

                    @Override
                    public void onCallback(int position) {
                        if (position == 0) {
                            photograph();
                        } else if (position == 1) {
                            pickImage();
                        }
                    }
                });
    }

    private void photograph() {
        openCamera();
    }

    private void pickImage() {
        openGallery(null);
    }

    /**
     * Opens the shared text editor in name mode (type 0) with request code 1, editable only for
     * the owner. The edited text returns through onActivityResult under request and result code 1.
     */
    private void showGroupName() {
        boolean canEdit = false;
        if (mGroupUserId != 0 && mGroupUserId == myPrefs.id().get()) {
            canEdit = true;
        }

        String content = mGroupObj != null ? mGroupObj.getName() : "";

        GroupDescActivity_.intent(this)
                .type(0)
                .edit(canEdit)
                .group(mGroupObj)
                .content(content)
                .startForResult(1);
    }

    /**
     * Same editor in description mode (type 1). It decides editing rights from mGroupObj's owner
     * id instead of mGroupUserId, so it is read-only until the detail has loaded.
     */
    private void showGroupDesc() {
        boolean canEdit = mGroupObj != null && mGroupObj.getUserId() == myPrefs.id().get();
        String content = mGroupObj != null ? mGroupObj.getDescription() : "";

        GroupDescActivity_.intent(this)
                .type(1)
                .edit(canEdit)
                .content(content)
                .group(mGroupObj)
                .startForResult(1);
    }


    /**
     * Before the detail loads the avatar and name are empty. An id that does not parse is caught
     * and leaves the QR screen with group id 0.
     */
    private void showQrCode() {
        String avatar = "";
        String name = "";
        if (this.mGroupObj != null) {
            avatar = mGroupObj.getIcon();
            name = mGroupObj.getName();
        }

        long groupId = 0;
        try {
            groupId = Long.parseLong(myGroupId);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        MyQRCodeActivity_.intent(this).avatar(avatar).name(name).isGroup(true).userId(groupId).start();
    }

    /**
     * true means dissolving, the owner's action, with its own prompt and deleteGroup; false means
     * leaving, with quitGroup. The left button only dismisses; the right button dismisses before
     * making the call.
     */
    private void showExitDialog(final boolean showAboutExitMessage) {
        String content = showAboutExitMessage ? "确认解散该群" : "请确认是否删除并退出？";
        final DialogManager dm = new DialogManager(this);
        dm.setTitle("提示");
        dm.setContent(content);
        dm.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dm.dismiss();
            }
        });
        dm.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dm.dismiss();
                if (showAboutExitMessage) {
                    deleteGroup();
                } else {
                    quitGroup();
                }

            }
        });
        dm.show();
    }

    /**
     * Flips the switch first and then derives hide from the new state: unselected with hide 1, a
     * tap selects it and sends hide 0. The whole object, with the other current settings, goes
     * through modifyGroup.
     */
    private void changePublicStatus() {
        if (mGroupObj != null) {
            mIvChangePublic.setSelected(!mIvChangePublic.isSelected());
            mGroupObj.setHide(!mIvChangePublic.isSelected() ? 1 : 0);
            modifyGroup(mGroupObj);
        }

    }


    /**
     * Unlike the public switch, selected means validate 1 here, and unselected sends 0.
     */
    private void changeValidate() {
        if (mGroupObj != null) {

            mIvVerify.setSelected(!mIvVerify.isSelected());
            mGroupObj.setValidate(mIvVerify.isSelected() ? 1 : 0);
            modifyGroup(mGroupObj);
        }
    }

    /**
     * Stores both the display name and the id of the chosen category; the request sends only the
     * id.
     */
    private void changeGroupCategory(GroupTypeList.GroupTypeBean categoryId) {
        if (mGroupObj != null) {
            mGroupObj.setGroupCategory(categoryId.getName());
            mGroupObj.setGroupCategoryId(categoryId.getId());
            modifyGroup(mGroupObj);
        }
    }

    /**
     * Opens the complete member list. The group counts as validated only when validate is exactly
     * 1, while setData's switch treats any non-zero value as on.
     */
    private void showAllMember() {
        if (TextUtils.isEmpty(myGroupId)) return;

        long groupId = Long.parseLong(myGroupId);
        boolean isValidatedGroup = mGroupObj != null && mGroupObj.getValidate() == 1;

        GroupMemberActivity_.intent(this)
                .groupId(groupId)
                .isValidatedGroup(isValidatedGroup)
                .start();
    }

    /**
     * Collects every entry whose user id differs from the owner's; when the detail has not loaded
     * it returns an empty list.
     */
    private ArrayList<GroupDetailBean.MembersBean> getMembersNeedMembers(ArrayList<GroupDetailBean.MembersBean> list) {
        ArrayList<GroupDetailBean.MembersBean> notNeedMembers = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            GroupDetailBean.MembersBean member = list.get(i);
            long userId = member.getUserId();
            if (mGroupObj != null && mGroupObj.getUserId() != userId) { // 除群主外还有哪些成员
                notNeedMembers.add(list.get(i));
            }
        }
        return notNeedMembers;
    }

    /**
     * The window attributes are changed after show(). The width is 70% of the screen (1080 px
     * gives 756 px) and the height wraps the content. Confirm sends the typed text, or the hint
     * when the field is empty, and cancel only dismisses.
     */
    private void showJoinDialog(final String hint, String avatar) {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_apply_friend);
        dialog.show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        attributes.width = (int) (SystemInfoUtils.getWindowsWidth(this) * 0.7);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        dialog.getWindow().setAttributes(attributes);
        ImageView icon = (ImageView) dialog.getCustomView().findViewById(R.id.iv_avatar);
        final EditText etContent = (EditText) dialog.getCustomView().findViewById(R.id.et_content);
        etContent.setHint(hint);
        TextView tvConfirm = (TextView) dialog.getCustomView().findViewById(R.id.tv_confirm);
        tvConfirm.setSelected(true);
        TextView tvCancel = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);
        TextView tvName = (TextView) dialog.getCustomView().findViewById(R.id.tv_name);
        tvName.setText(mGroupObj != null ? mGroupObj.getName() : "");
        if (isEmptyText(avatar)) {
            Glide.with(this)
                    .load(R.drawable.ic_group_avatar)
                    .bitmapTransform(new GlideCircleTransform(this))
                    .into(icon);
        } else {
            Glide.with(this)
                    .load(avatar)
                    .error(R.drawable.ic_group_avatar)
                    .placeholder(R.drawable.ic_group_avatar)
                    .bitmapTransform(new GlideCircleTransform(this))
                    .into(icon);
        }
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (isEmptyText(etContent)) {
                    joinGroup(hint);
                } else {
                    joinGroup(etContent.getText().toString());
                }
            }
        });
        dialog.show();
    }

    /**
     * Sends a join request carrying the message and a list with this group's id. A data status of
     * 1 toasts and closes the page; otherwise the server's message is shown. Loading closes on
     * both finish and failure.
     */
    private void joinGroup(String content) {
        List<Long> ids = new ArrayList<>();

        try {
            ids.add(Long.parseLong(myGroupId));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        final GroupApplyParam param = new GroupApplyParam(myPrefs.sessionId().get());
        param.setContent(content);
        param.setGroupIds(ids);
        Call<StatusResult> call = userBiz.groupApply(param);
        call.enqueue(new MyCallback<StatusResult>(this, call) {
            @Override
            public void onSuccessRequest(StatusResult result) {
                if (result.getData() != null && result.getData().getStatus() == 1) {
                    MyToastUtils.showToast("成功发送申请");
                    finish();
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                closeLoading();
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable t) {
                closeLoading();
            }
        });
    }


    /**
     * Success needs an outer status of 1 and an affected count of exactly 1. Then the launching
     * intent goes back with "is_exited_group" set and RESULT_OK, and the page finishes. The
     * conversation list refresh runs whenever the outer status is 1, even when affected is not 1.
     */
    void quitGroup() {
        Call<EmptyResult> call = userBiz.groupQuit(new SessionAndGroupIdParam(
                myPrefs.sessionId().get(), Long.parseLong(myGroupId)));
        call.enqueue(new MyCallback<EmptyResult>(this, call) {

            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result.getStatus() == 1) {
                    MyToastUtils.showToast(result.getMsg());

                    int success = result.getData() != null ? result.getData().getAffected() : 0;
                    if (success == 1) { // 退出群成功后，关闭本页面，退回到群界面
                        Intent returnIntent = getIntent();
                        returnIntent.putExtra("is_exited_group", true);
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    } else {
                        MyToastUtils.showToast(result.getMsg());
                    }
                    UiUtils.refreshConversitionListForGroup(groupId);
                } else {
                    MyToastUtils.showToast(result.getMsg());
                }
            }

            @Override
            public void afterRequest() {
                hideDialog();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable e) {
                Utils.showErrorToast(e);
            }
        });
    }

    /**
     * An id that does not parse becomes 0, and the method returns without a request. Success needs
     * non-null data and status 1; it refreshes the conversation list and finishes through
     * deleteGroupCallback.
     */
    private void deleteGroup() {
        long uuid = 0;
        try {
            uuid = Long.parseLong(myGroupId);
        } catch (NumberFormatException e) {
        }
        if (uuid == 0) {
            return;
        }

        Call<StatusResult> call = userBiz.groupDelete(new SessionAndGroupIdParam(myPrefs.sessionId().get(), uuid));
        call.enqueue(new MyCallback<StatusResult>(this, call) {

            @Override
            public void onSuccessRequest(StatusResult result) {
                if (result.getData() != null && result.getStatus() == 1) {
                    MyToastUtils.showToast(result.getMsg());
                    UiUtils.refreshConversitionListForGroup(groupId);
                    deleteGroupCallback();
                }
            }

            @Override
            public void afterRequest() {
            }

            @Override
            public void onFailureRequest(Call<StatusResult> call, Throwable e) {
                Utils.showErrorToast(e);
            }
        });
    }


    /**
     * Reuses the launching intent, so the caller gets its own extras back plus "k_is_remove_group"
     * set to true with RESULT_OK.
     */
    private void deleteGroupCallback() {
        Intent intent = getIntent();
        intent.putExtra("k_is_remove_group", true);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void showGroupChangeDialog(String content) {
        final DialogManager dialog = new DialogManager(this);
        dialog.setStyle(DialogManager.Style.CLASSIC_ALERT);
        dialog.setTitle(R.string.hint);
        dialog.setContent(content);

        dialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Writes the QR image to a file named after this group under getFileRoot, deleting an existing
     * file first so that a new one is generated. Building the bitmap and writing the file happen
     * on a background thread; only on success does runOnUiThread open the dialog, since views must
     * be touched on the main thread.
     */
    void getQRcode(final String code) {
        final String filePath = getFileRoot(this) + File.separator + "besafe_groupId_" + myGroupId + ".jpg";
        if (new File(filePath).exists()) {
            Log.e("aaa", "二维码已经存在");
            new File(filePath).delete();
            Log.e("aaa", "wenjian删除了");
        }
        Log.e("aaa", "二维码重新生成");
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Uses mHeadBitmap as the centre image, which can still be null when the icon was
                // empty or had not finished loading.
                boolean success = QRCodeUtil.createQRImage(code, mQRCodeImgWidth, mQRCodeImgWidth, mHeadBitmap,
                        filePath);

                if (success) {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showQRpic(filePath);
                        }
                    });
                }
            }
        }).start();

    }

    /**
     * Shows a square dialog 90% of the screen wide (1080 px gives 972 × 972). It loads the saved
     * QR file and, when the group has an icon URL, the icon into the avatar view.
     */
    private void showQRpic(String filePath) {
        final CustomDialog dialog = new CustomDialog(this, R.style.customDialog, R.layout.dialog_qrcode);

        dialog.show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        attributes.width = (int) (SystemInfoUtils.getWindowsWidth(this) * 0.9);
        attributes.height = attributes.width;

        dialog.getWindow().setAttributes(attributes);
        ImageView qricon = (ImageView) dialog.getCustomView().findViewById(R.id.iv_qricon);
        ImageView ivText = (ImageView) dialog.getCustomView().findViewById(R.id.iv_avatar);

        Glide.with(this)
                .load(filePath)
                .error(R.drawable.ic_list_item_default)
                .into(qricon);
        if (mGroupObj != null && mGroupObj.getIcon() != null) {
            Glide.with(this)
                    .load(mGroupObj.getIcon())
                    .error(R.drawable.ic_default_group_avatar)
                    .into(ivText);
        }
    }


    /**
     * Uses the app-specific external files directory when external storage is mounted and the
     * directory is available, and the internal files directory otherwise.
     */
    private String getFileRoot(Context context) {
        if (Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState())) {
            File file = context.getExternalFilesDir(null);
            if (file != null) {
                return file.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * Uses the cached category list when it has entries; otherwise it fetches the list first, and
     * the fetch opens the picker.
     */
    private void showGroupCategory() {
        if (mCategories.size() > 0) {
            showPicker();
        } else {
            getCategories(true);
        }
    }

    private void showPicker() {
        mOptionsPicker.setPicker(mCategories);
        if (!mOptionsPicker.isShowing()) {
            mOptionsPicker.show();
        }
    }

    /**
     * Replaces the cached categories only when the server returns a non-empty list, so an empty or
     * missing reply keeps the earlier list. The picker opens after any successful reply, and
     * nothing happens on failure.
     */
    private void getCategories(boolean isShow) { // 群分类
        SessionParam sessionParam = new SessionParam(myPrefs.sessionId().get());
        Call<GroupTypeResult> call = userBiz.groupType(sessionParam);
        call.enqueue(new MyCallback<GroupTypeResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupTypeResult result) {
                if (result.getData() != null) {
                    List<GroupTypeList.GroupTypeBean> list = result.getData().getList();
                    if (list != null && list.size() > 0) {
                        mCategories.clear();
                        mCategories.addAll(list);
                    }
                }
                showPicker();
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<GroupTypeResult> call, Throwable t) {

            }
        });
    }

    /**
     * The picker gets the category list now and again in showPicker, so a list fetched later still
     * reaches it.
     */
    private void initOptionPicker() {
        //条件选择器初始化
        mOptionsPicker = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                mGroupCategory = mCategories.get(options1);
                if (mGroupCategory != null) {
                    mTvGroupCategory.setText(mGroupCategory.getName());
                    changeGroupCategory(mGroupCategory);
                }
            }
        })
                .setContentTextSize(20)
                .setDividerColor(Color.WHITE)
                .setSelectOptions(0, 1)
                .setTitleBgColor(Color.WHITE)
                .setCancelColor(getResources().getColor(R.color.colorPrimary))
                .setSubmitColor(getResources().getColor(R.color.colorPrimary))
                .setTextColorCenter(0xFF333333) //设置选中项文字颜色
                .isCenterLabel(false)
                .setLabels("", "", "")
                .setBackgroundId(0x7A333333) //设置外部遮罩颜色
                .build();
        mOptionsPicker.setPicker(mCategories);
    }

    //////////////////群成员列表///////////////

    private void updateMember(List<GroupDetailBean.MembersBean> data) {
        mMemberAdapter = (GroupMemberAdapter) mGvMember.getAdapter();
        int adminId = mGroupObj != null ? mGroupObj.getUserId() : 0;
        if (mMemberAdapter == null) {
            mMemberAdapter = new GroupMemberAdapter(this, data);
            mMemberAdapter.setOptionItems(mOptions);
            mGvMember.setAdapter(mMemberAdapter);
        } else {
            mMemberAdapter.setOptionItems(mOptions);
            mMemberAdapter.refresh(data);
        }

        mGvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < mMemberList.size() - mOptions.size()) {
                    showMemberDetails(mMemberList.get(position));
                } else {
                    if (mOptions.size() == 2) {
                        if (position == mMemberList.size() - 1) {
                            editMember(false);//删除成员
                        } else if (position == mMemberList.size() - 2) {
                            editMember(true);//添加成员
                        }
                    } else if (mOptions.size() == 1) {
                        editMember(true);//只有添加功能
                    }
                }
            }
        });
    }

    /**
     * Opens the member selector in add or remove mode, never both. An id that does not parse is
     * caught and nothing opens.
     */
    private void editMember(boolean isAdd) {
        try {
            boolean isValidateGroup = mGroupObj != null && mGroupObj.getValidate() == 1;
            GroupMemberSelectorActivity_.intent(this)
                    .groupId(Long.parseLong(myGroupId))
                    .groupUserId(mGroupUserId)
                    .edit(true)
                    .isAddMember(isAdd)
                    .isRemoveMember(!isAdd)
                    .isValidateGroup(isValidateGroup)
                    .start();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the shared field list, refills it, and returns that same instance, so earlier callers
     * see it change. The loop runs backwards, so the result is in reverse server order. An entry
     * is skipped only when it is the owner and the viewer is the owner: an owner viewing [owner,
     * A, B] gets [B, A], and any other viewer gets all three.
     */
    private ArrayList<GroupDetailBean.MembersBean> getAllMembersWithOutOwner(List<GroupDetailBean.MembersBean> members) {
        mAllMembersWithoutOwner.clear();

        int adminId = mGroupObj != null ? mGroupObj.getUserId() : 0;
        long userId = myPrefs.id().get();
        if (members != null) {
            for (int i = members.size() - 1; i >= 0; i--) {
                GroupDetailBean.MembersBean item = members.get(i);
                if (!(adminId != 0 && adminId == item.getUserId())
                        || !isGroupMgr(adminId, userId)
                ) {
                    mAllMembersWithoutOwner.add(item);
                }
            }
        }

        return mAllMembersWithoutOwner;
    }

    /**
     * Inserting at index 0 while walking backwards keeps the server order: [A, B, C] is added as
     * C, then B, then A, giving [A, B, C]. Each member's owner flag is set on the way. One empty
     * MembersBean is appended for each option tile so that grid positions line up with mOptions.
     */
    private void addMembers(List<GroupDetailBean.MembersBean> members) {
        mMemberList.clear();
        mOptions.clear();
        int adminId = mGroupObj != null ? mGroupObj.getUserId() : 0;
        if (members != null) {
            for (int i = members.size() - 1; i >= 0; i--) {
                GroupDetailBean.MembersBean item = members.get(i);
                item.setGroupOwner(adminId != 0 && adminId == item.getUserId());
                mMemberList.add(0, item);
            }
        }

        List<InfoItem> optionItems = null;
        // The owner gets both tiles, a plain member only the add tile, and a non-member none.
        if (isGroupMgr(adminId, myPrefs.id().get())) {
            optionItems = getOptionItems(true, true);
        } else if (isMember()) {
            optionItems = getOptionItems(false, true);
        }
        if (optionItems != null && optionItems.size() > 0) {
            mOptions.addAll(optionItems);
            for (int i = 0; i < optionItems.size(); i++) {
                mMemberList.add(new GroupDetailBean.MembersBean());
            }
        }
    }

    /**
     * The number of drawables sets the number of items, and each label comes from the string at
     * the same index. The owner therefore gets add then delete, the order the click handlers rely
     * on, and a member gets only add. With both flags false the list is empty.
     */
    private List<InfoItem> getOptionItems(boolean manager, boolean isMember) {
        int[] strings = null;
        int[] drawables = null;
        if (manager) {// 群主有加减人功能
            drawables = new int[]{R.drawable.ic_group_add_member, R.drawable.ic_group_del_member};
            strings = new int[]{R.string.add, R.string.delete};
        } else if (isMember) {// 成员只能加人
            drawables = new int[]{R.drawable.ic_group_add_member};
            strings = new int[]{R.string.add, R.string.delete};
        }

        List<InfoItem> items = new ArrayList();
        if (drawables != null) {
            for (int i = 0; i < drawables.length; i++) {
                InfoItem item = new InfoItem();
                item.iconResId = drawables[i];
                item.label = getResources().getString(strings[i]);
                items.add(item);
            }
        }

        return items;
    }

    private boolean isMember() {
        // Reads the server's membership flag; it is false until the detail has loaded.
        return mGroupObj != null && mGroupObj.getIsMember() == 1;// 是否为群成员
    }

    /**
     * Passes whether the viewer owns the group, so the contact screen can offer owner actions.
     */
    private void showMemberDetails(GroupDetailBean.MembersBean member) {
        ContactDetailActivity_.intent(this)
                .groupID(mGroupId)
                .contactUserID(member.getUserId())
                .userName(member.getUserName())
                .watcherIsGroupOwner(isGroupOwner)
                .start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_OK covers the camera photo and the return from the change-owner screen, and the
        // latter reloads the detail under a loading indicator. Result code 2 carries the gallery
        // selection. Request and result code 1 bring back edited text from the name/description
        // editor.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case FROM_CAMERA:
                    updateCameraImage(data);
                    break;
                case REQUEST_CODE_SELECT_GROUP_OWNER:
                    showLoading("");
                    getGroupDetail(true);
            }
        } else if (resultCode == 2) {
            switch (requestCode) {
                case FROM_IMAGE:
                    updateImage(data);
                    break;
            }
        } else {
            // The editor returns the text under the extra key "1" and the mode under "type". A
            // description only updates its label. A new name also sets this page's result to code
            // 102 with the text under "1", so the screen that opened this page gets it.
            if (requestCode == 1 && resultCode == 1) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Object object = extras.get("1");
                    if (object != null && object instanceof String) {
                        String value = (String) object;
                        Intent intent = new Intent();
                        intent.putExtra("1", value);
                        int type = extras.getInt("type");
                        if (type == 1) {
                            mTvGroupDesc.setText(value);
                        } else if (type == 0) {
                            mTvGroupName.setText(value);
                            setResult(102, intent);
                        }
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    private void updateImage(Intent result) {
        // Uses the last image in the returned "images" list, compresses it with
        // CompressImageUtil.scal, and uploads the compressed file as an icon change.
        List<ImageModel> photoList = (List<ImageModel>) result.getSerializableExtra("images");
        if (photoList != null && photoList.size() > 0) {
            FileBean fileBean;

            ImageModel photo = photoList.get(photoList.size() - 1);
            String filePath = photo.getImagePath();
            File cacheDir = CompressImageUtil.scal(filePath);
            String outPath = cacheDir.getPath();
            fileBean = new FileBean(filePath);
            fileBean.setCompressPath(outPath);
            fileBean.category = FileInfo.FileCategory.Picture;
            upLoadFile(fileBean.getCompressPath(), typeIconChange);

        }
    }

    private void updateCameraImage(Intent data) {
        // Reads the inherited camera output file and goes on only when it is longer than 5 bytes.
        // The photo is compressed and the compressed path is uploaded as an icon change.
        if (file.getPath() != null && file.length() > 5) {
            FileBean fileBean;
            fileBean = new FileBean(file.getPath());
            fileBean.setFilePath(file.getPath());
            fileBean.category = FileInfo.FileCategory.Picture;

            File cacheDir = CompressImageUtil.scal(file.getPath());
            fileBean.setFilePath(cacheDir.getPath());

            fileBean.getFilePath();

            fileBean.setUpload(false);
            upLoadFile(fileBean.getFilePath(), typeIconChange);
        }
    }

    /**
     * Creates the HttpUtils client on first use and reuses it after that. The file goes out as a
     * multipart POST with the file name as the field name. On status 1 the first returned file
     * name becomes the new icon path, is written into mGroupObj with the given modify type, and is
     * saved through modifyGroup. A failure toasts the message and hides the dialog.
     */
    private void upLoadFile(String filePathStr, final int type) {
        if (httpUtils == null) {
            httpUtils = new HttpUtils();
        }
        String url = "https://backend.example/util/upload";
        RequestParams params = new RequestParams();
        File file = new File(filePathStr);
        params.addBodyParameter(file.getName(), file);
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException error, String msg) {
                MyToastUtils.showToast(msg.toString());
                hideDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.toString();
                UpFile upFile = JsonParser.getJson(result, UpFile.class);
                if (upFile.getStatus() == 1) {
                    List<String> filenames = upFile.getData().getFileNames();
                    String iconPath = filenames.get(0);

                    // 更新修改到数据库
                    GroupDetailBean.ObjectBean param = getModifyParam(iconPath, type);
                    modifyGroup(param);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

        });
    }

    /**
     * Writes the icon path and modify type into the current group object in place and returns that
     * same instance, or null when no detail has loaded.
     */
    private GroupDetailBean.ObjectBean getModifyParam(String iconPath, int modifyType) {
        if (mGroupObj != null) {
            mGroupObj.setIcon(iconPath);
            mGroupObj.setModifyType(modifyType);
        }
        return mGroupObj;
    }

    /**
     * Requests the member list for this group with the session id, clearing mAllMembers first so
     * that repeated loads do not duplicate entries. A failure leaves the list as it was.
     */
    private void loadGroupMember() {
        String userId = myPrefs.sessionId().get();
        SessionAndIdParam param = new SessionAndIdParam(Long.parseLong(myGroupId), userId);
        param.setKeyword("");
        Call<GroupMemberResult> call = userBiz.groupMembers(param);
        call.enqueue(new MyCallback<GroupMemberResult>(this, call) {
            @Override
            public void onSuccessRequest(GroupMemberResult result) {
                mAllMembers.clear();
                GroupMemberBean data = result.getData();
                if (data != null) {
                    List<GroupDetailBean.MembersBean> list = data.getList();
                    mAllMembers.addAll(list);
                }
            }

            @Override
            public void afterRequest() {

            }

            @Override
            public void onFailureRequest(Call<GroupMemberResult> call, Throwable t) {

            }
        });
    }

    private void initGroupInfo() {

    }

    private void initMessageDisturb() {

    }

    private void changeMessageDisturb() {

    }
}
