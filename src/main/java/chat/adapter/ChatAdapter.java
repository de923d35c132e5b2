/*
 * Shows chat messages in a RecyclerView using three row kinds chosen from each message's content
 * type: text rows, emoji rows that use the gift layout, and image rows. Every row starts with the
 * sender's masked name, coloured by role. Text rows then append the content, with bracketed emoji
 * tokens replaced by images whose URLs come from the presenter's emoji map. Data arrives through
 * setMessages, setPresenter must run before text rows bind, and setMode picks the styling; release
 * drops the context and preview and empties the list.
 */
package chat.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.text.CenteredImageSpan;
import app.text.PaddedLineHeightSpan;
import app.text.TextSpanLoader;
import app.util2.AppUtils;

import app.model.ChatMessage;

import chatres.ResourceIds;

import com.bumptech.glide.load.engine.GlideException;

import app.room.LiveConstants;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import live.contract.MessageListView;

import preview.ImagePreview;

import app.image.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.RequestOptions;

public class ChatAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // View types
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_EMOJI = 1;
    private static final int TYPE_IMAGE = 2;
    private List<ChatMessage> messages = new ArrayList();
    private Context context;
    private int maxImageSize;
    private ImagePreview emojiProvider;
    /**
     * Must be set with setPresenter before any text row binds, because buildEmojiText reads its
     * emoji map with no null check.
     */
    private MessageListView presenter;
    /**
     * Layout mode: the value 2 selects the portrait backgrounds and text colour, and any other
     * value selects the default ones.
     */
    private int mode;

    public ChatAdapter(Context context, ImagePreview emojiProvider) {
        this.context = context;
        // Emoji icons are drawn at 32 times the screen density, truncated to an int; a density of
        // 2.75 gives 88 px.
        this.maxImageSize = (int) (ScreenUtils.getDensity(context) * 32.0f);
        this.emojiProvider = emojiProvider;
    }

    // Replaces "[name]" tokens with their emoji images
    private SpannableStringBuilder buildEmojiText(String content, TextView textView) {
        Matcher matcher = Pattern.compile("\\[[a-zA-Z0-9\\u4e00-\\u9fa5]+]").matcher(content);
        SpannableStringBuilder ssb = new SpannableStringBuilder(content);
        while (matcher.find()) {
            String group = matcher.group();
            // The brackets are stripped for the lookup, so "[smile]" looks up "smile". A token
            // with no URL, or with an empty one, stays as plain text.
            String url = this.presenter.getEmojiMap().get(group.substring(1, group.length() - 1));
            if (!TextUtils.isEmpty(url)) {
                // The drawable is sized from the text view's text size, and the image span covers
                // the whole token, brackets included.
                Drawable drawable = new TextSpanLoader(textView, textView.getTextSize()).loadImage(url);
                ssb.setSpan(new CenteredImageSpan(drawable, 1), matcher.start(), matcher.end(), 34);
                ssb.removeSpan(group);
            }
        }
        return ssb;
    }

    private void onAvatarClick(ChatMessage msg, View view) {
        // Opens the preview for the message URL; the clicked view is not used.
        this.emojiProvider.show(msg.getUrl());
    }

    /**
     * No row should be created or bound after release, because both paths read context, which is
     * now null; the emptied list is not reported to the RecyclerView.
     */
    public void release() {
        if (this.emojiProvider != null) {
            this.emojiProvider = null;
        }
        if (this.context != null) {
            this.context = null;
        }
        this.messages.clear();
    }

    public void setPresenter(MessageListView messageListView) {
        this.presenter = messageListView;
    }

    @Override
    public int getItemCount() {
        return this.messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Both emoji content types share type 1 and Image maps to 2; every other content type
        // falls back to the text type 0.
        switch (this.messages.get(position).getContentType()) {
            case Emoji:
            case EmojiWithName:
                return 1;
            case Image:
                return 2;
            default:
                return 0;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 inflates the gift layout, type 2 the image layout, and 0 or any other value the
        // text layout.
        if (viewType != 0) {
            if (viewType == 1) {
                return new GiftHolder(LayoutInflater.from(this.context).inflate(ResourceIds.layout.item_gift_layout, parent, false));
            } else if (viewType != 2) {
                return new TextHolder(LayoutInflater.from(this.context).inflate(ResourceIds.layout.item_text, parent, false));
            } else {
                return new ImageHolder(LayoutInflater.from(this.context).inflate(ResourceIds.layout.item_image, parent, false));
            }
        } else {
            return new TextHolder(LayoutInflater.from(this.context).inflate(ResourceIds.layout.item_text, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {
        final ChatMessage msg = this.messages.get(position);
        // Teachers get their own name colour; every other role, Assistant included, uses the
        // regular name colour.
        int color = msg.getSender().getType() == LiveConstants.UserRole.Teacher ? ContextCompat.getColor(this.context, ResourceIds.color.chat_teacher_name) : ContextCompat.getColor(this.context, ResourceIds.color.chat_user_name);
        // The name passes through AppUtils.maskPhone and ends with a full-width colon, and the
        // colour span covers both the name and the colon.
        String nickName = AppUtils.maskPhone(msg.getSender().getName()) + "：";
        SpannableString nickNameSpan = new SpannableString(nickName);
        nickNameSpan.setSpan(new ForegroundColorSpan(color), 0, nickName.length(), 17);
        if (viewHolder instanceof TextHolder) {
            TextHolder textHolder = (TextHolder) viewHolder;
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append((CharSequence) nickNameSpan).append((CharSequence) buildEmojiText(msg.getContent(), TextHolder.getContentView(textHolder)));
            // The line-height span runs from 0 to length minus one, so it leaves out the final
            // character. The builder always holds at least the colon, so the end is never
            // negative.
            builder.setSpan(new PaddedLineHeightSpan(TextHolder.getContentView(textHolder).getPaint().getFontMetricsInt(), 6), 0, builder.length() - 1, 34);
            TextHolder.getContentView(textHolder).setText(builder);
            // Links are added only for Teacher and Assistant messages, and other senders have
            // auto-linking turned off. The text is rebuilt on every bind, so links from a recycled
            // row do not carry over.
            if (msg.getSender().getType() == LiveConstants.UserRole.Teacher || msg.getSender().getType() == LiveConstants.UserRole.Assistant) {
                Linkify.addLinks(TextHolder.getContentView(textHolder), 3);
            } else {
                TextHolder.getContentView(textHolder).setAutoLinkMask(0);
            }
            // Portrait mode returns early so that the default background and colour below do not
            // override it.
            if (this.mode == 2) {
                TextHolder.getContentView(textHolder).setBackgroundResource(ResourceIds.drawable.border_rectangle_portrait);
                TextHolder.getContentView(textHolder).setTextColor(ContextCompat.getColor(this.context, ResourceIds.color.chat_text_portrait));
                return;
            }
            TextHolder.getContentView(textHolder).setBackgroundResource(ResourceIds.drawable.border_rectangle);
            TextHolder.getContentView(textHolder).setTextColor(ContextCompat.getColor(this.context, ResourceIds.color.chat_text));
        } else if (viewHolder instanceof ImageHolder) {
            final ImageHolder imageHolder = (ImageHolder) viewHolder;
            // Clearing the listener first stops a recycled row from opening the previous message
            // while the new image loads; a new listener is set after the request starts.
            imageHolder.photoView.setOnClickListener((View.OnClickListener) null);
            imageHolder.nameView.setText(nickNameSpan);
            // Images are center-cropped into a 200 by 150 dp box, converted to pixels for this
            // screen.
            int width = ScreenUtils.dpToPx(this.context, 200.0f);
            int height = ScreenUtils.dpToPx(this.context, 150.0f);
            Glide.with(this.context).load(msg.getUrl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    imageHolder.contentView.setVisibility(0);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    imageHolder.contentView.setVisibility(8);
                    return false;
                }
            }).apply(new RequestOptions().centerCrop().override(width, height)).into(imageHolder.photoView);
            imageHolder.photoView.setOnClickListener(view -> onAvatarClick(msg, view));
            if (this.mode == 2) {
                ImageHolder.getBubbleLayout(imageHolder).setBackgroundResource(ResourceIds.drawable.border_rectangle_portrait);
            } else {
                ImageHolder.getBubbleLayout(imageHolder).setBackgroundResource(ResourceIds.drawable.border_rectangle);
            }
        } else if (viewHolder instanceof GiftHolder) {
            GiftHolder giftHolder = (GiftHolder) viewHolder;
            giftHolder.nameView.setText(nickNameSpan);
            // Emoji images show the default avatar until they load and are center-cropped into a
            // square of maxImageSize.
            Glide.with(this.context).load(msg.getUrl()).apply(new RequestOptions().centerCrop().placeholder(ResourceIds.drawable.default_avatar_people).override(this.maxImageSize, this.maxImageSize)).into(giftHolder.iconView);
            if (this.mode == 2) {
                giftHolder.giftLayout.setBackgroundResource(ResourceIds.drawable.border_rectangle_portrait);
            } else {
                giftHolder.giftLayout.setBackgroundResource(ResourceIds.drawable.border_rectangle);
            }
        }
    }

    public void setMessages(List<ChatMessage> messages) {
        // Copies the entries into the adapter's own list, so later changes to the passed list do
        // not show here; the RecyclerView is not notified by this method.
        this.messages.clear();
        this.messages.addAll(messages);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public static class GiftHolder extends RecyclerView.ViewHolder {
        public ImageView iconView;
        public TextView nameView;
        public LinearLayout giftLayout;

        public GiftHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(ResourceIds.id.txtName);
            this.iconView = (ImageView) itemView.findViewById(ResourceIds.id.iconView);
            this.giftLayout = (LinearLayout) itemView.findViewById(ResourceIds.id.giftLayout);
        }
    }

    public static class TextHolder extends RecyclerView.ViewHolder {
        private TextView contentView;

        public static TextView getContentView(TextHolder textHolder) {
            return textHolder.contentView;
        }

        public TextHolder(View itemView) {
            super(itemView);
            this.contentView = (TextView) itemView.findViewById(ResourceIds.id.txtChat);
        }
    }

    public static class ImageHolder extends RecyclerView.ViewHolder {
        private LinearLayout bubbleLayout;
        public TextView contentView;
        public ImageView photoView;
        public TextView nameView;

        public static LinearLayout getBubbleLayout(ImageHolder imageHolder) {
            return imageHolder.bubbleLayout;
        }

        public ImageHolder(View itemView) {
            super(itemView);
            this.nameView = (TextView) itemView.findViewById(ResourceIds.id.txtImageName);
            this.photoView = (ImageView) itemView.findViewById(ResourceIds.id.imageview);
            this.contentView = (TextView) itemView.findViewById(ResourceIds.id.contentView);
            this.bubbleLayout = (LinearLayout) itemView.findViewById(ResourceIds.id.txtChatLayout);
        }
    }
}
