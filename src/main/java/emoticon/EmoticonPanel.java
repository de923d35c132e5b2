/*
 * Builds the emoticon grid in code when the view is created and copies the room's group list into
 * the fragment's own emoticons list. The adapter draws from that list, and a tap looks up the same
 * list by position. The room is looked up again through the activity's PageStateViewModel each
 * time it is needed. targetUser is read only when a tap is handled, so setTargetUser can be called
 * before or after the view exists.
 */
package emoticon;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.classroom.model.LocalizedItem;
import app.image.ScreenUtils;
import app.room.RoomController;
import app.ui2.PageStateViewModel;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import model2.Attachment;

/**
 * The quick-reply emoticon panel: a grid of the room's emoticons. A tap sends the emoticon
 * ("[key]") to the chat, as a whisper to the target user when one was set.
 */
public class EmoticonPanel extends Fragment {

    /**
     * The user the emoticons go to; null sends them to everyone.
     */
    @Nullable
    private Attachment targetUser;

    /**
     * Shared by the adapter and the click listener, so grid positions index it directly; it is
     * refilled only in onCreateView, so later changes to the room's list show only after the view
     * is rebuilt.
     */
    private final List<LocalizedItem> emoticons = new ArrayList<>();

    public void setTargetUser(@Nullable Attachment targetUser) {
        this.targetUser = targetUser;
    }

    /**
     * The room of the room screen the panel sits in.
     */
    @Nullable
    private RoomController getRoom() {
        // The provider is scoped to the activity, so this reaches the same PageStateViewModel as
        // the activity's other fragments; getLiveRoom may give null, which both callers check.
        return new ViewModelProvider(requireActivity()).get(PageStateViewModel.class).getLiveRoom();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Context context = inflater.getContext();
        GridView gridView = new GridView(context);
        int padding = ScreenUtils.dpToPx(context, 10);
        gridView.setPadding(padding, padding, padding, padding);
        // AUTO_FIT fits as many 40dp columns as the width allows, and STRETCH_SPACING_UNIFORM puts
        // the leftover width into the gaps.
        gridView.setColumnWidth(ScreenUtils.dpToPx(context, 40));
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setStretchMode(GridView.STRETCH_SPACING_UNIFORM);
        gridView.setVerticalSpacing(padding);
        RoomController room = getRoom();
        // The list lives as long as the fragment instance, so it is cleared first; otherwise a
        // rebuilt view would show each emoticon twice.
        emoticons.clear();
        // Without a room or a group list the grid stays empty.
        if (room != null && room.getGroupList() != null) {
            emoticons.addAll(room.getGroupList());
        }
        gridView.setAdapter(new EmoticonAdapter());
        // position is a valid index because the adapter counts the same list.
        gridView.setOnItemClickListener((parent, view, position, id) -> sendEmoticon(emoticons.get(position)));
        return gridView;
    }

    private void sendEmoticon(LocalizedItem emoticon) {
        RoomController room = getRoom();
        // The room can be gone by the time the tap arrives; in that case nothing is sent.
        if (room == null) {
            return;
        }
        // For example, key "smile" is sent as "[smile]", to targetUser as it stands at tap time.
        room.getChatVM().showDialog(targetUser, "[" + emoticon.getKey() + "]");
    }

    private class EmoticonAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return emoticons.size();
        }

        @Override
        public LocalizedItem getItem(int position) {
            return emoticons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled ImageView is reused, so its size, scale type and description are set
            // again on every bind.
            ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
            int size = ScreenUtils.dpToPx(parent.getContext(), 40);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setContentDescription(getItem(position).getLabel());
            // Binding Glide to the view replaces any load still pending for a recycled view, so it
            // does not show the previous item's thumbnail.
            Glide.with(imageView).load(getItem(position).getThumbnail()).into(imageView);
            return imageView;
        }
    }
}
