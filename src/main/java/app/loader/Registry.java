package app.loader;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.File;
import java.util.List;

/**
 * What one decode job knows about the request: the source keys, the resource classes it may
 * decode to, its size, options and transformations, and the caches and loaders to use.
 *
 * @param <Transcode> the class the request finally hands out
 */
public interface Registry<Transcode> {

    List<Key> getCacheKeys();

    List<Class<?>> getResourceClasses();

    Class<?> getTargetClass();

    Transformation<?> getTransformation(Class<?> resourceClass);

    ArrayPool getPool();

    Key getSignature();

    int getWidth();

    int getHeight();

    Options getOptions();

    DiskCache getDiskCache();

    List<ModelLoader<File, ?>> getModelLoaders(File file);

    boolean isDataClassSupported(Class<?> dataClass);

    Priority getPriority();
}
