package fenlatec;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.res2.AppResources;
import app.util.DeviceUtil;

import com.tencent.mmkv.MMKV;

import valrovia.ValroViaViewModel;

import java.text.DateFormat;
import java.util.Date;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Metadata;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(d1 = "\0N\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0006\n\u0002\u0010\u0011\n\u0002\u0010\b\n\u0002\b\u0003\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0007\n\0\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\b\u0005\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0010\u0010\u0011\u001a\u00020\f2\u0006\u0010\u0012\u001a\u00020\u0013H\u0002J\b\u0010\u0014\u001a\u00020\u0015H\u0002J&\u0010\u0016\u001a\u0004\u0018\u00010\u00172\u0006\u0010\u0018\u001a\u00020\u00192\b\u0010\u001a\u001a\u0004\u0018\u00010\u001b2\b\u0010\u001c\u001a\u0004\u0018\u00010\u001dH\u0016J\u001a\u0010\u001e\u001a\u00020\u00152\u0006\u0010\u001f\u001a\u00020\u00172\b\u0010\u001c\u001a\u0004\u0018\u00010\u001dH\u0016J\b\u0010 \u001a\u00020\u0015H\u0002J\b\u0010!\u001a\u00020\u0015H\u0002R#\u0010\u0003\u001a\n \u0005*\u0004\u0018\u00010\u00040\u00048BX\u0082\u0084\u0002\u00a2\u0006\f\n\u0004\b\b\u0010\t\u001a\u0004\b\u0006\u0010\u0007R\u0016\u0010\n\u001a\b\u0012\u0004\u0012\u00020\f0\u000bX\u0082\u0004\u00a2\u0006\u0004\n\u0002\u0010\rR\u0016\u0010\u000e\u001a\b\u0012\u0004\u0012\u00020\f0\u000bX\u0082\u0004\u00a2\u0006\u0004\n\u0002\u0010\rR\u000e\u0010\u000f\u001a\u00020\u0010X\u0082.\u00a2\u0006\u0002\n\0\u00a8\u0006\"", d2 = {"Lcom/baijiayun/liveuibase/valrovia/fragment/ValroViaResultFragment;", "Landroidx/fragment/app/Fragment;", "()V", "mmkv", "Lcom/tencent/mmkv/MMKV;", "kotlin.jvm.PlatformType", "getMmkv", "()Lcom/tencent/mmkv/MMKV;", "mmkv$delegate", "Lkotlin/Lazy;", "netQualityColor", "", "", "[Ljava/lang/Integer;", "netQualityText", "viewModel", "Lcom/baijiayun/liveuibase/valrovia/ValroViaViewModel;", "getNetQuality", "netSpeed", "", "initView", "", "onCreateView", "Landroid/view/View;", "inflater", "Landroid/view/LayoutInflater;", "container", "Landroid/view/ViewGroup;", "savedInstanceState", "Landroid/os/Bundle;", "onViewCreated", "view", "saveResult", "showConfirmDialog", "liveuibase_release"}, k = 1, mv = {1, 5, 1}, xi = 48)
public final class ValroViaResultFragment extends Fragment {
  public static final ValroViaViewModel accessViewModel(ValroViaResultFragment fragment) {
    return fragment.viewModel;
  }
  
  public static final void accessSaveResult(ValroViaResultFragment fragment) {
    fragment.saveResult();
  }
  
  @NotNull
  private final Integer[] netQualityText = new Integer[] { Integer.valueOf(AppResources.StringIds.e5), Integer.valueOf(AppResources.StringIds.b5), Integer.valueOf(AppResources.StringIds.d5), Integer.valueOf(AppResources.StringIds.c5), Integer.valueOf(AppResources.StringIds.f5) };
  
  @NotNull
  private final Integer[] netQualityColor = new Integer[] { Integer.valueOf(AppResources.ColorIds.n1), Integer.valueOf(AppResources.ColorIds.k1), Integer.valueOf(AppResources.ColorIds.m1), Integer.valueOf(AppResources.ColorIds.l1), Integer.valueOf(AppResources.ColorIds.l1) };
  
  @NotNull
  private final Lazy mmkvDelegate;
  
  private ValroViaViewModel viewModel;
  
  public ValroViaResultFragment() {
    super();
    this.mmkvDelegate = LazyKt.lazy(MmkvInitializer.INSTANCE);
  }
  
  private static final void onReTestClick(ValroViaResultFragment fragment, View it) {
    ValroViaViewModel valroViaViewModel = fragment.viewModel;
    if (valroViaViewModel == null)
      Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
    valroViaViewModel.setCameraResult(true);
    ValroViaViewModel valroViaViewModel1 = fragment.viewModel;
    if (valroViaViewModel1 == null)
      Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
    valroViaViewModel1.setTestStep(ValroViaViewModel.TestStep.Start);
  }
  
  private static final void onExitClick(ValroViaResultFragment fragment, View it) {
    fragment.saveResult();
    FragmentActivity fragmentActivity = fragment.getActivity();
    if (fragmentActivity != null)
      fragmentActivity.finish(); 
  }
  
  private final MMKV getMmkv() {
    return (MMKV)this.mmkvDelegate.getValue();
  }
  
  private final void initView() {
    View view = getView();
    ((ImageView)view.findViewById(AppResources.ViewIds.b4)).setEnabled(true);
    View view1 = getView();
    ((ImageView)view1.findViewById(AppResources.ViewIds.J3)).setEnabled(true);
    View view2 = getView();
    ((ImageView)view2.findViewById(AppResources.ViewIds.i4)).setEnabled(true);
    View view3 = getView();
    ((ImageView)view3.findViewById(AppResources.ViewIds.U3)).setEnabled(true);
    View view4 = getView();
    ((TextView)view4.findViewById(AppResources.ViewIds.f4)).setText(Intrinsics.stringPlus("Android ", Build.VERSION.RELEASE));
    View view5 = getView();
    ((TextView)view5.findViewById(AppResources.ViewIds.N3)).setText(Intrinsics.stringPlus("V ", DeviceUtil.getVersionName(getContext())));
    View view6 = getView();
    TextView textView = (TextView)view6.findViewById(AppResources.ViewIds.a4);
    ValroViaViewModel valroViaViewModel = this.viewModel;
    if (valroViaViewModel == null)
      Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
    textView.setText((CharSequence)valroViaViewModel.getNetIp().getValue());
    View view7 = getView();
    TextView textView1 = (TextView)view7.findViewById(AppResources.ViewIds.c4);
    ValroViaViewModel valroViaViewModel1 = this.viewModel;
    if (valroViaViewModel1 == null)
      Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
    textView1.setText(valroViaViewModel1.getNetType());
    View view8 = getView();
    TextView textView2 = (TextView)view8.findViewById(AppResources.ViewIds.s4);
    StringBuilder stringBuilder = new StringBuilder();
    ValroViaViewModel valroViaViewModel2 = this.viewModel;
    if (valroViaViewModel2 == null)
      Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
    textView2.setText(stringBuilder.append(valroViaViewModel2.getUploadSpeed().getValue()).append(" Mbps").toString());
    View view9 = getView();
    TextView textView3 = (TextView)view9.findViewById(AppResources.ViewIds.R3);
    StringBuilder stringBuilder1 = new StringBuilder();
    ValroViaViewModel valroViaViewModel3 = this.viewModel;
    if (valroViaViewModel3 == null)
      Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
    textView3.setText(stringBuilder1.append(valroViaViewModel3.getDownloadSpeed().getValue()).append(" Mbps").toString());
    View view10 = getView();
    TextView textView4 = (TextView)view10.findViewById(AppResources.ViewIds.r4);
    Integer[] arrayOfInteger1 = this.netQualityText;
    ValroViaViewModel valroViaViewModel4 = this.viewModel;
    if (valroViaViewModel4 == null)
      Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
    Object object = valroViaViewModel4.getUploadSpeed().getValue();
    Intrinsics.checkNotNull(object);
    Object object1 = object;
    Intrinsics.checkNotNullExpressionValue(object1, "viewModel.uploadSpeed.value!!");
    textView4.setText(getText(arrayOfInteger1[getNetQuality(((Number)object1).floatValue())].intValue()));
    Context context = textView4.getContext();
    Integer[] arrayOfInteger = this.netQualityColor;
    ValroViaViewModel valroViaViewModel5 = this.viewModel;
    if (valroViaViewModel5 == null)
      Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
    Object object2 = valroViaViewModel5.getUploadSpeed().getValue();
    Intrinsics.checkNotNull(object2);
    Object object3 = object2;
    Intrinsics.checkNotNullExpressionValue(object3, "viewModel.uploadSpeed.value!!");
    textView4.setTextColor(ContextCompat.getColor(context, arrayOfInteger[getNetQuality(((Number)object3).floatValue())].intValue()));
    Unit unit = Unit.INSTANCE;
    View view11 = getView();
    TextView textView5 = (TextView)view11.findViewById(AppResources.ViewIds.Q3);
    Integer[] arrayOfInteger2 = this.netQualityText;
    ValroViaViewModel valroViaViewModel6 = this.viewModel;
    if (valroViaViewModel6 == null)
      Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
    Object object4 = valroViaViewModel6.getDownloadSpeed().getValue();
    Intrinsics.checkNotNull(object4);
    Object object5 = object4;
    Intrinsics.checkNotNullExpressionValue(object5, "viewModel.downloadSpeed.value!!");
    textView5.setText(getText(arrayOfInteger2[getNetQuality(((Number)object5).floatValue())].intValue()));
    Context context1 = textView5.getContext();
    Integer[] arrayOfInteger3 = this.netQualityColor;
    ValroViaViewModel valroViaViewModel7 = this.viewModel;
    if (valroViaViewModel7 == null)
      Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
    Object object6 = valroViaViewModel7.getDownloadSpeed().getValue();
    Intrinsics.checkNotNull(object6);
    Object object7 = object6;
    Intrinsics.checkNotNullExpressionValue(object7, "viewModel.downloadSpeed.value!!");
    textView5.setTextColor(ContextCompat.getColor(context1, arrayOfInteger3[getNetQuality(((Number)object7).floatValue())].intValue()));
    View view12 = getView();
    ImageView imageView = (ImageView)view12.findViewById(AppResources.ViewIds.Y3);
    ValroViaViewModel valroViaViewModel8 = this.viewModel;
    if (valroViaViewModel8 == null)
      Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
    imageView.setEnabled(valroViaViewModel8.getMicResult());
    View view13 = getView();
    ImageView imageView1 = (ImageView)view13.findViewById(AppResources.ViewIds.I3);
    ValroViaViewModel valroViaViewModel9 = this.viewModel;
    if (valroViaViewModel9 == null)
      Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
    imageView1.setEnabled(valroViaViewModel9.isRepeatCheck());
    View view14 = getView();
    ImageView imageView2 = (ImageView)view14.findViewById(AppResources.ViewIds.h4);
    ValroViaViewModel valroViaViewModel10 = this.viewModel;
    if (valroViaViewModel10 == null)
      Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
    imageView2.setEnabled(valroViaViewModel10.getSpeakerResult());
    View view15 = getView();
    ImageView imageView3 = (ImageView)view15.findViewById(AppResources.ViewIds.T3);
    ValroViaViewModel valroViaViewModel11 = this.viewModel;
    if (valroViaViewModel11 == null)
      Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
    imageView3.setEnabled(valroViaViewModel11.getNetResult());
    View view16 = getView();
    TextView textView6 = (TextView)view16.findViewById(AppResources.ViewIds.L3);
    ValroViaViewModel valroViaViewModel12 = this.viewModel;
    if (valroViaViewModel12 == null)
      Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
    int i = valroViaViewModel12.isRepeatCheck() ? AppResources.StringIds.Y4 : AppResources.StringIds.j4;
    textView6.setText(getText(i));
    Context context2 = textView6.getContext();
    Intrinsics.checkNotNull(context2);
    Context context3 = context2;
    ValroViaViewModel valroViaViewModel13 = this.viewModel;
    if (valroViaViewModel13 == null)
      Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
    i = valroViaViewModel13.isRepeatCheck() ? AppResources.ColorIds.j1 : AppResources.ColorIds.p1;
    textView6.setTextColor(ContextCompat.getColor(context3, i));
    View view17 = getView();
    TextView textView7 = (TextView)view17.findViewById(AppResources.ViewIds.k4);
    ValroViaViewModel valroViaViewModel14 = this.viewModel;
    if (valroViaViewModel14 == null)
      Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
    i = valroViaViewModel14.isRepeatCheck() ? AppResources.StringIds.Y4 : AppResources.StringIds.o5;
    textView7.setText(getText(i));
    Context context4 = textView7.getContext();
    Intrinsics.checkNotNull(context4);
    Context context5 = context4;
    ValroViaViewModel valroViaViewModel15 = this.viewModel;
    if (valroViaViewModel15 == null)
      Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
    i = valroViaViewModel15.isRepeatCheck() ? AppResources.ColorIds.j1 : AppResources.ColorIds.p1;
    textView7.setTextColor(ContextCompat.getColor(context5, i));
    View view18 = getView();
    TextView textView8 = (TextView)view18.findViewById(AppResources.ViewIds.L3);
    ValroViaViewModel valroViaViewModel16 = this.viewModel;
    if (valroViaViewModel16 == null)
      Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
    textView8.setText(valroViaViewModel16.isRepeatCheck() ? getText(AppResources.StringIds.Y4) : getString(AppResources.StringIds.D4));
    Context context6 = textView8.getContext();
    Intrinsics.checkNotNull(context6);
    Context context7 = context6;
    ValroViaViewModel valroViaViewModel17 = this.viewModel;
    if (valroViaViewModel17 == null)
      Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
    i = valroViaViewModel17.isRepeatCheck() ? AppResources.ColorIds.j1 : AppResources.ColorIds.p1;
    textView8.setTextColor(ContextCompat.getColor(context7, i));
    ValroViaViewModel valroViaViewModel18 = this.viewModel;
    if (valroViaViewModel18 == null)
      Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
    // Success styling when every check passed, failure styling otherwise.
    showResult: {
      if (valroViaViewModel18.getMicResult()) {
        ValroViaViewModel valroViaViewModel19 = this.viewModel;
        if (valroViaViewModel19 == null)
          Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
        if (valroViaViewModel19.isRepeatCheck()) {
          ValroViaViewModel valroViaViewModel20 = this.viewModel;
          if (valroViaViewModel20 == null)
            Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
          if (valroViaViewModel20.getSpeakerResult()) {
            ValroViaViewModel valroViaViewModel21 = this.viewModel;
            if (valroViaViewModel21 == null)
              Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
            if (valroViaViewModel21.getNetResult()) {
              View view19 = getView();
              ((ImageView)view19.findViewById(AppResources.ViewIds.S3)).setImageResource(AppResources.DrawableIds.X4);
              View view20 = getView();
              TextView textView9 = (TextView)view20.findViewById(AppResources.ViewIds.l4);
              textView9.setText(getText(AppResources.StringIds.Z4));
              Context context8 = textView9.getContext();
              Intrinsics.checkNotNull(context8);
              Context context9 = context8;
              i = AppResources.ColorIds.j1;
              textView9.setTextColor(ContextCompat.getColor(context9, i));
              View view21 = getView();
              TextView textView10 = (TextView)view21.findViewById(AppResources.ViewIds.m4);
              textView10.setText(getText(AppResources.StringIds.a5));
              Context context10 = textView10.getContext();
              Intrinsics.checkNotNull(context10);
              Context context11 = context10;
              textView10.setTextColor(ContextCompat.getColor(context11, i));
              View view22 = getView();
              Button button = (Button)view22.findViewById(AppResources.ViewIds.g4);
              Context context12 = button.getContext();
              Intrinsics.checkNotNull(context12);
              button.setBackground(ContextCompat.getDrawable(context12, AppResources.DrawableIds.d6));
              Context context13 = button.getContext();
              Intrinsics.checkNotNull(context13);
              button.setTextColor(ContextCompat.getColor(context13, AppResources.ColorIds.e1));
              button.setOnClickListener(it -> onExitClick(this, it));
              View view23 = getView();
              Button button1 = (Button)view23.findViewById(AppResources.ViewIds.X3);
              Context context14 = button1.getContext();
              Intrinsics.checkNotNull(context14);
              button1.setBackground(ContextCompat.getDrawable(context14, AppResources.DrawableIds.c6));
              Context context15 = button1.getContext();
              Intrinsics.checkNotNull(context15);
              button1.setTextColor(ContextCompat.getColor(context15, AppResources.ColorIds.z0));
              button1.setOnClickListener(it -> onReTestClick(this, it));
              break showResult;
            } 
          } 
        } 
      } 
      View view24 = getView();
      ((ImageView)view24.findViewById(AppResources.ViewIds.S3)).setImageResource(AppResources.DrawableIds.W4);
      View view25 = getView();
      TextView textView11 = (TextView)view25.findViewById(AppResources.ViewIds.l4);
      textView11.setText(getText(AppResources.StringIds.W4));
      Context context16 = textView11.getContext();
      Intrinsics.checkNotNull(context16);
      Context context17 = context16;
      i = AppResources.ColorIds.p1;
      textView11.setTextColor(ContextCompat.getColor(context17, i));
      View view26 = getView();
      TextView textView12 = (TextView)view26.findViewById(AppResources.ViewIds.m4);
      textView12.setText(getText(AppResources.StringIds.X4));
      Context context18 = textView12.getContext();
      Intrinsics.checkNotNull(context18);
      Context context19 = context18;
      textView12.setTextColor(ContextCompat.getColor(context19, i));
      View view27 = getView();
      Button button = (Button)view27.findViewById(AppResources.ViewIds.g4);
      Context context20 = button.getContext();
      Intrinsics.checkNotNull(context20);
      button.setBackground(ContextCompat.getDrawable(context20, AppResources.DrawableIds.c6));
      Context context21 = button.getContext();
      Intrinsics.checkNotNull(context21);
      button.setTextColor(ContextCompat.getColor(context21, AppResources.ColorIds.z0));
      button.setOnClickListener(it -> onConfirmClick(this, it));
      View view28 = getView();
      Button button1 = (Button)view28.findViewById(AppResources.ViewIds.X3);
      Context context22 = button1.getContext();
      Intrinsics.checkNotNull(context22);
      button1.setBackground(ContextCompat.getDrawable(context22, AppResources.DrawableIds.d6));
      Context context23 = button1.getContext();
      Intrinsics.checkNotNull(context23);
      button1.setTextColor(ContextCompat.getColor(context23, AppResources.ColorIds.e1));
      button1.setOnClickListener(it -> onRetryClick(this, it));
    }
    View view29 = getView();
    ((TextView)view29.findViewById(AppResources.ViewIds.o4)).setText(DateFormat.getDateTimeInstance().format(new Date()));
  }
  
  @Override
  @Nullable
  public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    int i = AppResources.LayoutIds.N;
    return inflater.inflate(i, container, false);
  }
  
  private static final void onRetryClick(ValroViaResultFragment fragment, View it) {
    ValroViaViewModel valroViaViewModel = fragment.viewModel;
    if (valroViaViewModel == null)
      Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
    valroViaViewModel.setCameraResult(true);
    ValroViaViewModel valroViaViewModel1 = fragment.viewModel;
    if (valroViaViewModel1 == null)
      Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
    valroViaViewModel1.setTestStep(ValroViaViewModel.TestStep.Start);
  }
  
  private static final void onConfirmClick(ValroViaResultFragment fragment, View it) {
    fragment.showConfirmDialog();
  }
  
  private final void saveResult() {
    MMKV mMKV = getMmkv();
    ValroViaViewModel valroViaViewModel = this.viewModel;
    if (valroViaViewModel == null)
      Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
    mMKV.encode("camera_status", valroViaViewModel.getCameraResult());
    MMKV mMKV1 = getMmkv();
    ValroViaViewModel valroViaViewModel1 = this.viewModel;
    if (valroViaViewModel1 == null)
      Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
    mMKV1.encode("mic_status", valroViaViewModel1.getMicResult());
    MMKV mMKV2 = getMmkv();
    ValroViaViewModel valroViaViewModel2 = this.viewModel;
    if (valroViaViewModel2 == null)
      Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
    mMKV2.encode("speaker_status", valroViaViewModel2.getSpeakerResult());
    getMmkv().encode("os", Intrinsics.stringPlus("Android ", Build.VERSION.RELEASE));
    getMmkv().encode("client", Intrinsics.stringPlus("V ", DeviceUtil.getVersionName(getContext())));
    MMKV mMKV3 = getMmkv();
    ValroViaViewModel valroViaViewModel3 = this.viewModel;
    if (valroViaViewModel3 == null)
      Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
    mMKV3.encode("ip", valroViaViewModel3.getNetIp().getValue());
  }
  
  private final void showConfirmDialog() {
    ConfirmDialog confirmDialog = new ConfirmDialog();
    String str = getString(AppResources.StringIds.T4);
    Intrinsics.checkNotNullExpressionValue(str, "getString(R.string.bjy_base_device_testing_result_confirm_question)");
    confirmDialog.setQuestion(str);
    str = getString(AppResources.StringIds.U4);
    Intrinsics.checkNotNullExpressionValue(str, "getString(R.string.bjy_base_device_testing_result_confirm_tip)");
    confirmDialog.setTip(str);
    str = getString(AppResources.StringIds.V4);
    Intrinsics.checkNotNullExpressionValue(str, "getString(R.string.bjy_base_device_testing_result_end)");
    confirmDialog.setEndText(str);
    str = getString(AppResources.StringIds.i5);
    Intrinsics.checkNotNullExpressionValue(str, "getString(R.string.bjy_base_device_testing_result_retry)");
    confirmDialog.setRetryText(str);
    confirmDialog.setOnAnswerListener(new ConfirmDialog.OnAnswerListener() {
          @Override
          public void onCancel() {
            ValroViaViewModel valroViaViewModel = ValroViaResultFragment.accessViewModel(ValroViaResultFragment.this);
            if (valroViaViewModel == null)
              Intrinsics.throwUninitializedPropertyAccessException("viewModel"); 
            valroViaViewModel.setTestStep(ValroViaViewModel.TestStep.Start);
            confirmDialog.dismiss();
          }
          
          @Override
          public void onConfirm() {
            ValroViaResultFragment.accessSaveResult(ValroViaResultFragment.this);
            confirmDialog.dismiss();
            FragmentActivity fragmentActivity = ValroViaResultFragment.this.getActivity();
            if (fragmentActivity != null)
              fragmentActivity.finish(); 
          }
        });
    FragmentActivity fragmentActivity = getActivity();
    Intrinsics.checkNotNull(fragmentActivity);
    FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();
    Intrinsics.checkNotNullExpressionValue(fragmentManager, "activity!!.supportFragmentManager");
    confirmDialog.show(fragmentManager, "result");
  }
  
  @Override
  public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(view, "view");
    super.onViewCreated(view, savedInstanceState);
    ViewModel viewModel = (new ViewModelProvider(requireActivity())).get(ValroViaViewModel.class);
    Intrinsics.checkNotNullExpressionValue(viewModel, "ViewModelProvider(requireActivity()).get(ValroViaViewModel::class.java)");
    this.viewModel = (ValroViaViewModel)viewModel;
    initView();
  }
  
  // Maps a speed in Mbps to an index into netQualityText and netQualityColor.
  private final int getNetQuality(float netSpeed) {
    int i;
    if (((Number)Float.valueOf(netSpeed)).floatValue() < 0.41D) {
      i = 0;
    } else if (((Number)Float.valueOf(netSpeed)).floatValue() < 1.64D) {
      i = 1;
    } else if (((Number)Float.valueOf(netSpeed)).floatValue() < 8.39D) {
      i = 2;
    } else if (((Number)Float.valueOf(netSpeed)).floatValue() < 83.89D) {
      i = 3;
    } else {
      i = 4;
    } 
    return i;
  }
  
  public void release() {}
}
