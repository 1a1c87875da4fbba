/*
 * Renders question, event and moment replies as list rows with optional voice playback. getView
 * dispatches each item by type to an overloaded bindData. Each overload feeds shared helpers:
 * bindSummary for name, text and time, bindImage for the avatar, and bindAudio for the first audio
 * attachment. Only question replies also get a delete control, shown when the poster is the
 * logged-in user and reported through OnMomentActionListener.onDelete. Playback follows a sequence
 * much like SimpleQuestionAdapter's: one MediaPlayer, with mPlayIconMap tracking each position's
 * play icon so animations can be started and stopped.
 */
package com.renrevia.app.folk.common.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.renrevia.app.folk.common.R;
import com.renrevia.app.folk.common.bean.Attachment;
import com.renrevia.app.folk.common.bean.group.event.EventReplyBean;
import com.renrevia.app.folk.common.bean.group.question.QuestionReplyBean;
import com.renrevia.app.folk.common.bean.moment.AttachmentData;
import com.renrevia.app.folk.common.bean.moment.MomentReplyBean;
import com.renrevia.app.folk.common.listenner.moment.OnMomentActionListener;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransform;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleReplyAdapter<T> extends MyBaseAdapter<T> {

	private MediaPlayer mPlayer;
	/**
	 * Position of the row whose clip was last toggled, or -1 for none; completion resets it to -1.
	 */
	private int mCurrentPlayIndex = -1;
	/**
	 * Maps each position to its play icon. Recycled rows mean several positions may share one icon
	 * view, so stopAllPlayAnim walks every entry.
	 */
	private HashMap<Integer,View> mPlayIconMap = new HashMap<>();

	public SimpleReplyAdapter(Context context, List<T> list) {
		super(context, list);

	}

	private class ViewHolder {
		ImageView ivAvatar;
		TextView tvContent;
		//语音播放
		ViewGroup playLayout;
		ImageView playIcon;
		TextView tvVoiceDuration;

		TextView tvName;
		TextView tvTime;
		ImageView delView;

	}

	/**
	 * Receives delete requests from the question-reply delete button. It may stay null, in which
	 * case delete taps do nothing.
	 */
	private OnMomentActionListener mOnMomentActionListener;

	public void setOnMomentActionListener(OnMomentActionListener listener) {
		mOnMomentActionListener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.question_reply_item, null);
			holder = new ViewHolder();
			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.playLayout = (ViewGroup) convertView.findViewById(R.id.play_layout);
			holder.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
			holder.tvVoiceDuration = (TextView) convertView.findViewById(R.id.tv_voice_duration);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.delView = (ImageView) convertView.findViewById(R.id.iv_del);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		holder.tvContent.setMaxLines(2);
		// Stored for every bound position before the type dispatch, so togglePlay can look up the
		// icon of the tapped row.
		mPlayIconMap.put(position, holder.playIcon);

		Object item = getItem(position);
		// Items of any other type leave the row's views as they were.
		if (item instanceof QuestionReplyBean) {
			bindData((QuestionReplyBean)item,holder,position);
		}else  if (item instanceof EventReplyBean) {
			bindData((EventReplyBean)item,holder,position);
		}else if (item instanceof MomentReplyBean) {

			bindData((MomentReplyBean)item,holder,position);

		}

		return convertView;
	}

	private void bindData(MomentReplyBean momentReplyBean, ViewHolder holder, final int position) {
		bindSummary(momentReplyBean.getPostusername(), momentReplyBean.getContent(),DateUtils.getFormatTime(momentReplyBean.getCreatedAt()),holder);
		bindImage(holder.ivAvatar,momentReplyBean.getPosticon(),R.drawable.ic_avatar,true);
		AttachmentData attachmentData = momentReplyBean.getAttachment();
		// A missing attachment passes null, which bindAudio treats as no audio and hides the play
		// layout.
		List<Attachment> finalVoices = attachmentData != null ? attachmentData.getAudio() : null;
		bindAudio(finalVoices,holder,position);

		// Blank text hides the content view, so a voice-only reply shows just the play layout.
		boolean isTextEmpty = TextUtils.isEmpty(momentReplyBean.getContent());
		holder.tvContent.setVisibility(isTextEmpty ? View.GONE : View.VISIBLE);

	}

	private void bindData(EventReplyBean questionReply, ViewHolder holder, final int position) {
		bindSummary(questionReply.getPostUserName(), questionReply.getContent(),DateUtils.getFormatTime(questionReply.getCreatedAt()),holder);
		bindImage(holder.ivAvatar,questionReply.getPostUserIcon(),R.drawable.ic_avatar,true);
		AttachmentData attachmentData = questionReply.getAttachment();
		List<Attachment> finalVoices = attachmentData != null ? attachmentData.getAudio() : null;
		bindAudio(finalVoices,holder,position);

		boolean isTextEmpty = TextUtils.isEmpty(questionReply.getContent());
		holder.tvContent.setVisibility(isTextEmpty ? View.GONE : View.VISIBLE);

	}

	private void bindData(QuestionReplyBean questionReply, ViewHolder holder, final int position) {
		bindSummary(questionReply.getPostUserName(), questionReply.getContent(),DateUtils.getFormatTime(questionReply.getCreatedAt()),holder);
		bindImage(holder.ivAvatar,questionReply.getPostUserIcon(),R.drawable.ic_avatar,true);
		AttachmentData attachmentData = questionReply.getAttachment();
		List<Attachment> finalVoices = attachmentData != null ? attachmentData.getAudio() : null;
		bindAudio(finalVoices,holder,position);

		boolean isTextEmpty = TextUtils.isEmpty(questionReply.getContent());
		holder.tvContent.setVisibility(isTextEmpty ? View.GONE : View.VISIBLE);

		// Deletion is allowed only when the poster id is non-zero and equals the logged-in user
		// id. For example, poster 42 with login user 42 shows the button, while poster 0 never
		// does even if the login id is also 0.
		boolean canDel = false;
		int postUserId = questionReply.getPostUserId();
		if (postUserId != 0) {
			int loginUserId = questionReply.getLoginUserId();
			canDel = postUserId == loginUserId;
		}

		bindDelData(holder, canDel,questionReply.getId());
	}


	/**
	 * @param holder
	 * @param canDel
	 */
	private void bindDelData(ViewHolder holder, final boolean canDel,final long id) {
		// The inflated layout may have no iv_del view; a null view skips the delete control
		// entirely.
		if (holder.delView != null) {
			holder.delView.setVisibility(canDel ? View.VISIBLE : View.GONE);

			// The listener is attached only when deletion is allowed; otherwise the view is
			// hidden, so it cannot be tapped.
			if (canDel) {
				holder.delView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mOnMomentActionListener != null) {
							mOnMomentActionListener.onDelete(id);
						}

					}
				});
			}
		}
	}

	/**
	 * @param username
	 * @param content
	 * @param time
	 * @param holder
	 */
	private void bindSummary(String username, String content, String time, ViewHolder holder) {
		//显示文本
		holder.tvContent.setText(content);
		holder.tvTime.setText(time);
		holder.tvName.setText(username);
		holder.tvName.setVisibility(View.VISIBLE);
	}

	/**
	 * @param imageView
	 * @param url
	 * @param normal
	 * @param isRadiusImage
	 */
	private void bindImage(ImageView imageView, String url, int normal, boolean isRadiusImage) {
		// An empty URL loads the fallback drawable directly. Otherwise that drawable is the
		// placeholder and error image for the URL load, with a rounded transform when
		// isRadiusImage is true.
		if (TextUtils.isEmpty(url)) {
			Glide.with(mContext).load(normal).into(imageView);
		} else {
			if (isRadiusImage) {
				Glide.with(mContext).load(url).placeholder(normal).error(normal)
					.transform(new GlideRoundTransform(mContext))
					.into(imageView);
			} else {
				Glide.with(mContext).load(url).placeholder(normal).error(normal).into(imageView);
			}
		}
	}

	/**
	 * 绑定语音
	 *
	 * @param finalVoices
	 * @param holder
	 * @param position
	 */
	private void bindAudio(final List<Attachment> finalVoices, ViewHolder holder, final int position) {

		// Only the first attachment is used, both for playback and for the duration label.
		if (finalVoices != null && finalVoices.size() >= 1) {
			holder.playLayout.setVisibility(View.VISIBLE);

			//播放语音
			holder.playLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					togglePlay(finalVoices.get(0), position);
				}
			});

			String voiceDuration = finalVoices.get(0).getSeconds();
			// A blank duration shows as "0s"; a value of "12" shows as "12s".
			voiceDuration = TextUtils.isEmpty(voiceDuration) ? "0" : voiceDuration;
			holder.tvVoiceDuration.setText(voiceDuration + "s");
		} else {
			holder.playLayout.setVisibility(View.GONE);
		}

	}

	private View getPlayIcon(int position){
		// Returns null for a position that was never bound.
		if(mPlayIconMap.containsKey(position)){
			return mPlayIconMap.get(position);
		}

		return null;
	}

	public void stopAllPlayAnim(){
		if(mPlayIconMap.size()<1){
			return;
		}

		// Each entry is handed to stopPlayAnim, so a recycled icon shared by several positions is
		// passed once per position mapped to it.
		for (Map.Entry<Integer, View> entry : mPlayIconMap.entrySet()) {
			View playIcon = entry.getValue();
			stopPlayAnim(playIcon);
		}
	}

	/**
	 * 切换播放和暂停
	 * @param finalVoice
	 * @param position
	 */
	private void togglePlay(Attachment finalVoice, int position) {

		//暂停播放
		if (mCurrentPlayIndex == position) {
			// Second tap on the playing row: stop the clip if it is playing, clear animations and
			// release the player, so the row toggles off. mCurrentPlayIndex stays set, so a third
			// tap finds mPlayer null and restarts the clip.
			if (mPlayer != null) {
				if (mPlayer.isPlaying()) {
					stopPlay();
				}
				stopAllPlayAnim();
				releasePlay();
			}else{
				stopAllPlayAnim();
				startPlay(finalVoice);
				// startPlay leaves mPlayer null when the URL is missing or setDataSource fails, so
				// the animation starts only when a player was actually set up.
				if (mPlayer != null) {
					startPlayAnim(getPlayIcon(position));
				}
			}
		} else {
			// Another row was playing: its player is stopped and released first so that at most
			// one clip plays.
			if (mPlayer != null) {
				stopPlay();
				releasePlay();
			}

			stopAllPlayAnim();
			startPlay(finalVoice);
			if (mPlayer != null) {
				startPlayAnim(getPlayIcon(position));
			}
		}

		// Recorded even after a stop, so the next tap on this row is handled by the same-row
		// branch.
		mCurrentPlayIndex = position;

	}

	public void stopPlay() {
		// stop() is guarded by isPlaying; releasePlay handles a player in any other state.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
		}
	}

	public void releasePlay() {
		if(null != mPlayer){
			mPlayer.release();
			// The null here is what every mPlayer null check in this adapter tests for.
			mPlayer = null;
		}
	}

	public void startPlay(final Attachment voice) {
		// A missing voice or blank URL shows a toast and returns without creating a player.
		if (voice == null || TextUtils.isEmpty(voice.getUrl())) {
			MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
			return;
		}

		if(mPlayer==null){
			mPlayer = new MediaPlayer();
		}

		// Playback begins only once asynchronous preparation completes; then the voice is flagged
		// playing and the list redrawn.
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPlayer.start();
				voice.setPlaying(true);
				notifyDataSetChanged();
			}
		});
		// Completion releases the player, resets the index to -1 and stops every icon animation,
		// leaving no loaded clip.
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {
				voice.setPlaying(false);
				releasePlay();
				notifyDataSetChanged();
				mCurrentPlayIndex = -1;
				stopAllPlayAnim();
			}
		});
		mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false marks the error as unhandled, so MediaPlayer goes on to call the
				// completion listener and its cleanup.
				return false;
			}
		});

		try {
			mPlayer.setDataSource(voice.getUrl());
			mPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed data source only logs and releases the player. The resulting null mPlayer
			// keeps togglePlay from starting the icon animation.
			releasePlay();
		}
	}


}
