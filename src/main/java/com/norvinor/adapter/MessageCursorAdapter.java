/*
 * Shows the messages of a chat. getView picks the incoming or outgoing layout for a row and
 * collects that layout's subviews into a new ItemHolder stored as the view tag. It then calls the
 * superclass, which moves the cursor and calls bindView. bindView starts the sender avatar load,
 * hides every content block and shows only the block that fits the message kind. It then sets
 * either the sender name (incoming) or the send state (outgoing). Remote images come through the
 * activity's media loader and land in the MessageAvatarLoader, MessageMediaLoader and
 * GifLoadCallback targets.
 */
package com.norvinor.adapter;

import android.content.Context;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.ResourceCursorAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvinor.R;
import com.norvinor.activities.MainActivity;
import com.norvinor.helpers.EmoticonManager;
import com.norvinor.social.Friend;
import com.norvinor.social.MessageCursor;
import com.norvinor.ui.GifView;
import com.norvinor.widget.ProgressImageView;
import com.norvinor.util.CommonUtils;

public class MessageCursorAdapter extends ResourceCursorAdapter {
	final MainActivity activity;
	private final LayoutInflater inflater;

	public MessageCursorAdapter(MainActivity activity, Cursor c, int layout) {
		// The fourth argument false turns off auto-requery, so content changes do not requery the
		// cursor on their own.
		super(activity, layout, c, false);
		this.activity = activity;
		this.inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Incoming rows are type 0 and outgoing rows type 1, so the list hands back a convert view
	 * of the row's own layout.
	 */
	@Override
	public int getItemViewType(int position) {
		return ((MessageCursor) getItem(position)).isFromOther(activity) ? 0 : 1;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getItem moves the shared cursor to this position before isFromOther reads it.
		MessageCursor cur = (MessageCursor) getItem(position);

		View node;
		if (cur.isFromOther(activity)) {
			if (convertView != null) {
				node = convertView;
			} else {
				node = inflater.inflate(R.layout.item_message_other, parent,
						false);
			}
		} else {
			if (convertView != null) {
				node = convertView;
			} else {
				node = inflater.inflate(R.layout.item_message_self, parent,
						false);
			}
		}

		// A new holder is built on every call, recycled views included. bindView reads this holder
		// back from the tag.
		ItemHolder holder = new ItemHolder(this);
		holder.icon = (ImageView) node.findViewById(R.id.event_icon);
		holder.timeHeading = (TextView) node.findViewById(R.id.msg_title);
		holder.textBody = (TextView) node.findViewById(R.id.text1);

		holder.progressImage = (ProgressImageView) node.findViewById(R.id.msg_image);
		holder.actionRow = node.findViewById(R.id.voice_row);

		holder.time = (TextView) node.findViewById(R.id.msg_duration);

		holder.locationRow = node.findViewById(R.id.location_row);

		holder.locationText = (TextView) node.findViewById(R.id.location_text);

		holder.recommendCard = node.findViewById(R.id.rel_msg);
		holder.recommendName = (TextView) node.findViewById(R.id.btn_phn);
		holder.recommendAvatar = (ImageView) node.findViewById(R.id.arrow);

		holder.gifImage = (GifView) node.findViewById(R.id.gif_image);

		holder.divider = node.findViewById(R.id.divider);

		holder.filePanel = node.findViewById(R.id.relFile);
		holder.fileName = (TextView) node.findViewById(R.id.note);
		holder.fileSize = (TextView) node.findViewById(R.id.extra);

		// Incoming layouts give a subtitle, outgoing ones give send-state views. bindView touches
		// each set only for the same direction, so the fields it reads are never null.
		if (cur.isFromOther(activity)) {
			holder.subtitle = (TextView) node.findViewById(R.id.receiver_name);
		} else {
			holder.sendingProgress = node.findViewById(R.id.rel_encrypted);
			holder.sendFailedText = node.findViewById(R.id.rel_send_fail);
			holder.status = (TextView) node.findViewById(R.id.msg_status);
		}
		node.setTag(holder);

		// With node as the convert view, the superclass reuses it and calls bindView on the moved
		// cursor.
		return super.getView(position, node, parent);
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		MessageCursor cur = (MessageCursor) cursor;
		ItemHolder holder = (ItemHolder) view.getTag();

		ImageView icon = holder.icon;
		// Tapping the avatar opens the sender's profile or contact view through
		// MessageClickListener, keyed by the from value.
		icon.setOnClickListener(new MessageClickListener(this, cur.getFrom()));
		String avatar = cur.getAvatarUrl(activity);
		// The default is set before the load starts, so a recycled row does not show another
		// sender's avatar meanwhile.
		icon.setImageResource(R.drawable.default_contact);
		activity.getMediaLoader().loadImage(
				avatar,
				1,
				new MessageAvatarLoader(this, icon,
						icon));

		// Every content block is hidden first so a recycled view drops the block shown for its
		// previous message. The chain below then shows at most one block.
		holder.timeHeading.setVisibility(View.GONE);

		holder.textBody.setVisibility(View.GONE);
		holder.divider.setVisibility(View.GONE);
		holder.progressImage.setVisibility(View.GONE);
		holder.actionRow.setVisibility(View.GONE);
		holder.locationRow.setVisibility(View.GONE);
		holder.recommendCard.setVisibility(View.GONE);
		holder.gifImage.setVisibility(View.GONE);
		holder.filePanel.setVisibility(View.GONE);

		long interval = cur.getTimeAt(cur.getPosition());
		// The heading shows only for an interval over 3 minutes (180000 ms). For example, 200000
		// shows it and 120000 does not.
		if (interval > 3L * 60L * 1000L) {
			holder.timeHeading.setVisibility(View.VISIBLE);
			holder.timeHeading.setText(cur.getTimeText());
		}

		// Text is tested first, so a message with a non-empty text body shows as text whatever
		// other kind it also reports.
		if (!TextUtils.isEmpty(cur.getTextBody())) {
			holder.textBody.setVisibility(View.VISIBLE);
			holder.textBody
					.setText(
							EmoticonManager.getInstance(activity)
									.replaceEmoticons(cur.getTextBody()));
		} else if (cur.isImage()) {
			int status = cur.getDownloadStatus();
			// Any status other than 1 returns at once. The avatar and heading stay hidden, and the
			// sender-name and send-state steps below are skipped.
			if (status != 1) {
				icon.setVisibility(View.GONE);
				holder.timeHeading.setVisibility(View.GONE);
				return;
			}

			String url = cur.getUrl();
			// Only the loader's cache is read here and no load is started; a cache miss shows the
			// default thumbnail.
			Drawable drawable = activity.getMediaLoader().getCachedImage(url);
			if (drawable == null) {
				holder.progressImage
						.setImageResource(R.drawable.default_thumb_normal);
			} else {
				holder.progressImage.setImageDrawable(drawable);
			}
			holder.progressImage.setVisibility(View.VISIBLE);
			holder.divider.setVisibility(View.VISIBLE);
		} else if (cur.isVoice()) {
			int status = cur.getDownloadStatus();
			if (status != 1) {
				icon.setVisibility(View.GONE);
				holder.timeHeading.setVisibility(View.GONE);
				return;
			}

			holder.actionRow.setVisibility(View.VISIBLE);
			// The duration is divided by 1000 and followed by a double-quote mark; for example,
			// 12000 shows 12".
			holder.time.setText((cur.getVoiceDuration() / 1000) + "\"");
		} else if (!TextUtils.isEmpty(cur.getRecommendBody())) {
			holder.recommendCard.setVisibility(View.VISIBLE);

			Friend friend = Friend
					.getFriend(cur.getRecommendBody(), null);
			// When no friend matches the body, the card is shown without its name or avatar being
			// set.
			if (friend != null) {

				String status = friend.getProfile().getNickname();
				// The nickname wins when it is non-empty; otherwise the friend's name is used.
				String name = TextUtils.isEmpty(status) ? friend.getName() : status;

				holder.recommendName.setText(name);
				String avatarUrl = friend.getProfile().getAvatar();
				holder.recommendAvatar.setImageResource(R.drawable.default_contact);
				if (!TextUtils.isEmpty(avatarUrl)) {
					activity.getMediaLoader()
							.loadImage(
									avatarUrl,
									1,
									new MessageMediaLoader(this,
											holder.recommendAvatar, holder));
				}
			}
		} else if (cur.isLocation()) {
			holder.locationRow.setVisibility(View.VISIBLE);
			holder.locationText.setText(cur.getCachedText());
		} else if (cur.isAnimation()) {
			if (cur.isAnimationIndex()) {
				String animation = cur.getBody();
				// The body is a drawable resource name looked up at run time. getIdentifier
				// returns 0 when no resource matches, so the default animation image shows instead
				// of the GIF.
				int drawableId = activity.getResources()
						.getIdentifier(animation, "drawable",
								activity.getPackageName());
				if (drawableId <= 0) {
					holder.progressImage.setVisibility(View.VISIBLE);
					holder.progressImage
							.setImageResource(R.drawable.default_animation);
				} else {
					holder.gifImage.setVisibility(View.VISIBLE);
					holder.gifImage.setMovieResource(drawableId);
				}
			} else {
				String url = cur.getUrl();
				activity.getMediaLoader().loadGif(url,
						new GifLoadCallback(this, holder.gifImage, holder));
			}
		} else if (cur.isFile()) {
			holder.filePanel.setVisibility(View.VISIBLE);
			String body = cur.getFileBody();
			// The file body is split at its first comma into size and name. For example,
			// "2048,a,b.txt" gives size 2048 and name "a,b.txt". A body with no comma makes
			// substring(0, -1) throw, and a non-numeric size makes parseLong throw.
			int pos = body.indexOf(',');
			long fsize = Long.parseLong(body.substring(0, pos));
			String fname = body.substring(pos + 1);
			holder.fileName.setText(fname);

			holder.fileSize.setText(CommonUtils.formatFileSize(fsize));
		}

		if (cur.isFromOther(activity)) {
			// The sender name shows only when the conversation identifier passes isAlphanumeric32
			// and the configuration turns on names on screen.
			boolean isGroup = CommonUtils.isAlphanumeric32(cur.getIdentifier()) && activity.getConfigurations().isNameOnScreen();
			if (isGroup) {
				holder.subtitle.setVisibility(View.VISIBLE);
				holder.subtitle.setText(cur.getSenderName());
			} else {
				holder.subtitle.setVisibility(View.GONE);
			}
		} else {
			// Both send-state views are reset before the current state is chosen, for the same
			// recycling reason as above.
			holder.sendFailedText.setVisibility(View.GONE);
			holder.sendingProgress.setVisibility(View.GONE);

			if (cur.isSendFailed()) {
				if (cur.isImage()) {
					String id = cur.getMessageId();
					// For a failed image send, the value stored under the message id is shown as a
					// percent. The progress bar is updated only when that value is an Integer.
					Object n = MessageCursor.idMap.get(id);
					if (n != null) {
						holder.status.setText(n + "%");

						if (n instanceof Integer) {
							holder.progressImage
									.setProgress((Integer) n);
						}
					}
				} else {
					holder.sendFailedText.setVisibility(View.VISIBLE);
				}
			} else if (cur.isSending()) {
				holder.sendingProgress.setVisibility(View.VISIBLE);
			}
		}
	}
}
