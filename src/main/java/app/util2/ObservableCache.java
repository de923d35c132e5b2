/*
 * Bridges CacheStore callbacks to Flowable subscribers. Each subscription adds its emitter to a
 * shared list and registers a callback for the key, plus the s_ prefixed key when useBackupKey is
 * set. Any result or error then fans out to every listed emitter. Cancelling completes and removes
 * that emitter, and the store keys are unsubscribed only once the last emitter has left.
 */
package app.util2;

import storage.CacheStore;

import java.util.ArrayList;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.FlowableEmitter;

public class ObservableCache<T> implements FlowableOnSubscribe<T> {

  public ArrayList<FlowableEmitter<T>> emitters;
  public CacheStore store;
  public String key;
  public Class valueType;
  public boolean useBackupKey;

  public ObservableCache(CacheStore store, Class valueType, String key) {
    this(store, valueType, key, false);
  }

  public ObservableCache(CacheStore store, Class valueType, String key, boolean useBackupKey) {
    this.store = store;
    this.key = key;
    this.valueType = valueType;
    this.useBackupKey = useBackupKey;
    this.emitters = new ArrayList<>();
  }

  @Override
  public void subscribe(final FlowableEmitter<T> emitter) throws Exception {
    emitters.add(emitter);
    CacheStore.Callback<T> listener = new CacheStore.Callback<T>() {
      @Override
      public void onError(Exception exception) {
        // Iterates a copy because an error ends that subscription, whose cancellable removes the
        // emitter from the list mid-loop.
        for (FlowableEmitter<T> currentEmitter : new ArrayList<>(emitters)) {
          currentEmitter.onError(exception);
        }
      }

      @Override
      public void onSuccess(T previous) {
        // Copied for the same reason: cancelling inside onNext reaches removeEntry and shrinks the
        // list.
        for (FlowableEmitter<T> currentEmitter : new ArrayList<>(emitters)) {
          currentEmitter.onNext(previous);
        }
      }
    };
    store.subscribe(valueType, listener, key);
    if (useBackupKey) {
      store.subscribe(valueType, listener, "s_" + key);
    }
    emitter.setCancellable(() -> {
      removeEntry(emitter);
    });
  }

  /**
   * Runs on disposal: calls emitter.a(), forgets the emitter, then drops both key subscriptions
   * once no emitter remains.
   */
  private void removeEntry(FlowableEmitter<T> emitter) throws Exception {
    emitter.onComplete();
    emitters.remove(emitter);
    if (emitters.isEmpty()) {
      store.unsubscribe(key);
      if (useBackupKey) {
        store.unsubscribe("s_" + key);
      }
    }
  }
}
