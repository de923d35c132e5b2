/*
 * Shows a short-lived, size-limited feed of chat messages in a RecyclerView. Subclasses supply the
 * holders, the background, the line break, the size limit and the display time. subscribe()
 * connects three streams from the room, all on the main thread and all sharing one lazily built
 * list: new messages are stamped with their local arrival time and appended, revocations remove
 * the matching entry, and a one-second timer removes entries older than setDisplayTime(). Each
 * change redraws the whole list. Binding starts every item with the colored name from
 * getReceiver() and a colon. Text items then show text with bracketed expression codes drawn as
 * images, or a reward line; image items load their picture through Glide.
 */
package app.chat;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.Lazy;
import kotlin.LazyKt;

import app.room.RoomController;
import app.room.LiveConstants;

import app.classroom.model.LocalizedItem;

import app.image.ScreenUtils;
import app.image.ThemeColors;

import app.res2.AppResources;

import app.util.ViewUtils;
import app.util.BoundedList;

import image.ImageUrls;

import model2.Record;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.disposables.Disposable;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import kotlin.text.StringsKt;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * 聊天信息列表
 */
public abstract class ChatMessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemViewType returns these values, and onCreateViewHolder builds a text holder for
     * MESSAGE_TYPE_TEXT and an image holder for any other value.
     */
    private final int MESSAGE_TYPE_IMAGE = 1;
    private final int MESSAGE_TYPE_TEXT = 0;
    @NotNull
    private final HashMap<String, String> expressions;
    @NotNull
    private final Context context;
    @NotNull
    private final RoomController liveRoom;
    @NotNull
    private final Lazy<BoundedList<Record>> messageModels;
    @Nullable
    private Disposable disposableOfMessageList;
    @Nullable
    private Disposable disposableOfInterval;
    @Nullable
    private Disposable disposableOfReceiveMessage;
    @Nullable
    private Disposable disposableOfMsgRevoke;
    
    public ChatMessageAdapter(@NotNull
    Context context, @NotNull
    RoomController liveRoom) {
        super();
        this.context = context;
        this.liveRoom = liveRoom;
        // created on first use, sized by maxChatCount()
        messageModels = LazyKt.lazy(() -> new BoundedList<>(maxChatCount()));
        expressions = new HashMap<>();
        for (LocalizedItem expression : liveRoom.getGroupList()) {
            expressions.put("[" + expression.name + "]", expression.getThumbnail());
            expressions.put("[" + expression.key + "]", expression.getThumbnail());
            expressions.put("[" + expression.name + "]", expression.getThumbnail());
        }
    }
    
    @NotNull
    public final Context getContext() {
        return context;
    }
    
    @NotNull
    public final RoomController getLiveRoom() {
        return liveRoom;
    }
    
    @NotNull
    public abstract ChatMessageAdapter.TextViewHolder createTextViewHolder(@NotNull
    ViewGroup parent);
    
    @NotNull
    public abstract ChatMessageAdapter.ImageViewHolder createImageViewHolder(@NotNull
    ViewGroup parent);
    
    /**
     * Called on every bind; the drawable goes on the TextView for text items and on the whole item
     * view for image items.
     */
    @NotNull
    public abstract Drawable setItemBackground();
    
    public abstract boolean isLineBreakAfterName();
    
    public void setItemViewClickListener(@NotNull
    View itemView) {
    }
    
    /**
     * Read once, when the message list is first created; later changes to its return value have no
     * effect.
     */
    public abstract int maxChatCount();
    
    /**
     * Compared against a message's age in milliseconds by the one-second timer in subscribe().
     */
    public abstract int setDisplayTime();
    
    /**
     * Builds the body of a Reward message: a cash amount when giftName is empty, otherwise the
     * gift name followed by the gift image.
     */
    private final SpannableStringBuilder getRewardText(Record message, TextView textView) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String giftPrefix = context.getResources().getString(AppResources.StringIds.floating_chat_reward_gift_prefix);
        String cashPrefix = context.getResources().getString(AppResources.StringIds.floating_chat_reward_cash_prefix);
        String cashSuffix = context.getResources().getString(AppResources.StringIds.floating_chat_reward_cash_suffix);
        if (TextUtils.isEmpty(message.getData().giftName)) {
            // cash reward: bold currency sign and amount
            builder.append(cashPrefix);
            builder.append(" ");
            builder.append("\uffe5");
            builder.append(message.getData().amount);
            builder.append(" ");
            builder.append(cashSuffix);
            // With a 3-character cashPrefix and an amount of "12.5", the bold range is 4 to 9,
            // covering the currency sign at index 4 and the amount at 5 to 8, but not the prefix
            // or the separating space.
            builder.setSpan(new StyleSpan(1), cashPrefix.length() + 1, cashPrefix.length() + message.getData().amount.length() + 2, 34);
        } else {
            // gift reward: bold gift name, suffix text replaced by the gift image
            builder.append(giftPrefix);
            builder.append(message.getData().giftName);
            builder.setSpan(new StyleSpan(1), giftPrefix.length(), giftPrefix.length() + message.getData().giftName.length(), 34);
            builder.append(" ");
            builder.append(cashSuffix);
            Drawable drawable = new EmojiDrawableLoader(textView, textView.getTextSize()).load(message.getData().giftUrl);
            // With a 3-character giftPrefix, a 4-character giftName and an s-character cashSuffix,
            // the name sits at 3 to 7 and the space at 7, so the image span runs from 8 to 8+s and
            // covers exactly the suffix text.
            builder.setSpan(new WeakDrawableImageSpan(drawable, 1), giftPrefix.length() + message.getData().giftName.length() + 1,
                    giftPrefix.length() + message.getData().giftName.length() + cashSuffix.length() + 1, 34);
            builder.removeSpan(cashSuffix);
        }
        return builder;
    }
    
    private final SpannableStringBuilder replaceWithEmoji(String content, TextView textView) {
        // Matches a bracketed run of ASCII letters, digits or characters in the given Unicode
        // range. Spaces or punctuation inside the brackets stop the match.
        Matcher matcher = Pattern.compile("\\[[a-zA-Z0-9\u4e00-\u9fa5]+]").matcher(content);
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        while (matcher.find()) {
            String key = matcher.group();
            // Tokens with no entry in expressions stay as plain text.
            if (expressions.containsKey(key)) {
                Drawable drawable = new EmojiDrawableLoader(textView, textView.getTextSize()).load(expressions.get(key));
                // The image span covers the whole token, brackets included, so the image is drawn
                // in place of the text.
                builder.setSpan(new WeakDrawableImageSpan(drawable, 1), matcher.start(), matcher.end(), 34);
                builder.removeSpan(key);
            }
        }
        return builder;
    }
    
    public final void subscribe() {
        // Disposes any earlier streams and empties the list, so repeated calls neither duplicate
        // listeners nor keep stale messages.
        unSubscribe();
        disposableOfReceiveMessage = liveRoom.getChatVM().observeUsers()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(messageModel -> {
                    // The message's own timestamp is overwritten, so its display time counts from
                    // local arrival.
                    messageModel.getCreatedAt().setTime(System.currentTimeMillis());
                    getMessageModels().add(messageModel);
                    notifyDataSetChanged();
                });
        disposableOfMsgRevoke = liveRoom.getChatVM().loadRoomSettings()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(revoke -> {
                    // drop the revoked message
                    Iterator<Record> iterator = getMessageModels().iterator();
                    while (iterator.hasNext()) {
                        Record messageModel = iterator.next();
                        if (Objects.equals(revoke.id, messageModel.getDescription())) {
                            iterator.remove();
                            notifyDataSetChanged();
                            break;
                        }
                    }
                });
        // every second, drop messages shown for at least setDisplayTime()
        disposableOfInterval = Observable.interval(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(it -> getMessageModels().size() > 0)
                .subscribe(it -> {
                    Iterator<Record> iterator = getMessageModels().iterator();
                    boolean removed = false;
                    while (iterator.hasNext()) {
                        Record messageModel = iterator.next();
                        // With setDisplayTime() of 5000, a message that arrived at t is removed on
                        // the first tick at or after t+5000 ms, so it stays on screen for five to
                        // six seconds.
                        if (System.currentTimeMillis() - messageModel.getCreatedAt().getTime() >= setDisplayTime()) {
                            iterator.remove();
                            removed = true;
                        }
                    }
                    // Redraws only when at least one message expired, not on every tick.
                    if (removed) {
                        notifyDataSetChanged();
                    }
                });
    }
    
    public final void unSubscribe() {
        ViewUtils.disposeIfActive(disposableOfReceiveMessage);
        ViewUtils.disposeIfActive(disposableOfMessageList);
        ViewUtils.disposeIfActive(disposableOfInterval);
        ViewUtils.disposeIfActive(disposableOfMsgRevoke);
        // Clearing here means unsubscribing also empties the visible list; the caller still has to
        // notify the adapter.
        getMessageModels().clear();
        disposableOfMessageList = null;
    }
    
    private final BoundedList<Record> getMessageModels() {
        return messageModels.getValue();
    }
    
    @java.lang.Override()
    public int getItemCount() {
        return getMessageModels().size();
    }
    
    @java.lang.Override()
    public int getItemViewType(int position) {
        return getMessageModels().get(position).getKind() == LiveConstants.ContentType.Image ? MESSAGE_TYPE_IMAGE : MESSAGE_TYPE_TEXT;
    }
    
    @java.lang.Override()
    public void onBindViewHolder(@NotNull
    RecyclerView.ViewHolder holder, int position) {
        Record messageModel = getMessageModels().get(position);
        Drawable drawable = setItemBackground();
        SpannableStringBuilder builder = new SpannableStringBuilder();
        // The name and colon come first so that the color span below can cover exactly
        // name.length()+1 characters from index 0.
        builder.append(messageModel.getReceiver().getName()).append(":");
        if (isLineBreakAfterName()) {
            builder.append("\n");
        }
        setItemViewClickListener(holder.itemView);
        if (holder instanceof TextViewHolder) {
            // Reward messages ignore getContent() and are built from their data fields.
            if (messageModel.getKind() == LiveConstants.ContentType.Reward) {
                builder.append(getRewardText(messageModel, ((TextViewHolder) holder).getTextView()));
            } else {
                builder.append(replaceWithEmoji(messageModel.getContent(), ((TextViewHolder) holder).getTextView()));
            }
            builder.setSpan(new ForegroundColorSpan(ThemeColors.getColor(context, AppResources.ColorIds.floating_chat_name)), 0, messageModel.getReceiver().getName().length() + 1, 18);
            TextViewHolder textViewHolder = (TextViewHolder) holder;
            textViewHolder.getTextView().setText(builder);
            textViewHolder.getTextView().setBackground(drawable);
        } else {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            builder.setSpan(new ForegroundColorSpan(ThemeColors.getColor(context, AppResources.ColorIds.floating_chat_name)), 0, messageModel.getReceiver().getName().length() + 1, 18);
            imageViewHolder.getTextView().setText(builder);
            // A LocalImageMessage holds a file path in getSubject(); every other image message
            // holds a URL there.
            if (messageModel instanceof LocalImageMessage) {
                // local file: read the bounds only, then fit them into the preview size
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // With inJustDecodeBounds set, only the width and height are read into options and
                // no pixels are decoded.
                BitmapFactory.decodeFile(messageModel.getSubject(), options);
                int[] size = {options.outWidth, options.outHeight};
                // The array is handed over and then read back for the override, with 100 dp and 50
                // dp passed in the same max-then-min order that ImageSizeTarget uses.
                ImageSizeUtils.computeFitSize(size, ScreenUtils.dpToPx(context, 100.0F), ScreenUtils.dpToPx(context, 50.0F));
                Glide.with(context).load(messageModel.getSubject()).apply(new RequestOptions().override(size[0], size[1]).transform(new RoundedCorners(ScreenUtils.dpToPx(context, 10.0F)))).into(imageViewHolder.getImageView());
            } else {
                String url = messageModel.getSubject();
                // The check is case-sensitive, so a URL ending in ".GIF" takes the bitmap branch.
                if (StringsKt.endsWith(url, ".gif", false)) {
                    Glide.with(context).asGif().apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE)).load(messageModel.getSubject()).into(imageViewHolder.getImageView());
                } else {
                    // Static images are requested through ImageUrls.resize at 300 by 300 and drawn
                    // with 10 dp rounded corners; GIFs skip both.
                    Glide.with(context).asBitmap().apply(new RequestOptions().transform(new RoundedCorners(ScreenUtils.dpToPx(context, 10.0F))))
                            .load(ImageUrls.resize(messageModel.getSubject(), "m_mfit", 300, 300)).into(imageViewHolder.getImageView());
                }
            }
            imageViewHolder.itemView.setBackground(drawable);
            setItemViewClickListener(holder.itemView);
        }
    }
    
    /**
     * 根据viewType 创建对应的 ViewHolder
     */
    @java.lang.Override()
    @NotNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NotNull
    ViewGroup parent, int viewType) {
        return viewType == MESSAGE_TYPE_TEXT ? createTextViewHolder(parent) : createImageViewHolder(parent);
    }
    
    /**
     * Subclasses return the TextView that shows the name prefix and the ImageView that receives
     * the picture.
     */
    public static abstract class ImageViewHolder extends RecyclerView.ViewHolder {
        
        public ImageViewHolder(@NotNull
        View itemView) {
            super(itemView);
        }
        
        @NotNull
        public abstract TextView getTextView();
        
        public abstract void setTextView(@NotNull
        TextView p0);
        
        @NotNull
        public abstract ImageView getImageView();
        
        public abstract void setImageView(@NotNull
        ImageView p0);
    }
    
    /**
     * Subclasses return the single TextView that receives the name, the body and the background.
     */
    public static abstract class TextViewHolder extends RecyclerView.ViewHolder {
        
        public TextViewHolder(@NotNull
        View itemView) {
            super(itemView);
        }
        
        @NotNull
        public abstract TextView getTextView();
        
        public abstract void setTextView(@NotNull
        TextView p0);
    }
}
