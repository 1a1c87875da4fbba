/*
 * Renders question items as list rows and drives voice playback through a single shared
 * MediaPlayer. getView binds each QuestionData.QuestionItem's author, formatted time, content,
 * reply count and avatar. It also records the row's play icon in mPlayIconMap under its position.
 * togglePlay, startPlay, stopPlay and releasePlay share mPlayer and mCurrentPlayIndex: the current
 * player is released before another clip starts, and mPlayer is set back to null on release so
 * later null checks can tell whether a clip is loaded. Playback callbacks redraw the list through
 * notifyDataSetChanged.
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
import com.renrevia.app.folk.common.bean.group.groupinfo.GroupInfoBean;
import com.renrevia.app.folk.common.bean.moment.QuestionData;
import com.renrevia.app.folk.common.utils.DateUtils;
import com.renrevia.app.folk.common.utils.GlideRoundTransformCenterCrop;
import com.renrevia.app.folk.common.utils.MyToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SimpleQuestionAdapter<T> extends MyBaseAdapter {

	private MediaPlayer mPlayer;
	/**
	 * Position of the row whose clip was last toggled, or -1 for none; completion resets it to -1
	 * so the next tap on that row takes the start branch of togglePlay.
	 */
	private int mCurrentPlayIndex = -1;
	/**
	 * Maps each bound position to its row's play icon. Because convertView is recycled, several
	 * positions can point at the same icon view, and entries are never removed.
	 */
	private HashMap<Integer,View> mPlayIconMap = new HashMap<>();

	public SimpleQuestionAdapter(Context context, List list) {
		super(context, list);

	}

	private class ViewHolder {
		TextView tvContent;
		ViewGroup playLayout;
		ImageView playIcon;
		TextView tvVoiceDuration;
		TextView tvName;
		TextView tvTime;
		public TextView tvReplyDesc;
		public ImageView ivAvatar;
		public ImageView ivIcon;
		TextView tvStatus;

	}



	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.simple_question_item, null);
			holder = new ViewHolder();
			holder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			holder.playLayout = (ViewGroup) convertView.findViewById(R.id.play_layout);
			holder.playIcon = (ImageView) convertView.findViewById(R.id.play_icon);
			holder.tvVoiceDuration = (TextView) convertView.findViewById(R.id.tv_voice_duration);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			holder.tvReplyDesc = (TextView) convertView.findViewById(R.id.tv_reply_desc);

			holder.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}


		// Row 0 gets the header background and every other row the regular rounded one. This runs
		// on every bind so a recycled view never keeps the wrong background.
		updateStyle(convertView,position);

		holder.tvContent.setMaxLines(2);
		// Recorded before the type check, so every bound position gets an icon entry whatever its
		// item type.
		mPlayIconMap.put(position, holder.playIcon);

		Object item = getItem(position);
		if (item instanceof QuestionData.QuestionItem) {

			final QuestionData.QuestionItem moment = (QuestionData.QuestionItem) item;
			holder.tvName.setText(moment.getUsername());
			holder.tvTime.setText(DateUtils.getFormatTime(moment.getCreatedAt()));
			holder.tvContent.setText(moment.getContent());

			// A count below 1 leaves the reply label empty; otherwise a count of 3 renders as
			// "3回答".
			if (moment.getReplyContent() < 1) {
				holder.tvReplyDesc.setText("");
			} else {
				String replyStr= String.format("%d回答",moment.getReplyContent());
				holder.tvReplyDesc.setText(replyStr);
			}

			String avatarUrl = moment.getIcon();
			// A null or empty URL skips the network load and shows the default avatar. Otherwise
			// that drawable is the placeholder and error image while the URL loads with a rounded
			// center-crop transform.
			if (TextUtils.isEmpty(avatarUrl)) {
				Glide.with(mContext).load(R.drawable.ic_avatar).into(holder.ivAvatar);
			} else {
				Glide.with(mContext).load(avatarUrl).placeholder(R.drawable.ic_avatar).error(R.drawable.ic_avatar)
					.bitmapTransform(new GlideRoundTransformCenterCrop(mContext))
					.into(holder.ivAvatar);
			}


			// The click is forwarded by position to mOnClickListener, and only when one has been
			// set.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnClickListener != null) {
						mOnClickListener.onClick(position);
					}
				}
			});


		}


		return convertView;
	}


	private void updateGroupInfo(ViewHolder holder, GroupInfoBean groupInfoBean) {
		holder.tvContent.setText(groupInfoBean.getTitle());
		holder.tvTime.setText(groupInfoBean.getCreatedAt());
		holder.tvName.setText(groupInfoBean.getUsername());
		holder.tvName.setVisibility(View.VISIBLE);
	}


	private View getPlayIcon(int position){
		if(mPlayIconMap.containsKey(position)){
			return mPlayIconMap.get(position);
		}

		return null;
	}

	public void stopAllPlayAnim(){
		if(mPlayIconMap.size()<1){
			return;
		}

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
			// Same row tapped again while a player exists: stop it if it is playing, clear every
			// icon animation and release it, so the second tap acts as a stop. Example: a first
			// tap on row 2 starts it, a second stops it, and a third finds mPlayer null and starts
			// it again.
			if (mPlayer != null) {
				if (mPlayer.isPlaying()) {
					stopPlay();
				}
				stopAllPlayAnim();
				releasePlay();
			}else{
				stopAllPlayAnim();
				startPlay(finalVoice);
				startPlayAnim(getPlayIcon(position));
			}
		} else {
			// A different row was tapped: the old clip is stopped and released first so only one
			// player exists, then the new clip starts.
			if (mPlayer != null) {
				stopPlay();
				releasePlay();
			}

			stopAllPlayAnim();
			startPlay(finalVoice);
			startPlayAnim(getPlayIcon(position));
		}

		// Recorded even when the tap stopped playback, which is why a later tap on the same row
		// reaches the null-player restart branch.
		mCurrentPlayIndex = position;

	}

	public void stopPlay() {
		// stop() is called only while playing; releasePlay alone handles the other player states.
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.stop();
		}
	}

	public void releasePlay() {
		if(null != mPlayer){
			mPlayer.release();
			// Nulling the field is what the null checks in togglePlay and stopPlay rely on.
			mPlayer = null;
		}
	}

	public void startPlay(final Attachment voice) {
		// A missing voice or blank URL shows a toast and returns before any player is created.
		if (voice == null || TextUtils.isEmpty(voice.getUrl())) {
			MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
			return;
		}

		if(mPlayer==null){
			mPlayer = new MediaPlayer();
		}

		// Playback starts only after asynchronous preparation finishes; then the voice is marked
		// playing and the list is redrawn.
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPlayer.start();
				voice.setPlaying(true);
				notifyDataSetChanged();
			}
		});
		// On completion the player is released, the index reset to -1 and all icon animations
		// stopped, returning the adapter to its idle state.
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
				// Returning false tells MediaPlayer the error was not handled, so it then invokes
				// the completion listener, which does the same cleanup.
				return false;
			}
		});

		try {
			mPlayer.setDataSource(voice.getUrl());
			// prepareAsync returns at once; onPrepared starts the actual playback later.
			mPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();
			// A failed data source releases the player and shows the same toast as a missing URL.
			releasePlay();
			MyToastUtils.showToast(mContext.getResources().getString(R.string.unable_to_play_voice));
		}
	}

	private void updateStyle(View convertView,int position) {
		if(position == 0){
			convertView.setBackgroundResource(R.drawable.list_header_round_bg);
		}else{
			convertView.setBackgroundResource(R.drawable.base_bg_round);
		}
	}


}
