package com.rallavan.lib_tim_trtc.trtc;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.qcloud.uikit.Utils.ChatUtils;
import com.tencent.qcloud.uikit.common.Bean.DataBeanCallSignal;
import com.tencent.qcloud.uikit.common.Bean.DataBean032;
import com.tencent.qcloud.uikit.common.EaseConstant;
import com.tencent.qcloud.uikit.common.component.video.util.LogUtil;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;
import com.renrevia.app.folk.common.R;
import com.rallavan.lib_tim_trtc.trtc.Utils.DateUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TRTCMainActivity extends BaseCallActivity implements View.OnClickListener,
        TRTCSettingDialog.ISettingListener {

    private static final String TAG = TRTCMainActivity.class.getSimpleName();
    private static TextView tv_call_state_bottom;
    private static final int TYPE_TIM_VIDEO = 0;
    private static final int TYPE_TIM_VOICE = 1;

    private FrameLayout rootContainer;
    private Button hangupBtn, switchCameraBtn, answerBtn, refuseBtn;
    private LinearLayout comingBtnContainer;
    private View hangupLayout;

    private ImageView iv_icon;

    private ImageView iv_handsfree;
    private TextView tvRoomId;
    private TextView tv_nick;
    private ImageView iv_mute;
    private ImageView ivBeauty;
    private ImageView ivMic;
    private ImageView ivLog;
    private ImageView ivShowMode;
    private ImageView ivSwitch;
    private TextView tv_call_time;
    private TRTCVideoViewLayout mVideoViewLayout;
    private TRTCSettingDialog settingDlg;
    private boolean bFrontCamera = true;
    private boolean bBeautyEnable = true;
    private boolean bMicEnable = true;
    private int iDebugLevel = 0;
    private int mCurrentChatRoomId;
    private String mCurrentConversionId;
    private int callType = TYPE_TIM_VIDEO;
    private LinearLayout ll_voice_control;

    /**
     * Created on the main thread while the activity is built, so every message runs on the UI
     * thread. SDK callbacks and event handlers post here instead of touching views themselves. The
     * message's what must be one of the EaseConstant call codes; any other code matches no branch
     * and is dropped.
     */
    public Handler callHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            String messageText = "";
            String conversionId = "";
            String messageTime = "";
            int chatRoomId = -1;
            Object object = msg.obj;
            if (object instanceof DataBeanCallSignal) {
                DataBeanCallSignal databean = (DataBeanCallSignal) object;
                chatRoomId = databean.getChatRoomId();
                conversionId = databean.getConversionId();
                messageText = databean.getMessageText();
                messageTime = databean.getTime();
            }
            if (what == EaseConstant.REFUSED) {
                tv_call_state_bottom.setText("对方已拒绝");
                // Each ending branch that starts on this side first tells the peer with a HUNG_UP
                // custom message, then leaves the room. It then posts a sticky summary for the
                // chat screen and stops the timer.
                ChatUtils.sendTrtcCustomMessage(EaseConstant.HUNG_UP, callType,
                        String.valueOf(mCurrentChatRoomId),
                        TRTCMainActivity.this.selfUserId, "", -1, -1,
                        mCurrentConversionId, TIMConversationType.C2C);
                TRTCMainActivity.this.exitRoom();
                DataBean032 databean = new DataBean032();
                if (callType == TYPE_TIM_VOICE) {
                    databean.setMessageText("语音通话:对方已拒绝");
                } else {
                    databean.setMessageText("视频通话:对方已拒绝");
                }
                databean.setConversionId(conversionId);
                EventBus.getDefault().postSticky(databean);
                cancleTimeHandler();
            } else if (what == EaseConstant.HUNG_UP) {
                cancelVibrate();
                // Refreshes callTime from mStartTime so the summary holds the final duration. If
                // the call never connected, callTime keeps whatever value it had before.
                calculatateCallTime();
                tv_call_state_bottom.setText("对方已挂断");
                // The activity only finishes itself in onExitRoom once it is in a room. A callee
                // who never answered has no room to leave, so it finishes directly.
                if (hasInRoom) {
                    TRTCMainActivity.this.exitRoom();
                } else {
                    finishActivity();
                }
                DataBean032 databean = new DataBean032();
                if (callType == TYPE_TIM_VOICE) {
                    databean.setMessageText("语音通话结束" + callTime);
                } else {
                    databean.setMessageText("视频通话结束" + callTime);
                }
                databean.setConversionId(conversionId);
                EventBus.getDefault().postSticky(databean);
                cancleTimeHandler();
            } else if (what == EaseConstant.APPLY_CONNECT) {
                tv_call_state_bottom.setText("正在建立连接");
            } else if (what == EaseConstant.POLICE_CONNECT) {
                tv_call_state_bottom.setText("正在建立连接");
            } else if (what == EaseConstant.CONNECT_READY) {
                // 无需处理
            } else if (what == EaseConstant.LINE_IS_BUSY) {
                tv_call_state_bottom.setText("对方忙线中...");
                ChatUtils.sendTrtcCustomMessage(EaseConstant.HUNG_UP, callType,
                        String.valueOf(mCurrentChatRoomId),
                        TRTCMainActivity.this.selfUserId, "", -1, -1,
                        mCurrentConversionId, TIMConversationType.C2C);
                exitRoom();
                DataBean032 databean = new DataBean032();
                databean.setMessageText("对方忙线中");
                databean.setConversionId(conversionId);
                EventBus.getDefault().postSticky(databean);
                cancleTimeHandler();
            } else if (what == EaseConstant.HUNG_UP_BY_SELF) {
                tv_call_state_bottom.setText("已挂断");
                ChatUtils.sendTrtcCustomMessage(EaseConstant.HUNG_UP, callType,
                        String.valueOf(mCurrentChatRoomId),
                        TRTCMainActivity.this.selfUserId, "", -1, -1,
                        mCurrentConversionId, TIMConversationType.C2C);
                TRTCMainActivity.this.exitRoom();
                DataBean032 databean = new DataBean032();
                calculatateCallTime();
                if (callType == TYPE_TIM_VOICE) {
                    databean.setMessageText("语音通话已结束" + callTime);
                } else {
                    databean.setMessageText("视频通话已结束" + callTime);
                }
                databean.setConversionId(conversionId);
                EventBus.getDefault().postSticky(databean);
                cancleTimeHandler();
            } else if (what == EaseConstant.HUNG_UP_CANCEL) {
                tv_call_state_bottom.setText("已取消");
                ChatUtils.sendTrtcCustomMessage(EaseConstant.HUNG_UP, callType,
                        String.valueOf(mCurrentChatRoomId),
                        TRTCMainActivity.this.selfUserId, "", -1, -1,
                        mCurrentConversionId, TIMConversationType.C2C);
                TRTCMainActivity.this.exitRoom();
                DataBean032 databean = new DataBean032();
                if (callType == TYPE_TIM_VOICE) {
                    databean.setMessageText("语音通话:已取消");
                } else {
                    databean.setMessageText("视频通话:已取消");
                }
                databean.setConversionId(conversionId);
                EventBus.getDefault().postSticky(databean);
                cancleTimeHandler();
            } else if (what == EaseConstant.HUNG_UP_CALL_TIMEOUT) {
                tv_call_state_bottom.setText("对方暂时无法接听");
                ChatUtils.sendTrtcCustomMessage(EaseConstant.HUNG_UP, callType,
                        String.valueOf(mCurrentChatRoomId),
                        TRTCMainActivity.this.selfUserId, "", -1, -1,
                        mCurrentConversionId, TIMConversationType.C2C);
                TRTCMainActivity.this.exitRoom();
                DataBean032 databean = new DataBean032();
                if (callType == TYPE_TIM_VOICE) {
                    databean.setMessageText("语音通话:已取消");
                } else {
                    databean.setMessageText("视频通话:已取消");
                }
                databean.setConversionId(conversionId);
                EventBus.getDefault().postSticky(databean);
                cancleTimeHandler();

            } else if (what == EaseConstant.REFUSE) {
                // The callee has not entered a room yet, so it sends REFUSE rather than HUNG_UP
                // and finishes without exitRoom.
                ChatUtils.sendTrtcCustomMessage(EaseConstant.REFUSE, callType,
                        String.valueOf(mCurrentChatRoomId),
                        TRTCMainActivity.this.selfUserId, "", -1, -1,
                        mCurrentConversionId, TIMConversationType.C2C);
                tv_call_state_bottom.setText("已拒绝");
                finishActivity();
                cancleTimeHandler();
                DataBean032 databean = new DataBean032();
                if (callType == TYPE_TIM_VOICE) {
                    databean.setMessageText("语音通话:已拒绝");
                } else {
                    databean.setMessageText("视频通话:已拒绝");
                }
                databean.setConversionId(conversionId);
                EventBus.getDefault().postSticky(databean);
            } else if (what == EaseConstant.CONNECTING) {
                tv_call_state_bottom.setText("正在连接中...");
            } else if (what == EaseConstant.CONNECTED) {
                tv_call_state_bottom.setVisibility(View.VISIBLE);
                tv_call_state_bottom.setText("已建立连接");
                // Restarts the count from the moment of connection. The auto-cancel check also
                // stops here because isConected is now true.
                isConected = true;
                timeCount = 0;
                mStartTime = System.currentTimeMillis();
                if (callType == TYPE_TIM_VOICE) {
                    iv_icon.setVisibility(View.VISIBLE);
                } else {
                    iv_icon.setVisibility(View.GONE);
                }
                // The status text is hidden after 1.5 seconds and the running time shown by the
                // timer takes its place.
                tv_call_state_bottom.postDelayed(new Runnable() {
                    public void run() {
                        tv_call_state_bottom.setVisibility(View.INVISIBLE);
                    }
                }, 1500);
            } else if (what == EaseConstant.DISCONNECTED) {
                tv_call_state_bottom.setText("已断开连接...");
                // This only tells the peer. The room is not left here and nothing is posted to the
                // chat screen.
                ChatUtils.sendTrtcCustomMessage(EaseConstant.HUNG_UP, callType,
                        String.valueOf(mCurrentChatRoomId),
                        TRTCMainActivity.this.selfUserId, "", -1, -1,
                        mCurrentConversionId, TIMConversationType.C2C);
                tv_call_state_bottom.postDelayed(new Runnable() {
                    public void run() {
                        tv_call_state_bottom.setVisibility(View.INVISIBLE);
                    }
                }, 1500);
            }
            return true;
        }
    });

    /**
     * One-second call timer. Each tick re-posts itself through sendTimerMessage, so it keeps
     * running until cancleTimeHandler nulls this field. After that it cannot be restarted in this
     * activity.
     */
    protected Handler mTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (msg.arg1 == STOP_RECORDING) {

                }
            } else if (msg.what == TIMER_AUTOCANCAL) {
                timeCount++;
                calculatateCallTime();
                if (isConected) {
                    tv_call_time.setVisibility(View.VISIBLE);
                    tv_call_time.setText(callTime);
                }
                // Only the caller auto-cancels, and only while the peer has not connected. With
                // 1000 ms ticks and a limit of 60, an unanswered call ends about 60 seconds after
                // onCreate.
                if (timeCount >= AUTOCANCLE_MAX_TIME && isRoomOwner && !isConected) {
                    LogUtil.e("");
                    // The handler is cancelled before posting the timeout, so no further tick can
                    // fire a second timeout.
                    cancleTimeHandler();
                    sendHandlerMsgByType(EaseConstant.HUNG_UP_CALL_TIMEOUT, "拨打超时");
                    return;
                }
                sendTimerMessage();
            }
        }
    };
    private boolean isHandsfreeState = true;

    /**
     * Can be called more than once. Every terminal branch and onDestroy call it, and after the
     * first call the null check makes the rest do nothing.
     */
    private void cancleTimeHandler() {
        if (mTimeHandler != null) {
            mTimeHandler.removeCallbacksAndMessages(null);
        }
        mTimeHandler = null;
    }

    private static final int AUTOCANCLE_MAX_TIME = 60;
    private static final int TIMER_AUTOCANCAL = 101;
    private boolean isConected = false;
    private boolean hasInRoom = false;
    private boolean isRoomOwner = true;
    String selfUserId = "";
    String userSig = "";
    private String toChatUserNick = "";
    private String toChatUserIcon = "";
    private volatile String callTime = "";
    private int timeCount = 0;
    private TRTCCloud trtcCloud;
    private TRTCCloudListener trtcListener;
    private TRTCCloudDef.TRTCParams trtcParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, which is called inside initView.
        // Android refuses window features requested after the content is set.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        Intent intent = getIntent();
        isRoomOwner = intent.getBooleanExtra(Constants.ISROOMOWNER, true);
        // Any value other than TYPE_TIM_VOICE is handled as a video call.
        callType = intent.getIntExtra("callType", TYPE_TIM_VIDEO);
        isAlarm = intent.getBooleanExtra("isAlarm", false);
        int sdkAppId = intent.getIntExtra(Constants.SDKAPPID, 0);
        mCurrentConversionId = intent.getStringExtra(Constants.CONVERSIONID);
        mCurrentChatRoomId = intent.getIntExtra(Constants.ROOMID, 0);
        selfUserId = intent.getStringExtra(Constants.USERID);
        userSig = intent.getStringExtra(Constants.USERSIG);
        toChatUserNick = intent.getStringExtra(Constants.TOCHATUSERNICK);
        toChatUserIcon = intent.getStringExtra(Constants.TOCHATUSERICON);

        // Built before initView, which reads trtcParams.userId and roomId.
        trtcParams = new TRTCCloudDef.TRTCParams(sdkAppId, selfUserId,
                userSig, mCurrentChatRoomId, "", "");

        initView();

        // Must be assigned before openSpeakerOn, which uses it without a null check.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        openSpeakerOn();
        EventBus.getDefault().register(this);

        // The SDK instance and its listener exist before either role can call enterRoom.
        trtcListener = new TRTCCloudListenerImpl(this);
        trtcCloud = TRTCCloud.create(this, trtcListener);
        if (callType == TYPE_TIM_VOICE) {
            switchCameraBtn.setVisibility(View.GONE);
        } else {
            switchCameraBtn.setVisibility(View.VISIBLE);
        }
        // The caller enters the room at once. The callee enters only when the answer button is
        // pressed.
        if (isRoomOwner) { // 主叫者
            enterRoom();
            showPhoneHungUplayout();
            // Alarm calls skip the outgoing ring.
            if (isAlarm) {

            } else {
                soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
                outgoing = soundPool.load(this, R.raw.em_outgoing, 1);
                streamID = playMakeCallSounds();
            }
        } else { // 被叫者
            showPhoneCommingLayout();
            playComingCallSounds();
            vibrate();
        }
        // Started for both roles. For the callee it only counts ticks, because auto-cancel needs
        // isRoomOwner.
        sendTimerMessage();

    }

    /**
     * The event's type becomes the message code. Posting it, rather than handling it inline, keeps
     * all call-state changes in callHandler's order.
     */
    @Subscribe(priority = 80, threadMode = ThreadMode.MAIN)
    public void onMessageReceiveEvent(DataBeanCallSignal callSignal) {
        int type = callSignal.getType();
        int chatRoomId = callSignal.getChatRoomId();
        String conversionId = callSignal.getConversionId();
        Message message = new Message();
        message.obj = callSignal;
        message.what = type;
        callHandler.sendMessage(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (trtcCloud != null) {
            // The listener is cleared before destroy so no SDK callback reaches this finishing
            // activity. Nulling trtcCloud makes a pending exitRoom runnable skip its work.
            trtcCloud.setListener(null);
            trtcCloud.destroy();
        }
        trtcCloud = null;

        cancelVibrate();
        cancleTimeHandler();
    }

    @Override
    public void onBackPressed() {
        stopOutGoingCallSounds();
        stopIncomingCallSounds();
        cancelVibrate();
        exitRoom();
        ChatUtils.sendTrtcCustomMessage(EaseConstant.HUNG_UP, callType,
                String.valueOf(mCurrentChatRoomId),
                TRTCMainActivity.this.selfUserId, "", -1, -1,
                mCurrentConversionId, TIMConversationType.C2C);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_show_mode) {
            onChangeMode();
        } else if (v.getId() == R.id.ll_switch) {
            onSwitchCamera();
        } else if (v.getId() == R.id.ll_voice) {
            onMuteAudio();
        } else if (v.getId() == R.id.ll_log) {
            onChangeLogStatus();
        } else if (v.getId() == R.id.ll_beauty) {
            onChangeBeauty();
        } else if (v.getId() == R.id.ll_role) {
            onShowSettingDlg();
        } else if (v.getId() == R.id.iv_mute) {
            onMuteAudio();
        } else if (v.getId() == R.id.iv_handsfree) {
            onSpeackOnAudio();
        } else if (v.getId() == R.id.btn_switch_camera) {
            onSwitchCamera();
        } else if (v.getId() == R.id.btn_refuse_call) {
            stopIncomingCallSounds();
            cancelVibrate();
            sendHandlerMsgByType(EaseConstant.REFUSE, "已拒绝");
        } else if (v.getId() == R.id.btn_answer_call) {
            // The hang-up layout is shown before entering the room. onEnterRoom then tells the
            // caller this side has connected.
            showPhoneHungUplayout();
            stopIncomingCallSounds();
            cancelVibrate();
            enterRoom();
        } else if (v.getId() == R.id.btn_hangup_call) {
            stopOutGoingCallSounds();
            // Once connected, the summary carries the call duration. Before that, the hang-up is
            // reported as a cancel.
            if (isConected) {
                sendHandlerMsgByType(EaseConstant.HUNG_UP_BY_SELF, "已挂断");
            } else {
                sendHandlerMsgByType(EaseConstant.HUNG_UP_CANCEL, "已取消");
            }
        }
    }

    /**
     * May be called from SDK callback threads. The message is stamped with this call's room and
     * conversation ids and handled on the UI thread.
     */
    public void sendHandlerMsgByType(int type, String messageText) {
        DataBeanCallSignal callSignal = new DataBeanCallSignal();
        callSignal.setChatRoomId(mCurrentChatRoomId);
        callSignal.setConversionId(mCurrentConversionId);
        callSignal.setMessageText(messageText);
        String time = DateUtils.getFormatTime(System
                .currentTimeMillis());
        callSignal.setTime(time);
        Message message = new Message();
        message.obj = callSignal;
        message.what = type;
        callHandler.sendMessage(message);
    }

    /**
     * Does nothing once the timer has been cancelled.
     */
    private void sendTimerMessage() {
        if (mTimeHandler != null) {
            Message message = new Message();
            message.what = TIMER_AUTOCANCAL;
            mTimeHandler.sendMessageDelayed(message, 1000);
        }
    }

    private void finishActivity() {
        finish();
    }

    private LinearLayout initClickableLayout(int id) {
        LinearLayout layout = findViewById(id);
        layout.setOnClickListener(this);
        return layout;
    }

    /**
     * Runs before every enterRoom and again when the settings dialog completes. It reads
     * settingDlg, so initView must already have run.
     */
    private void setTRTCCloudParam() {
        TRTCCloudDef.TRTCVideoEncParam encParam = new TRTCCloudDef.TRTCVideoEncParam();
        encParam.videoResolution = 108;
        encParam.videoFps = 15;
        encParam.videoBitrate = 550;
        encParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;
        trtcCloud.setVideoEncoderParam(encParam);

        TRTCCloudDef.TRTCNetworkQosParam qosParam = new TRTCCloudDef.TRTCNetworkQosParam();
        qosParam.controlMode = settingDlg.getQosMode();
        qosParam.preference = settingDlg.getQosPreference();
        trtcCloud.setNetworkQosParam(qosParam);

        // 大小流相关设置
        TRTCCloudDef.TRTCVideoEncParam smallParam = new TRTCCloudDef.TRTCVideoEncParam();
        smallParam.videoResolution = 100;
        smallParam.videoFps = 15;
        smallParam.videoBitrate = 150;
        smallParam.videoResolutionMode = TRTCCloudDef.TRTC_VIDEO_RESOLUTION_MODE_PORTRAIT;

        // The small stream is encoded only when the dialog's enableSmall is set.
        trtcCloud.enableEncSmallVideoStream(settingDlg.enableSmall, smallParam);

        // 传入 TRTCCloudDef#TRTC_VIDEO_STREAM_TYPE_BIG，SDK 会优先选择大画面进行显示
        // 传入 TRTCCloudDef#TRTC_VIDEO_STREAM_TYPE_SMALL，SDK 会优先选择小画面进行显示
        trtcCloud.setPriorRemoteVideoStreamType(settingDlg.priorSmall
                ? TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_SMALL
                : TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG);

    }

    /**
     * Encoder settings are applied even when no video layout exists, but the room is entered only
     * when one does.
     */
    private void enterRoom() {
        setTRTCCloudParam();

        if (mVideoViewLayout != null) {
            TXCloudVideoView localVideoView = mVideoViewLayout.getCloudVideoViewByIndex(0);
            localVideoView.setUserId(trtcParams.userId);
            localVideoView.setVisibility(View.VISIBLE);

            trtcCloud.setLocalViewFillMode(TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
            // A voice call stops the local preview and mutes local video, so only audio is
            // published. Both call types still use the video-call scene.
            if (callType == TYPE_TIM_VOICE) {
                trtcCloud.stopLocalPreview();
            } else {
                trtcCloud.startLocalPreview(true, localVideoView);
            }
            trtcCloud.startLocalAudio();
            if (callType == TYPE_TIM_VOICE) {
                trtcCloud.muteLocalVideo(true);
            } else {
                trtcCloud.muteLocalVideo(false);
            }

            trtcCloud.enterRoom(trtcParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
        }
    }

    /**
     * Posted to the UI thread because both the handler and button paths call it. runOnUiThread
     * runs it at once when already on that thread. The activity finishes in onExitRoom, not here.
     */
    private void exitRoom() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (trtcCloud != null) {
                    Log.e("++++++", "走了exitRoom 方法 安全退出");
                    trtcCloud.exitRoom();
                }
            }
        });
    }

    private void initView() {
        setContentView(R.layout.main_activity);
        rootContainer = findViewById(R.id.root_layout);
        tvRoomId = findViewById(R.id.tv_room_id);
        tv_nick = findViewById(R.id.tv_nick);
        iv_icon = findViewById(R.id.iv_icon);
        iv_handsfree = findViewById(R.id.iv_handsfree);
        iv_mute = findViewById(R.id.iv_mute);
        tv_call_state_bottom = findViewById(R.id.tv_call_state_bottom);
        tv_call_time = findViewById(R.id.tv_call_time);
        refuseBtn = findViewById(R.id.btn_refuse_call);
        answerBtn = findViewById(R.id.btn_answer_call);
        hangupBtn = findViewById(R.id.btn_hangup_call);
        switchCameraBtn = findViewById(R.id.btn_switch_camera);
        hangupLayout = findViewById(R.id.layout_hangup_call);
        comingBtnContainer = findViewById(R.id.ll_coming_call);
        ll_voice_control = findViewById(R.id.ll_voice_control);
        refuseBtn.setOnClickListener(this);
        answerBtn.setOnClickListener(this);
        hangupBtn.setOnClickListener(this);
        iv_mute.setOnClickListener(this);
        iv_handsfree.setOnClickListener(this);
        // The root container has no branch in onClick, so clicks on it do nothing.
        rootContainer.setOnClickListener(this);
        switchCameraBtn.setOnClickListener(this);
        initClickableLayout(R.id.ll_switch);
        initClickableLayout(R.id.ll_beauty);
        initClickableLayout(R.id.ll_voice);
        initClickableLayout(R.id.ll_log);
        initClickableLayout(R.id.ll_role);

        mVideoViewLayout = findViewById(R.id.ll_mainview);
        mVideoViewLayout.setUserId(trtcParams.userId);

        ivShowMode = findViewById(R.id.iv_show_mode);

        ivShowMode.setOnClickListener(this);

        ivSwitch = findViewById(R.id.iv_switch);
        ivBeauty = findViewById(R.id.iv_beauty);
        ivMic = findViewById(R.id.iv_mic);
        ivLog = findViewById(R.id.iv_log);
        tvRoomId.setText("" + trtcParams.roomId);
        settingDlg = new TRTCSettingDialog(this, this);
        // Hangs up like the back key, but does not stop the ring or vibration.
        findViewById(R.id.rtc_double_room_back_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exitRoom();
                ChatUtils.sendTrtcCustomMessage(EaseConstant.HUNG_UP, callType,
                        String.valueOf(mCurrentChatRoomId),
                        TRTCMainActivity.this.selfUserId, "", -1, -1,
                        mCurrentConversionId, TIMConversationType.C2C);
            }
        });
        tv_nick.setText(toChatUserNick);
        // The avatar is never stored in the disk cache. The default avatar shows while loading and
        // when the URL is empty or fails.
        Glide.with(this)
                .load(toChatUserIcon)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .error(R.drawable.ic_avatar)
                .placeholder(R.drawable.ic_avatar)
                .into(iv_icon);
    }

    private void onChangeLogStatus() {
        // Cycles through debug levels 0, 1 and 2. The alternate log icon shows only at level 0.
        iDebugLevel = (iDebugLevel + 1) % 3;
        ivLog.setImageResource(iDebugLevel == 0 ? R.mipmap.log2 : R.mipmap.log);
        trtcCloud.showDebugView(iDebugLevel);
    }

    private void onChangeMode() {
        int mode = mVideoViewLayout.changeMode();
        ivShowMode.setImageResource(mode == TRTCVideoViewLayout.MODE_FLOAT ? R.mipmap.ic_float : R.mipmap.ic_gird);
    }

    private void onSwitchCamera() {
        bFrontCamera = !bFrontCamera;
        trtcCloud.switchCamera();
        ivSwitch.setImageResource(bFrontCamera ? R.mipmap.camera : R.mipmap.camera2);
    }

    private void onMuteAudio() {
        // bMicEnable true means the mic is live. Both mute icons are updated so the video and
        // voice controls stay in step.
        bMicEnable = !bMicEnable;
        trtcCloud.muteLocalAudio(!bMicEnable);
        ivMic.setImageResource(!bMicEnable ? R.mipmap.mic : R.mipmap.mic2);
        iv_mute.setImageResource(!bMicEnable ? R.drawable.em_icon_mute_on : R.drawable.em_icon_mute_normal);
    }

    private void onSpeackOnAudio() {
        // Starts true to match the speaker turned on in onCreate.
        isHandsfreeState = !isHandsfreeState;
        if (isHandsfreeState) {
            openSpeakerOn();
        } else {
            closeSpeakerOn();
        }

        iv_handsfree.setImageResource(isHandsfreeState ? R.drawable.em_icon_speaker_on : R.drawable.em_icon_speaker_normal);
    }

    private void onChangeBeauty() {
        bBeautyEnable = !bBeautyEnable;
        if (bBeautyEnable) {
            // Beauty on uses level 5 for all three settings; off sets them to 0.
            trtcCloud.setBeautyStyle(TRTCCloudDef.TRTC_BEAUTY_STYLE_SMOOTH, 5, 5, 5);
        } else {
            trtcCloud.setBeautyStyle(TRTCCloudDef.TRTC_BEAUTY_STYLE_NATURE, 0, 0, 0);
        }
        ivBeauty.setImageResource(bBeautyEnable ? R.mipmap.beauty : R.mipmap.beauty2);
    }

    private void onShowSettingDlg() {
        settingDlg.show();
    }

    @Override
    public void onComplete() {
        setTRTCCloudParam();
    }

    /**
     * Callbacks that use the activity read it through the weak reference and do nothing once it is
     * gone.
     */
    class TRTCCloudListenerImpl extends TRTCCloudListener {
        private WeakReference<TRTCMainActivity> mContext;

        public TRTCCloudListenerImpl(TRTCMainActivity activity) {
            mContext = new WeakReference<>(activity);
        }

        @Override
        public void onEnterRoom(long result) {
            TRTCMainActivity activity = mContext.get();
            if (activity != null) {
                if (activity.mVideoViewLayout != null) {
                    activity.mVideoViewLayout.onRoomEnter();
                }

                // Lets a later HUNG_UP leave the room instead of just finishing. The result
                // argument is not checked.
                hasInRoom = true;
                // The caller invites the peer with APPLY_CONNECT and waits. The callee has already
                // answered, so it reports CONNECTED to both sides.
                if (isRoomOwner) {//主叫者进入房间
                    ChatUtils.sendTrtcCustomMessage(EaseConstant.APPLY_CONNECT, callType,
                            String.valueOf(mCurrentChatRoomId),
                            TRTCMainActivity.this.selfUserId, "", -1, -1,
                            mCurrentConversionId, TIMConversationType.C2C);
                    sendHandlerMsgByType(EaseConstant.CONNECTING, "");
                    showPhoneHungUplayout();
                } else {//被叫者进入房间
                    ChatUtils.sendTrtcCustomMessage(EaseConstant.CONNECTED, callType,
                            String.valueOf(mCurrentChatRoomId),
                            TRTCMainActivity.this.selfUserId, "", -1, -1,
                            mCurrentConversionId, TIMConversationType.C2C);
                    sendHandlerMsgByType(EaseConstant.CONNECTED, "");
                    showPhoneHungUplayout();
                }
            }
        }

        @Override
        public void onExitRoom(int reason) {
            TRTCMainActivity activity = mContext.get();
            // This is the only place the activity finishes after a room has been entered.
            mEndTime = System.currentTimeMillis();
            if (activity != null) {
                activity.finishActivity();
            }
        }

        @Override
        public void onError(int errCode, String errMsg, Bundle extraInfo) {
            Log.d(TAG, "sdk callback onError");
            TRTCMainActivity activity = mContext.get();
            // Every error is shown as a toast, but only -3301 leaves the room.
            if (activity != null) {
                Toast.makeText(activity, "onError: " + errMsg + "[" + errCode + "]", Toast.LENGTH_SHORT).show();
                // 进房失败
                if (errCode == -3301) {
                    activity.exitRoom();
                }
            }
        }

        @Override
        public void onWarning(int warningCode, String warningMsg, Bundle extraInfo) {
            Log.d(TAG, "sdk callback onWarning");
        }

        @Override
        public void onUserEnter(String userId) {
            // The remote user joining counts as connected, and the call time is measured from
            // here.
            isConected = true;
            sendHandlerMsgByType(EaseConstant.CONNECTED, "已连接");
            mStartTime = System.currentTimeMillis();
            tv_call_state_bottom.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onUserExit(String userId, int reason) {
            TRTCMainActivity activity = mContext.get();
            if (activity != null) {
                // Views are keyed by user id plus "0" for the main stream and "2" for the sub
                // stream. The peer leaving is treated as the peer hanging up.
                activity.trtcCloud.stopRemoteView(userId);
                if (activity.mVideoViewLayout != null) {
                    activity.mVideoViewLayout.onMemberLeave(userId + "0");
                    activity.trtcCloud.stopRemoteSubStreamView(userId);
                    activity.mVideoViewLayout.onMemberLeave(userId + "2");
                    sendHandlerMsgByType(EaseConstant.HUNG_UP, "已挂断");
                }
            }
        }

        @Override
        public void onUserVideoAvailable(final String userId, boolean available) {
            TRTCMainActivity activity = mContext.get();
            if (activity != null) {
                if (available) {
                    // Voice calls still register the member view but never render the remote
                    // video.
                    final TXCloudVideoView renderView = activity.mVideoViewLayout.onMemberEnter(userId + "0");
                    if (callType == TYPE_TIM_VOICE) {
                        activity.trtcCloud.stopRemoteView(userId);
                    } else {
                        if (renderView != null) {
                            activity.trtcCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                            activity.trtcCloud.showDebugView(activity.iDebugLevel);
                            // Moves the debug overlay down by 10% of the view height.
                            activity.trtcCloud.setDebugViewMargin(userId, new TRTCCloud.TRTCViewMargin(0.0f, 0.0f, 0.1f, 0.0f));
                            activity.trtcCloud.startRemoteView(userId, renderView);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    renderView.setUserId(userId + "0");
                                }
                            });
                        }
                    }
                } else {
                    activity.trtcCloud.stopRemoteView(userId);
                    activity.mVideoViewLayout.onMemberLeave(userId + "0");
                }
            }
        }

        @Override
        public void onUserAudioAvailable(String userId, boolean available) {
            Log.d(TAG, "sdk callback onUserAudioAvailable " + available);
        }

        @Override
        public void onUserSubStreamAvailable(final String userId, boolean available) {
            TRTCMainActivity activity = mContext.get();
            if (activity != null) {
                if (available) {
                    if (activity.mVideoViewLayout != null) {
                        final TXCloudVideoView renderView = activity.mVideoViewLayout.onMemberEnter(userId + "2");
                        if (renderView != null) {
                            activity.trtcCloud.setRemoteViewFillMode(userId, TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL);
                            activity.trtcCloud.startRemoteSubStreamView(userId, renderView);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    renderView.setUserId(userId + "2");
                                }
                            });
                        }
                    }
                } else {
                    activity.trtcCloud.stopRemoteSubStreamView(userId);
                    activity.mVideoViewLayout.onMemberLeave(userId + "2");
                }
            }
        }
    }

    private void calculatateCallTime() {
        mEndTime = System.currentTimeMillis();
        // mStartTime is set only when the call connects. Until then callTime is left unchanged.
        if (mStartTime > 0) {
            // The difference is cast to int before dividing. For example, 125,400 ms gives 125 s,
            // shown as "02:05". Calls of 100 minutes or more show three minute digits, such as
            // "100:00".
            int mDurationSeconds = (int) (mEndTime - mStartTime) / 1000;
            int minute = mDurationSeconds / 60;
            int second = mDurationSeconds % 60;
            callTime = String.format("%02d:%02d", minute, second);
        }
    }

    private void showPhoneHungUplayout() {
        hangupLayout.setVisibility(View.VISIBLE);
        // INVISIBLE keeps the hidden layout's space, so the screen does not shift when switching
        // layouts.
        comingBtnContainer.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示来电界面
     */
    private void showPhoneCommingLayout() {
        hangupLayout.setVisibility(View.INVISIBLE);
        comingBtnContainer.setVisibility(View.VISIBLE);
        if (callType == TYPE_TIM_VOICE) {
            tv_call_state_bottom.setText("语音电话来电");
        } else {
            tv_call_state_bottom.setText("视频电话来电");
        }

    }

    /**
     * 打开扬声器
     */
    @Override
    protected void openSpeakerOn() {
        // Any exception, including a missing audioManager, is printed and ignored.
        try {
            if (!audioManager.isSpeakerphoneOn())
                audioManager.setSpeakerphoneOn(true);
            audioManager
                    .setMode(AudioManager.MODE_IN_COMMUNICATION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭扬声器
     */
    @Override
    protected void closeSpeakerOn() {
        try {
            if (audioManager != null) {
                if (audioManager.isSpeakerphoneOn())
                    audioManager.setSpeakerphoneOn(false);
                // The communication audio mode is kept while the speaker is off, so the call audio
                // stays routed to the earpiece.
                audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
