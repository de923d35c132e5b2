package app.cancel;

import androidx.activity.OnBackPressedDispatcher;

import app.annotation.NonNull;
import app.video.VideoRenderer;

public interface BackPressOwner extends VideoRenderer {

    @NonNull
    OnBackPressedDispatcher getOnBackPressedDispatcher();
}
