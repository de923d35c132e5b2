/*
 * The same bridge as ObservableCache, but for Observable subscribers. Each subscription joins a
 * shared emitter list and registers a callback for the key, and for the s_ prefixed key when
 * useBackupKey is set. Every result or error reaches all listed emitters.
 */
package app.util2;

import storage.CacheStore;

import java.util.ArrayList;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class SingleCache<T> implements ObservableOnSubscribe<T> {

  public ArrayList<ObservableEmitter<T>> emitters;
  public CacheStore store;
  public String key;
  public Class valueType;
  public boolean useBackupKey;

  public SingleCache(CacheStore store, Class valueType, String key) {
    this(store, valueType, key, false);
  }

  public SingleCache(CacheStore store, Class valueType, String key, boolean useBackupKey) {
    this.store = store;
    this.key = key;
    this.valueType = valueType;
    this.useBackupKey = useBackupKey;
    this.emitters = new ArrayList<>();
  }

  @Override
  public void subscribe(final ObservableEmitter<T> emitter) throws Exception {
    emitters.add(emitter);
    CacheStore.Callback<T> listener = new CacheStore.Callback<T>() {
      @Override
      public void onError(Exception exception) {
        // A copy: onError disposes the emitter, which takes it out of the list.
        for (ObservableEmitter<T> currentEmitter : new ArrayList<>(emitters)) {
          currentEmitter.onError(exception);
        }
      }

      @Override
      public void onSuccess(T previous) {
        // A copy: a subscriber may dispose during onNext, which takes it out of the list.
        for (ObservableEmitter<T> currentEmitter : new ArrayList<>(emitters)) {
          currentEmitter.onNext(previous);
        }
      }
    };
    store.subscribe(valueType, listener, key);
    if (useBackupKey) {
      store.subscribe(valueType, listener, "s_" + key);
    }
    // Any cancellation, including the disposal after onError, goes through removeEntry.
    emitter.setCancellable(() -> {
      removeEntry(emitter);
    });
  }

  /**
   * Unlike ObservableCache, this unsubscribes the store keys on every cancellation, even while
   * other emitters remain, and removes the emitter last.
   */
  private void removeEntry(ObservableEmitter<T> emitter) throws Exception {
    emitter.onComplete();
    store.unsubscribe(key);
    if (useBackupKey) {
      store.unsubscribe("s_" + key);
    }
    emitters.remove(emitter);
  }
}
