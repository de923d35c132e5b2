package fenlatec;

import kotlin.Metadata;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import com.tencent.mmkv.MMKV;

@Metadata(d1 = "\0\b\n\0\n\u0002\u0018\u0002\n\0\u0010\0\u001a\n \u0002*\u0004\u0018\u00010\u00010\u0001H\n", d2 = {"<anonymous>", "Lcom/tencent/mmkv/MMKV;", "kotlin.jvm.PlatformType"}, k = 3, mv = {1, 5, 1}, xi = 48)
public final class MmkvInitializer extends Lambda<MMKV> implements Function0<MMKV> {
  public static final MmkvInitializer INSTANCE = new MmkvInitializer();
  
  public MmkvInitializer() {
    super(0);
  }
  
  @Override
  public final MMKV invoke() {
    return MMKV.mmkvWithID("device_testing");
  }
}
