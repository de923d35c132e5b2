package file;

import androidx.annotation.NonNull;

import java.io.File;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import app.loader.t_2;

/**
 * Handles every File model; size and options are not passed on to the fetcher.
 */
public class FileLoader implements ResourceDecoder<File, File> {

    @Override
    public t_2<File> b(@NonNull File model, int width, int height, @NonNull Options options) {
        return new FileFetcher(model);
    }

    @Override
    public boolean a(@NonNull File model, @NonNull Options options) {
        // Every file is accepted, so this loader never declines a model.
        return true;
    }
}
