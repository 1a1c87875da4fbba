/*
 * Posts app notifications for incoming pushes and plays a sound clip chosen by push type. Both
 * send methods build a notification that opens NotifiyHelperActivity with the push's id, type and
 * url, then compare pushType against a fixed set of strings to pick a raw sound. For a recognised
 * type, a voice_play of 3 skips the notification and only plays the clip; any other value posts it
 * under the shared static counter and then advances that counter. sendMyNotificationAndroid8 also
 * registers a channel on Android 8+ and plays the clip itself after posting. Playback goes through
 * one lazily created MediaPlayer per instance, which startPlay reuses and which completion,
 * stopPlay and releasePlay end.
 */
package com.renrevia.app.folk.common.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.renrevia.app.folk.common.BesafeApplication;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.ui.activity.NotifiyHelperActivity;
import com.renrevia.app.folk.common.utils.UiUtils;

import java.io.IOException;

/**
 * A player that stopPlay has stopped stays allocated until releasePlay runs or a later clip
 * completes, so a caller that is finished with this manager should call releasePlay.
 */
public class PushNotifyManager {

    /**
     * Used to reach the notification service, the app's resources and icon, and the package name
     * that every sound URI is built from.
     */
    private Context context;
    /**
     * Fetched again at the start of each send call, so it is null until the first send.
     */
    protected NotificationManager notificationManager = null;
    private boolean silent;

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * Only stores the context; nothing is set up until a send method runs.
     */
    public PushNotifyManager(Context context) {
        this.context = context;
    }

    /**
     * Static, so every instance shares the same counter. Each posted notification uses its current
     * value as both the notify id and the PendingIntent request code, then adds one. Example:
     * starting at 1, the first post uses 1 and leaves 2; a voice_play 3 call in between posts
     * nothing and leaves it at 2, so the next post uses 2.
     */
    private static int NOTIFICATION_ID = 1;

    /**
     * Builds without a channel id; sendMyNotificationAndroid8 is the variant that creates one. id,
     * type and url only travel to the tapped activity, pushType picks the sound, and voice_play 3
     * means the clip is played instead of posting anything.
     */
    public void sendMyNotification(String title, String content, long id, int type, String pushType, String url, int voice_play) {
        String ns = Context.NOTIFICATION_SERVICE;//获取通知管理器(Notification Manager)
        notificationManager = (NotificationManager) context.getSystemService(ns);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setTicker(title);//设置当通知第一次出现时显示在状态栏上的文本
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setAutoCancel(true);
        // The small icon is the application's own icon resource.
        builder.setSmallIcon(context.getApplicationInfo().icon);
        // decodeResource returns null when the resource cannot be decoded as a bitmap, and in that
        // case the notification shows no large icon.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon);
        builder.setLargeIcon(bitmap);
        // Tapping the notification starts NotifiyHelperActivity with these extras.
        Intent intent = new Intent(context, NotifiyHelperActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        intent.putExtra("url", url);
        // Because the request code is the counter, each posted notification has its own
        // PendingIntent. With FLAG_UPDATE_CURRENT, a shared request code would overwrite the
        // extras of an earlier, still visible notification with the latest id, type and url.
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);//点击了通知后激活此PendingIntent对应的aty
        builder.setContentIntent(contentIntent);
        // Pattern in milliseconds: start at once, vibrate 1000, pause 1000, vibrate 1000.
        builder.setVibrate(new long[]{0, 1000, 1000, 1000}); //振动效果
        // The Notification is fixed at this point, so the flags and sound that reach notify are
        // the ones assigned directly on n below.
        Notification n = builder.build();
        Handler handler = new Handler(Looper.getMainLooper());
        // Baseline flags. Each branch replaces this value by assignment rather than adding to it.
        n.flags = Notification.FLAG_NO_CLEAR;
        // Calling equals on the literal keeps a null pushType from throwing; null matches no case
        // and reaches the final else.
        if ("rescue".equals(pushType)) {
            // voice_play 3 plays the clip through MediaPlayer only. No notification is posted and
            // the counter does not move.
            if (voice_play == 3) {
                playVoice(R.raw.notify_voice + "");
            } else {
                // This assignment replaces the whole flags value, including the FLAG_NO_CLEAR set
                // above.
                n.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                // The URI is the package name plus the integer id of the raw resource, which is
                // how android.resource URIs address a raw file by id.
                n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_voice);
                notificationManager.notify(NOTIFICATION_ID, n);
                // Advancing after notify lets the next notification use a new id instead of
                // replacing this one.
                NOTIFICATION_ID++;
            }
        } else if ("command".equals(pushType)) {
            // "command" maps to the notify_order clip, played directly when voice_play is 3 and
            // used as the notification sound otherwise.
            if (voice_play == 3) {
                playVoice(R.raw.notify_order + "");
            } else {
                n.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                builder.setSound(null);
                n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_order);
                notificationManager.notify(NOTIFICATION_ID, n);
                NOTIFICATION_ID++;
            }
        } else if ("groupQuestionPrompt".equals(pushType)) {
            // "groupQuestionPrompt" maps to notify_question.
            if (voice_play == 3) {
                playVoice(R.raw.notify_question + "");
            } else {
                n.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                builder.setSound(null);
                n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_question);
                notificationManager.notify(NOTIFICATION_ID, n);
                NOTIFICATION_ID++;
            }
        } else if ("groupQuestionReply".equals(pushType)) {
            // "groupQuestionReply" maps to notify_question_reply.
            if (voice_play == 3) {
                playVoice(R.raw.notify_question_reply + "");
            } else {
                n.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                builder.setSound(null);
                n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_question_reply);
                notificationManager.notify(NOTIFICATION_ID, n);
                NOTIFICATION_ID++;
            }
        } else if ("groupQuestionInvitation".equals(pushType)) {
            // "groupQuestionInvitation" maps to notify_question_invite_answer.
            if (voice_play == 3) {
                playVoice(R.raw.notify_question_invite_answer + "");
            } else {
                n.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                builder.setSound(null);
                n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_question_invite_answer);
                notificationManager.notify(NOTIFICATION_ID, n);
                NOTIFICATION_ID++;
            }
        } else if ("groupInfo".equals(pushType)) {
            // "groupInfo" maps to notify_notice.
            if (voice_play == 3) {
                playVoice(R.raw.notify_notice + "");
            } else {
                n.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                builder.setSound(null);
                n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_notice);
                notificationManager.notify(NOTIFICATION_ID, n);
                NOTIFICATION_ID++;
            }
        } else if ("groupActivity".equals(pushType)) {
            // "groupActivity" maps to notify_activity.
            if (voice_play == 3) {
                playVoice(R.raw.notify_activity + "");
            } else {
                n.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                builder.setSound(null);
                n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_activity);
                notificationManager.notify(NOTIFICATION_ID, n);
                NOTIFICATION_ID++;
            }
        } else if ("groupSurvey".equals(pushType)) {
            // "groupSurvey" maps to notify_vote.
            if (voice_play == 3) {
                playVoice(R.raw.notify_vote + "");
            } else {
                n.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                builder.setSound(null);
                n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_vote);
                notificationManager.notify(NOTIFICATION_ID, n);
                NOTIFICATION_ID++;
            }
        } else if ("conflictResolveApply".equals(pushType)) {
            // "conflictResolveApply" maps to notify_conflict_apply.
            if (voice_play == 3) {
                playVoice(R.raw.notify_conflict_apply + "");
            } else {
                n.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                builder.setSound(null);
                n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_conflict_apply);
                notificationManager.notify(NOTIFICATION_ID, n);
                NOTIFICATION_ID++;
            }
        } else if ("conflictHelpResolveApply".equals(pushType)) {
            // "conflictHelpResolveApply" maps to notify_conflict_help_resolve_apply.
            if (voice_play == 3) {
                playVoice(R.raw.notify_conflict_help_resolve_apply + "");
            } else {
                n.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                builder.setSound(null);
                n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_conflict_help_resolve_apply);
                notificationManager.notify(NOTIFICATION_ID, n);
                NOTIFICATION_ID++;
            }
        } else if ("conflictMatchedPrimaryMediator".equals(pushType)) {
            // "conflictMatchedPrimaryMediator" maps to notify_conflict_matched_primary_mediator.
            if (voice_play == 3) {
                playVoice(R.raw.notify_conflict_matched_primary_mediator + "");
            } else {
                n.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                builder.setSound(null);
                n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_conflict_matched_primary_mediator);
                notificationManager.notify(NOTIFICATION_ID, n);
                NOTIFICATION_ID++;
            }
        } else if ("conflictMatchedDeputyMediator".equals(pushType)) {
            // "conflictMatchedDeputyMediator" maps to notify_conflict_matched_deputy_mediator.
            if (voice_play == 3) {
                playVoice(R.raw.notify_conflict_matched_deputy_mediator + "");
            } else {
                n.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                builder.setSound(null);
                n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_conflict_matched_deputy_mediator);
                notificationManager.notify(NOTIFICATION_ID, n);
                NOTIFICATION_ID++;
            }
        } else if ("conflictMatchedMediator".equals(pushType)) {
            // "conflictMatchedMediator" maps to notify_conflict_matched_mediator.
            if (voice_play == 3) {
                playVoice(R.raw.notify_conflict_matched_mediator + "");
            } else {
                n.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                builder.setSound(null);
                n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_conflict_matched_mediator);
                notificationManager.notify(NOTIFICATION_ID, n);
                NOTIFICATION_ID++;
            }
        } else if ("notify_voice_police".equals(pushType)) {
            // Here the pushType string matches the raw resource name, notify_voice_police.
            if (voice_play == 3) {
                playVoice(R.raw.notify_voice_police + "");
            } else {
                n.flags = Notification.FLAG_ONLY_ALERT_ONCE;
                builder.setSound(null);
                n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_voice_police);
                notificationManager.notify(NOTIFICATION_ID, n);
                NOTIFICATION_ID++;
            }
        } else {
            // Any other pushType, including null and "notify_event_resign", is posted whatever
            // voice_play is, with no custom sound, and it still uses and advances the counter.
            n.flags = Notification.FLAG_ONLY_ALERT_ONCE;
            builder.setSound(null);
            notificationManager.notify(NOTIFICATION_ID, n);
            NOTIFICATION_ID++;
        }
    }

    /**
     * Same flow as sendMyNotification. It differs in four ways: it adds a notification channel on
     * Android 8+, adds a title extra, sets FLAG_AUTO_CANCEL instead of FLAG_ONLY_ALERT_ONCE, and
     * also plays the clip directly on Android 8+ after posting.
     */
    public void sendMyNotificationAndroid8(String title, String content, long id, int type, String pushType, String url, int voice_play) {
        String ns = Context.NOTIFICATION_SERVICE;//获取通知管理器(Notification Manager)
        notificationManager = (NotificationManager) context.getSystemService(ns);
        NotificationCompat.Builder builder;
        // NotificationChannel and the channel-aware builder exist only from Android 8 (O), so
        // older devices take the plain builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //将重要性级别设置为3，即默认重要性
            //锁屏可见性设为 VISIBILITY_PRIVATE
            NotificationChannel channel = new NotificationChannel("vivo_push_channel", "Primary Channel",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLightColor(Color.GREEN);
            channel.setLockscreenVisibility(android.app.Notification.VISIBILITY_PRIVATE);
            // This runs on every send. Creating a channel whose id already exists does not reset
            // the importance or other settings the user may have changed for it.
            notificationManager.createNotificationChannel(channel);
            // Posts from this builder go to the channel registered just above.
            builder = new NotificationCompat.Builder(context,"vivo_push_channel");
            // DEFAULT_ALL asks for the default sound, vibration and lights.
            builder.setDefaults(Notification.DEFAULT_ALL);
        } else {
            builder = new NotificationCompat.Builder(context);
        }
        builder.setTicker(title);//设置当通知第一次出现时显示在状态栏上的文本
        builder.setContentTitle(title);
        builder.setContentText(content);
        builder.setAutoCancel(true);
        builder.setSmallIcon(context.getApplicationInfo().icon);
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), context.getApplicationInfo().icon);
        builder.setLargeIcon(bitmap);
        Intent intent = new Intent(context, NotifiyHelperActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("type", type);
        // Unlike the other method, this also passes the title, in the form UiUtils.subStringTitle
        // produces.
        intent.putExtra("title", UiUtils.subStringTitle(title));
        intent.putExtra("url", url);
        PendingIntent contentIntent = PendingIntent.getActivity(context, NOTIFICATION_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT);//点击了通知后激活此PendingIntent对应的aty
        builder.setContentIntent(contentIntent);
        // A null or empty pushType gets the default sound, vibration and lights on every Android
        // version.
        if(TextUtils.isEmpty(pushType)){
            builder.setDefaults(Notification.DEFAULT_ALL);
        }
        builder.setVibrate(new long[]{0, 1000, 1000, 1000}); //振动效果
        Notification n = builder.build();
        Handler handler = new Handler(Looper.getMainLooper());
        // Baseline flags are auto-cancel, so a tap removes the notification. Each branch assigns
        // the same value again.
        n.flags = Notification.FLAG_AUTO_CANCEL;
        // Same type-to-clip table as sendMyNotification, plus "notify_event_resign".
        if ("rescue".equals(pushType)) {
            if (voice_play == 3) {
                playVoice(R.raw.notify_voice + "");
            } else {
                n.flags = Notification.FLAG_AUTO_CANCEL;
                n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_voice);
                notificationManager.notify(NOTIFICATION_ID, n);
                NOTIFICATION_ID++;
                // From Android 8 the notification channel, not n.sound, decides the sound that
                // plays. The clip is therefore also played through MediaPlayer so each push type
                // still sounds distinct; below 8, n.sound alone carries it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    playVoice(R.raw.notify_voice + "");
                }
            }
        } else if ("command".equals(pushType)) {
            // "command": notify_order, posted and then also played directly on Android 8+.
            if (voice_play == 3) {
                playVoice(R.raw.notify_order + "");
            } else {
                n.flags = Notification.FLAG_AUTO_CANCEL;
                builder.setSound(null);
                n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_order);
                notificationManager.notify(NOTIFICATION_ID, n);
                NOTIFICATION_ID++;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    playVoice(R.raw.notify_order + "");
                }
            }
        } else if ("groupQuestionPrompt".equals(pushType)) {
            // "groupQuestionPrompt": notify_question.
            if (voice_play == 3) {
                playVoice(R.raw.notify_question + "");
            } else {
                n.flags = Notification.FLAG_AUTO_CANCEL;
                builder.setSound(null);
                n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_question);
                notificationManager.notify(NOTIFICATION_ID, n);
                NOTIFICATION_ID++;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    playVoice(R.raw.notify_question + "");
                }
            }
        } else if ("groupQuestionReply".equals(pushType)) {
            // "groupQuestionReply": notify_question_reply.
            if (voice_play == 3) {
                playVoice(R.raw.notify_question_reply + "");
            } else {
                n.flags = Notification.FLAG_AUTO_CANCEL;
                builder.setSound(null);
                n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_question_reply);
                notificationManager.notify(NOTIFICATION_ID, n);
                NOTIFICATION_ID++;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    playVoice(R.raw.notify_question_reply + "");
                }
            }
        } else if ("groupQuestionInvitation".equals(pushType)) {
            // "groupQuestionInvitation": notify_question_invite_answer.
            if (voice_play == 3) {
                playVoice(R.raw.notify_question_invite_answer + "");
            } else {
                n.flags = Notification.FLAG_AUTO_CANCEL;
                builder.setSound(null);
                n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_question_invite_answer);
                notificationManager.notify(NOTIFICATION_ID, n);
                NOTIFICATION_ID++;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    playVoice(R.raw.notify_question_invite_answer + "");
                }
            }
        } else if ("groupInfo".equals(pushType)) {
            // "groupInfo": notify_notice.
            if (voice_play == 3) {
                playVoice(R.raw.notify_notice + "");
            } else {
                n.flags = Notification.FLAG_AUTO_CANCEL;
                builder.setSound(null);
                n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_notice);
                notificationManager.notify(NOTIFICATION_ID, n);
                NOTIFICATION_ID++;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    playVoice(R.raw.notify_notice + "");
                }
            }
        } else if ("groupActivity".equals(pushType)) {
            // "groupActivity": notify_activity.
            if (voice_play == 3) {
                playVoice(R.raw.notify_activity + "");
            } else {
                n.flags = Notification.FLAG_AUTO_CANCEL;
                builder.setSound(null);
                n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_activity);
                notificationManager.notify(NOTIFICATION_ID, n);
                NOTIFICATION_ID++;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    playVoice(R.raw.notify_activity + "");
                }
            }
        } else if ("groupSurvey".equals(pushType)) {
            // "groupSurvey": notify_vote.
            if (voice_play == 3) {
                playVoice(R.raw.notify_vote + "");
            } else {
                n.flags = Notification.FLAG_AUTO_CANCEL;
                builder.setSound(null);
                n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_vote);
                notificationManager.notify(NOTIFICATION_ID, n);
                NOTIFICATION_ID++;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    playVoice(R.raw.notify_vote + "");
                }
            }
        } else if ("conflictResolveApply".equals(pushType)) {
            // "conflictResolveApply": notify_conflict_apply.
            if (voice_play == 3) {
                playVoice(R.raw.notify_conflict_apply + "");
            } else {
                n.flags = Notification.FLAG_AUTO_CANCEL;
                builder.setSound(null);
                n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_conflict_apply);
                notificationManager.notify(NOTIFICATION_ID, n);
                NOTIFICATION_ID++;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    playVoice(R.raw.notify_conflict_apply + "");
                }
            }
        } else if ("conflictHelpResolveApply".equals(pushType)) {
            // "conflictHelpResolveApply": notify_conflict_help_resolve_apply.
            if (voice_play == 3) {
                playVoice(R.raw.notify_conflict_help_resolve_apply + "");
            } else {
                n.flags = Notification.FLAG_AUTO_CANCEL;
                builder.setSound(null);
                n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_conflict_help_resolve_apply);
                notificationManager.notify(NOTIFICATION_ID, n);
                NOTIFICATION_ID++;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    playVoice(R.raw.notify_conflict_help_resolve_apply + "");
                }
            }
        } else if ("conflictMatchedPrimaryMediator".equals(pushType)) {
            // "conflictMatchedPrimaryMediator": notify_conflict_matched_primary_mediator.
            if (voice_play == 3) {
                playVoice(R.raw.notify_conflict_matched_primary_mediator + "");
            } else {
                n.flags = Notification.FLAG_AUTO_CANCEL;
                builder.setSound(null);
                n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_conflict_matched_primary_mediator);
                notificationManager.notify(NOTIFICATION_ID, n);
                NOTIFICATION_ID++;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    playVoice(R.raw.notify_conflict_matched_primary_mediator + "");
                }
            }
        } else if ("conflictMatchedDeputyMediator".equals(pushType)) {
            // "conflictMatchedDeputyMediator": notify_conflict_matched_deputy_mediator.
            if (voice_play == 3) {
                playVoice(R.raw.notify_conflict_matched_deputy_mediator + "");
            } else {
                n.flags = Notification.FLAG_AUTO_CANCEL;
                builder.setSound(null);
                n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_conflict_matched_deputy_mediator);
                notificationManager.notify(NOTIFICATION_ID, n);
                NOTIFICATION_ID++;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    playVoice(R.raw.notify_conflict_matched_deputy_mediator + "");
                }
            }
        } else if ("conflictMatchedMediator".equals(pushType)) {
            // "conflictMatchedMediator": notify_conflict_matched_mediator.
            if (voice_play == 3) {
                playVoice(R.raw.notify_conflict_matched_mediator + "");
            } else {
                n.flags = Notification.FLAG_AUTO_CANCEL;
                builder.setSound(null);
                n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_conflict_matched_mediator);
                notificationManager.notify(NOTIFICATION_ID, n);
                NOTIFICATION_ID++;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    playVoice(R.raw.notify_conflict_matched_mediator + "");
                }
            }
        } else if ("notify_voice_police".equals(pushType)) {
            // "notify_voice_police": the resource of the same name.
            if (voice_play == 3) {
                playVoice(R.raw.notify_voice_police + "");
            } else {
                n.flags = Notification.FLAG_AUTO_CANCEL;
                builder.setSound(null);
                n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_voice_police);
                notificationManager.notify(NOTIFICATION_ID, n);
                NOTIFICATION_ID++;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    playVoice(R.raw.notify_voice_police + "");
                }
            }
        } else if ("notify_event_resign".equals(pushType)) {
            // This type exists only in this method; sendMyNotification sends it to its unmatched
            // branch.
            if (voice_play == 3) {
                playVoice(R.raw.notify_event_resign + "");
            } else {
                n.flags = Notification.FLAG_AUTO_CANCEL;
                builder.setSound(null);
                n.sound = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.raw.notify_event_resign);
                notificationManager.notify(NOTIFICATION_ID, n);
                NOTIFICATION_ID++;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    playVoice(R.raw.notify_event_resign + "");
                }
            }
        } else {
            // Unmatched types are posted regardless of voice_play and get no direct playback. On
            // Android 8+ their sound comes from the channel, and an empty pushType also gets the
            // defaults set above.
            n.flags = Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(NOTIFICATION_ID, n);
            NOTIFICATION_ID++;
        }
    }

    private void playVoice(String voicePath){
        Attachment voice = new Attachment();
        voice.setUrl("android.resource://" + context.getPackageName() + "/" + voicePath);
        startPlay(voice);
    }

    /**
     * One player per manager instance. startPlay creates it lazily, and completion, an IOException
     * or releasePlay set it back to null.
     */
    private MediaPlayer mPlayer;// 音频播放对象

    /**
     * 停止音频播放
     */
    public void stopPlay() {
        // Only stops a clip that is playing. The player object stays allocated, and the next
        // startPlay resets and reuses it.
        if (mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.stop();
        }
    }

    /**
     * 释放音频播放对象
     */
    public void releasePlay() {
        // Frees the player's resources; the null lets the next startPlay build a fresh one.
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    /**
     * 开始播放音频
     */
    public void startPlay(final Attachment voice) {
        // A null attachment or an empty URL does nothing.
        if (voice != null && !TextUtils.isEmpty(voice.getUrl())) {
            if (mPlayer == null) {
                mPlayer = new MediaPlayer();
            }
            // A clip that is still playing is never interrupted; the new clip is dropped instead.
            // Example: a second push arriving mid-clip posts its notification but plays no clip
            // here.
            if (mPlayer.isPlaying()) {
                return;
            }
            // reset returns a reused, stopped player to the idle state, which setDataSource
            // requires.
            mPlayer.reset();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Starting waits for preparation, which runs asynchronously after
                    // prepareAsync.
                    mPlayer.start();
                    voice.setPlaying(true);
                }
            });
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer player) {
                    // Releasing on completion and clearing the field means each clip after a
                    // finished one gets a new player.
                    voice.setPlaying(false);
                    player.release();
                    mPlayer = null;
                }
            });
            mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                    // Returning false makes MediaPlayer then call the completion listener, so an
                    // error also releases the player and clears the field.
                    return false;
                }
            });

            try {
                Uri uri = Uri.parse(voice.getUrl());
                // The resource URI is resolved through BesafeApplication.applicationDialogContext,
                // not the context this manager holds.
                mPlayer.setDataSource(BesafeApplication.applicationDialogContext, uri);
                // Returns at once; playback begins in onPrepared.
                mPlayer.prepareAsync();
            } catch (IOException e) {
                // On an IOException the player is freed and the field cleared, so the next call
                // starts from a new player.
                e.printStackTrace();
                mPlayer.release();
                mPlayer = null;
            }

        }
    }
}
