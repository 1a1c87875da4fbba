/*
 * Binds contact rows and sticky letter headers for a RecyclerView, and drives the add-friend and
 * SMS-invite flows started from each row. onBindViewHolder fills a row from getItem and decides
 * which of three right-side labels to show, while initlistenner wires clicks that lead to the
 * detail screen, the apply dialog or the invite dialog. The host ContactListActivity is cached in
 * the activity field by checkContextIsActivity and then supplies preferences, the loading
 * indicator and the shared userBiz service. Header ids come from the first character of each
 * item's initial letter, so neighbouring items with the same letter share one header. The apply
 * flow needs showApplyDialog to set etContent before applyFriend reads it.
 */
package com.renrevia.app.folk.common.ui.view.quicksidebar.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.marshalchen.ultimaterecyclerview.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.ContactListBeanDetail;
import com.renrevia.app.folk.common.net.MyCallback;
import com.renrevia.app.folk.common.net.param.ContactInviteParam;
import com.renrevia.app.folk.common.net.param.user.FriendApplyParam;
import com.renrevia.app.folk.common.net.result.EmptyResult;
import com.renrevia.app.folk.common.net.result.user.FriendApplyResult;
import com.renrevia.app.folk.common.ui.activity.ContactDetailActivity_;
import com.renrevia.app.folk.common.ui.activity.ContactListActivity;
import com.renrevia.app.folk.common.ui.view.CustomDialog;
import com.renrevia.app.folk.common.utils.ButtonFastClick;
import com.renrevia.app.folk.common.utils.ContactUtil;
import com.renrevia.app.folk.common.utils.DialogManager;
import com.renrevia.app.folk.common.utils.GlideCircleTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;
import com.renrevia.app.folk.common.utils.SystemInfoUtils;
import com.renrevia.app.folk.common.utils.Utils;

import java.security.SecureRandom;

import retrofit2.Call;

public class CityListWithHeadersAdapter extends CityListAdapter<CityListWithHeadersAdapter.ContactListViewHolder> implements
        StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {
    /**
     * Set from preferences during binding when a ContactListActivity host exists; inviteContact
     * puts it at the start of the SMS text, so the initial value remains until such a bind
     * happens.
     */
    private String myName = "xxx";
    /**
     * Assigned by showApplyDialog to the dialog's input field; applyFriend reads it, so a dialog
     * must have been shown before any request is built.
     */
    private EditText etContent;
    /**
     * Greeting sent with the latest friend request, either the trimmed typed text or the default
     * hint.
     */
    private String mApplyContent;
    private Call<FriendApplyResult> mApplyCall;

    /**
     * Host screen, assigned lazily by checkContextIsActivity; once set it is never cleared and is
     * used for preferences, loading UI and dialogs.
     */
    ContactListActivity activity = null;


    public CityListWithHeadersAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public ContactListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_list, parent, false);
        return new ContactListViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(final ContactListViewHolder holder, final int position) {
        // Listeners are reattached on every bind so each one captures the position this holder
        // currently shows.
        final LinearLayout layout = (LinearLayout)holder.itemView;
        initlistenner(layout, holder, position);

        ContactListBeanDetail data = getItem(position);
        if (data == null) return;
        // With a ContactListActivity host, a row whose getDc() equals the user's own name is
        // labeled with the self word instead of getName().
        if (checkContextIsActivity(mContext)){
            myName = activity.myPrefs.name().get();
            String acount = activity.myPrefs.account().get();
            holder.tvContactName.setText(TextUtils.equals(data.getDc(), myName) ? "我" : data.getName());
        }else {
            holder.tvContactName.setText(data.getName());
        }
        // Second line falls back to getAc() when getDc() is empty.
        holder.tvAppName.setText(TextUtils.isEmpty(data.getDc()) ? data.getAc() : data.getDc());
        Utils.loadPic(data.getIc(), holder.ivIcon, R.drawable.ic_avatar, R.drawable.ic_avatar);
        // Recycled holders may still show a label from an earlier row, so all three are hidden
        // first and the branches below make at most one visible.
        closeRightViews(holder);
        // getSs() 1 with getFs() 1 shows the added label; getSs() 1 with any other getFs() shows
        // the add label except on the user's own row; any other getSs() shows invite. Example: ss
        // 1, fs 0, dc differing from the own name gives the add label.
        if (data.getSs() == 1){
            if (data.getFs() == 1) {
                holder.tvAdded.setVisibility(View.VISIBLE);
            } else {
                if (checkContextIsActivity(mContext)){
                    String myName = activity.myPrefs.name().get();
                    if (TextUtils.equals(data.getDc(), myName)){
                        holder.tvAdd.setVisibility(View.GONE);
                    }else {
                        holder.tvAdd.setVisibility(View.VISIBLE);
                    }
                }else {
                    holder.tvAdd.setVisibility(View.VISIBLE);
                }
            }
        } else {
            holder.tvInvite.setVisibility(View.VISIBLE);
        }
    }

    private void closeRightViews(ContactListViewHolder holder) {
        holder.tvInvite.setVisibility(View.GONE);
        holder.tvAdded.setVisibility(View.GONE);
        holder.tvAdd.setVisibility(View.GONE);
    }

    /**
     * Returns the char code of the first character of the initial letter, so "B" gives 66 and
     * consecutive items with that letter share one sticky header; a missing item or null letter
     * yields 0, and charAt(0) needs a non-empty letter.
     */
    @Override
    public long getHeaderId(int i) {
        ContactListBeanDetail data = getItem(i);
        if (data == null)
            return 0;
        return data.getInitialLetter() != null ? data.getInitialLetter().charAt(0) : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_contact_list_header, parent, false);
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewholder, int i) {
        // The header layout's root must be a TextView for this cast to succeed.
        TextView textView = (TextView) viewholder.itemView;
        ContactListBeanDetail data = getItem(i);
        if (data == null || data.getInitialLetter() == null)
            return;
        // Shows the whole initial-letter string, while the id uses only its first character.
        textView.setText(String.valueOf(data.getInitialLetter()));
    }

    /**
     * Row and avatar both open details; add and invite have separate handlers, each reading
     * itemsData at the position captured when the row was bound.
     */
    private void initlistenner(final LinearLayout layout, final ContactListViewHolder holder, final int position) {
        layout.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showContactDetail(position);
            }
        });
        holder.ivIcon.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showContactDetail(position);
            }
        });

        holder.tvAdd.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ContactListBeanDetail data = itemsData.get(position);
                if (data ==null) return;
                String icon = data.getIc();
                long contactUserID = data.getId();
                // The apply dialog is built on the host activity, so without one only a failure
                // toast appears.
                if (checkContextIsActivity(mContext)){
                    showApplyDialog(getHint(),icon,contactUserID);
                }else {
                    MyToastUtils.showToast("添加失败");
                }
            }
        });

        holder.tvInvite.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                inviteContact(position);
            }
        });
    }
//    发送短信邀请
    private void inviteContact(int position) {
        String body = null;
        ContactListBeanDetail data = itemsData.get(position);
        if (data ==null) {
            MyToastUtils.showToast("邀请失败");
            return;
        }
        long contactId = data.getId();
        String cellPhone = data.getAc();
        // The text begins with myName and names app_name when Utils.getApp() returns 2, app_name02
        // otherwise; the dialog title below repeats the same choice.
        String content =  myName + "邀请您使用" +
                (Utils.getApp() == 2 ? mContext.getResources().getString(R.string.app_name) :
                        mContext.getResources().getString(R.string.app_name02))
                + "，平台立足服务群众、构建城乡善治、共建幸福家园，助力城乡社区治理。点击http://www.download.example/app_folk/download/index.html 即可下载应用。\n";
        body = content;
        // Confirmation dialog: the right button sends the SMS through ContactUtil to the item's
        // getAc() value and closes, the left button only closes.
        DialogManager dialog = new DialogManager(mContext);
        String appName = "";
        if (Utils.getApp() == 2){
            appName = mContext.getResources().getString(R.string.app_name);
        }else {
            appName = mContext.getResources().getString(R.string.app_name02);
        }
        dialog.setTitle("请确认是否邀请用户使用" + appName);
        dialog.setContent("");
        final String finalBody = body;
        dialog.setRightListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContactUtil.sendSmsWithBody(mContext,cellPhone, finalBody);
                dialog.dismiss();
            }
        });
        dialog.setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
//    跳转详情界面
    private void showContactDetail(int position) {
        // Needs a host activity; an item whose getSs() is not 1 opens the invite dialog instead,
        // otherwise the detail screen receives the item's id with watcherIsGroupOwner false.
        if (!checkContextIsActivity(mContext)) return;
        if (activity == null) return;
        ContactListBeanDetail data = itemsData.get(position);
        if (data ==null) return;
        int isSystemUser = data.getSs();
        long contactId = data.getId();
        if (isSystemUser != 1){
            inviteContact(position);
        }else {
            ContactDetailActivity_.intent(activity)
                    .contactUserID(contactId)
                    .watcherIsGroupOwner(false)
                    .start();
        }
    }

    /**
     * Posts an invite for the given phone using the session id, showing loading until the
     * callback; success toasts only when status is 1, and failure hides loading, then shows a
     * toast and the error.
     */
    void sendInvite(Context context, final String cellPhone) {
        if (!checkContextIsActivity(context)) return;

        activity.showLoading("");
        ContactInviteParam param = new ContactInviteParam(activity.myPrefs.sessionId().get());

        param.setCellPhone(cellPhone);
        final Call<EmptyResult> call = ContactListActivity.userBiz.contactInvite(param);
        call.enqueue(new MyCallback<EmptyResult>(this, call) {
            @Override
            public void onSuccessRequest(EmptyResult result) {
                if (result != null && result.getStatus() == 1) {
                    MyToastUtils.showToast("邀请成功");
                }
                loadComplete();
            }

            @Override
            public void onFailureRequest(Call<EmptyResult> call, Throwable t) {
                loadComplete();
                MyToastUtils.showToast("邀请失败");
                Utils.showErrorToast(t);
            }

            @Override
            public void afterRequest() {
            }
        });
    }
    /**
     * Caches the context as host when it is a ContactListActivity; returns true whenever a host
     * has been cached, even by an earlier call with another context.
     */
    private boolean checkContextIsActivity(Context context) {
        if (context instanceof ContactListActivity) {
            activity = (ContactListActivity) context;
        }

        return activity != null;
    }

    /**
     * Hides the host's loading indicator when a host is known, whether or not loading was shown.
     */
    private void loadComplete() {
        if (activity != null) {
            activity.closeLoading();
        }
    }

    /**
     * Sends a friend request to userId with the session id; an empty input falls back to
     * getHint(), otherwise the typed text is trimmed. Loading is hidden in afterRequest, and the
     * success toast needs non-null data.
     */
    private void applyFriend(Context context, long userId){
        if (!checkContextIsActivity(context)) return;
        activity.showLoading("");
        FriendApplyParam param = new FriendApplyParam(activity.myPrefs.sessionId().get());
        param.setReceiveUserId(userId);
        mApplyContent = TextUtils.isEmpty(etContent.getText()) ? getHint() : etContent.getText().toString().trim();
        param.setContent(mApplyContent);
        mApplyCall = ContactListActivity.userBiz.friendApply(param);
        mApplyCall.enqueue(new MyCallback<FriendApplyResult>(this, mApplyCall) {
            @Override
            public void onSuccessRequest(FriendApplyResult result) {
                if (result.getData()!=null){
                    MyToastUtils.showToast("发送请求成功");
                }
            }

            @Override
            public void afterRequest() {
                loadComplete();

            }

            @Override
            public void onFailureRequest(Call<FriendApplyResult> call, Throwable t) {
                MyToastUtils.showToast("发送请求失败");
            }
        });
    }

    /**
     * Sizes the dialog to 70% of the window width, centered with wrap-content height; a 1080 px
     * window gives 1080 * 0.7 = 756 px.
     */
    private void showApplyDialog(String content, String avatar, final long userId) {
        CustomDialog dialog = new CustomDialog(activity, R.style.customDialog, R.layout.dialog_apply_friend);
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        dialog.getWindow().setGravity(Gravity.CENTER);
        params.width = (int) (SystemInfoUtils.getWindowsWidth(activity) * 0.7);
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(params);

        // etContent is stored in the field so applyFriend can later read what was typed.
        ImageView ivAvatar = (ImageView) dialog.getCustomView().findViewById(R.id.iv_avatar);
        etContent = (EditText) dialog.getCustomView().findViewById(R.id.et_content);
        TextView tvConfirm = (TextView) dialog.getCustomView().findViewById(R.id.tv_confirm);
        tvConfirm.setSelected(true);
        TextView tvCancel = (TextView) dialog.getCustomView().findViewById(R.id.tv_cancel);
        etContent.setHint(content);

        // Without an avatar URL the round placeholder is used; otherwise Glide loads it cropped to
        // a circle.
        if (TextUtils.isEmpty(avatar)) {
            ivAvatar.setImageResource(R.drawable.ic_avatar_round);
        } else {
            Glide.with(activity).load(avatar)
                    .bitmapTransform(new GlideCircleTransform(activity)).into(ivAvatar);
        }

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Confirm closes the dialog first, then drops rapid repeat taps via ButtonFastClick before
        // sending the request.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (ButtonFastClick.isFastDoubleClickShort())
                    return;
                applyFriend(activity, userId);
            }
        });
        dialog.show();
    }

    /**
     * Default greeting built from the stored name; empty when no host is known.
     */
    private String getHint() {
        if (activity == null) return "";
        return "您好，我是" + activity.myPrefs.name().get() + "～";

    }

    /**
     * Random hue from 0 to 358, since nextInt(359) excludes 359, with full saturation and value
     * and alpha 150.
     */
    private int getRandomColor() {
        SecureRandom rgen = new SecureRandom();
        return Color.HSVToColor(150, new float[] {
                rgen.nextInt(359), 1, 1
        });
    }

    /**
     * Looks up the row's child views once per inflated row so each bind reuses them.
     */
    protected static class ContactListViewHolder extends RecyclerView.ViewHolder {
        private final ImageView ivIcon;
        private final TextView tvContactName;
        private final TextView tvAppName;
        private final TextView tvAdd;
        private final TextView tvInvite;
        private final TextView tvAdded;


        public ContactListViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_icon);
            tvContactName = (TextView) itemView.findViewById(R.id.tv_contact_name);
            tvAppName = (TextView) itemView.findViewById(R.id.tv_app_name);
            tvAdd = (TextView) itemView.findViewById(R.id.tv_add);
            tvInvite = (TextView) itemView.findViewById(R.id.tv_invite);
            tvAdded = (TextView) itemView.findViewById(R.id.tv_added);
        }
    }

}
