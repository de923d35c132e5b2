/*
 * Finds a resource already in the disk cache by trying each pair of source cache key and resource
 * class. For each pair it builds a DataCacheKey and asks the disk cache for a file. On a hit it
 * tries that file's model loaders in order until one builds load data whose data class the helper
 * supports, then starts that fetcher with this object as its callback. The source, class and
 * loader indexes persist between startNext calls, so each call resumes where the previous one
 * stopped. Fetcher results go to the callback tagged RESOURCE_DISK_CACHE, and cancel stops the
 * fetcher most recently built.
 */
package app.loader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.DataFetcher;

import java.io.File;
import java.util.List;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.model.ModelLoader;

/**
 * Looks up a cached file for each source key and resource class, then starts the first
 * model loader that can load it.
 */
public class ResourceCacheGenerator implements FetchCallbackSource,
  DataFetcher.DataCallback<Object> {

  private final Registry<?> helper;

  private final FetchCallbackSource.AudioConfig callback;

  private int sourceIndex;
  private int modelLoaderIndex;
  /**
   * Starts at -1 so the first increment in the loop selects resource class 0 of source key 0.
   */
  private int keyIndex = -1;

  private DataCacheKey dataCacheKey;
  private Key currentKey;

  private List<ModelLoader<File, ?>> modelLoaders;

  /**
   * Volatile because cancel reads it; cancel copies it into a local first so the null check and
   * the call use the same value.
   */
  private volatile ModelLoader.LoadData<?> loadData;
  private File cacheFile;

  public ResourceCacheGenerator(Registry<?> helper, FetchCallbackSource.AudioConfig callback) {
    this.helper = helper;
    this.callback = callback;
  }

  @Override
  public boolean startNext() {
    List<Key> sourceCacheKeys = helper.getCacheKeys();
    boolean started = false;
    if (sourceCacheKeys.isEmpty()) {
      return false;
    }
    List<Class<?>> resourceClasses = helper.getResourceClasses();
    // With no resource classes, the search ends at once, whatever the target class.
    if (resourceClasses.isEmpty()) {
      return false;
    }

    // Walk every (source key, resource class) pair until a cached file with model loaders is found.
    while (modelLoaders == null || !hasNextModelLoader()) {
      // With 2 resource classes and 3 source keys, keyIndex runs 0,1, then wraps to 0 as
      // sourceIndex moves to 1; once sourceIndex reaches 3 the search returns false.
      keyIndex++;
      if (keyIndex >= resourceClasses.size()) {
        sourceIndex++;
        if (sourceIndex >= sourceCacheKeys.size()) {
          return false;
        }
        keyIndex = 0;
      }

      Key sourceId = sourceCacheKeys.get(sourceIndex);
      Class<?> resourceClass = resourceClasses.get(keyIndex);
      Transformation<?> transformation = helper.getTransformation(resourceClass);
      dataCacheKey =
        new DataCacheKey(
          helper.getPool(),
          sourceId,
          helper.getSignature(),
          helper.getWidth(),
          helper.getHeight(),
          transformation,
          resourceClass,
          helper.getOptions());
      // On a miss modelLoaders keeps its old, exhausted list, so the loop condition stays true and
      // the next pair is tried.
      cacheFile = helper.getDiskCache().get(dataCacheKey);
      if (cacheFile != null) {
        currentKey = sourceId;
        modelLoaders = helper.getModelLoaders(cacheFile);
        modelLoaderIndex = 0;
      }
    }

    // Cleared so that loadData reflects only loaders tried in this call.
    loadData = null;
    while (!started && hasNextModelLoader()) {
      ModelLoader<File, ?> modelLoader = modelLoaders.get(modelLoaderIndex++);
      loadData =
        modelLoader.buildLoadData(cacheFile, helper.getWidth(), helper.getHeight(), helper.getOptions());
      if (loadData != null && helper.isDataClassSupported(loadData.fetcher.getDataClass())) {
        started = true;
        loadData.fetcher.loadData(helper.getPriority(), this);
      }
    }
    // False when every loader for the found file was rejected; the next call then moves on to the
    // next pair.
    return started;
  }

  private boolean hasNextModelLoader() {
    return modelLoaderIndex < modelLoaders.size();
  }

  @Override
  public void cancel() {
    ModelLoader.LoadData<?> local = loadData;
    if (local != null) {
      local.fetcher.cancel();
    }
  }

  @Override
  public void onLoadFailed(@NonNull Exception e) {
    // Failure reports the cache key, while success below reports the source key and passes the
    // cache key separately.
    callback.onFetchFailed(dataCacheKey, e, loadData.fetcher, DataSource.RESOURCE_DISK_CACHE);
  }

  @Override
  public void onDataReady(Object data) {
    callback.onFetchReady(currentKey, data, loadData.fetcher, DataSource.RESOURCE_DISK_CACHE,
      dataCacheKey);
  }
}
