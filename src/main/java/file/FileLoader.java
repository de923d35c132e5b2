/*
 * Glide decoder that returns the same File wrapped in a FileFetcher without reading it; width,
 * height and options are ignored.
 */
package file;

import androidx.annotation.NonNull;

import java.io.File;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.Resource;

public class FileLoader implements ResourceDecoder<File, File> {

    @Override
    public Resource<File> decode(@NonNull File model, int width, int height, @NonNull Options options) {
        return new FileFetcher(model);
    }

    @Override
    public boolean handles(@NonNull File model, @NonNull Options options) {
        // Accepts every File.
        return true;
    }
}
