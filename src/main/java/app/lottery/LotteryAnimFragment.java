/*
 * Runs a timed sequence on the fragment's views. An image falls in from above, a countdown runs
 * from 3 to 0 while the image shrinks, and then a fading burst plays. Control passes from the fall
 * animator's end callback to startTimer, and from the timer's last tick to the burst animator. The
 * animators and the timer subscription are kept in fields so that destroy can stop whichever stage
 * is running. onViewCreated starts the sequence and onDestroyView ends it.
 */
package app.lottery;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.AppResources;

import app.util.DensityUtil;
import app.util.ViewUtils;

import java.util.concurrent.TimeUnit;

import app.ui2.EventListener;

import io.reactivex.Observable;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

/**
 * Drops an image in, counts down from 3, then plays a short burst and calls onAnimDismiss when the
 * burst ends; destroy stops it without that call.
 */
public final class LotteryAnimFragment extends EventListener {
    /**
     * Kept in a field so that the fall-end handler can dispose any earlier countdown before
     * starting a new one, and so that destroy can stop the ticks.
     */
    private Disposable timerDispose;//倒计时
    private ObjectAnimator fallAnim;
    /**
     * Both sets stay null until their stage has started, which is why destroy checks each one for
     * null.
     */
    private AnimatorSet scaleAnimSet, boomAnimSet;

    /**
     * The single callback reports that the burst has finished.
     */
    public interface AnimListener {
        void onAnimDismiss();
    }

    /**
     * May stay null if setAnimListener is never called, so each notification checks it first.
     */
    private AnimListener listener;

    @Override
    public int getLayoutId() {
        return AppResources.layout.fragment_lottery_anim;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        startAnim();
    }

    public final void destroy() {
        // Disposing the timer first stops a pending tick from building and starting the burst
        // after the other animators have been cancelled.
        ViewUtils.disposeIfActive(timerDispose);
        // Listeners come off before each cancel: a cancel also runs the end callback, which would
        // start a new countdown or report the dismissal (twice, with the cancel callback).
        if (fallAnim != null) {
            fallAnim.removeAllListeners();
        }
        if (fallAnim != null) {
            fallAnim.cancel();
        }
        // The scale set never gets listeners, so cancelling it cannot call back into the sequence.
        if (scaleAnimSet != null) {
            scaleAnimSet.cancel();
        }
        if (boomAnimSet != null) {
            boomAnimSet.removeAllListeners();
        }
        if (boomAnimSet != null) {
            boomAnimSet.cancel();
        }
    }

    public final void setAnimListener(AnimListener listener) {
        this.listener = listener;
    }

    /**
     * Sets up the first stage: the fall image is shown with the falling drawable and slid into
     * place, and its end callback hands over to the countdown.
     */
    private void startAnim() {
        View view = getView();
        ((ImageView) (view == null ? null : view.findViewById(AppResources.id.lottery_fall_image))).setVisibility(View.VISIBLE);
        View view1 = getView();
        ((ImageView) (view1 == null ? null : view1.findViewById(AppResources.id.lottery_fall_image))).setImageResource(AppResources.drawable.lottery_falling);
        View view2 = getView();
        // The image starts one screen height above its resting position and moves to 0. On a 1920
        // px tall screen, for example, translationY runs from -1920 to 0 over 400 ms, slowing as
        // it lands.
        fallAnim = ObjectAnimator.ofFloat(view2 == null ? null : view2.findViewById(AppResources.id.lottery_fall_image), "translationY", -DensityUtil.getScreenHeight(getContext()), 0);
        fallAnim.setInterpolator(new DecelerateInterpolator());
        fallAnim.setDuration(400);
        fallAnim.start();
        // The listener is added after start(). This loses nothing the code relies on, because
        // onAnimationStart is empty and the end callback arrives later.
        fallAnim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                View rootView = getView();
                ((ImageView) (rootView == null ? null : rootView.findViewById(AppResources.id.lottery_fall_image))).setImageResource(AppResources.drawable.lottery_landed);
                View rootView1 = getView();
                ((TextView) (rootView1 == null ? null : rootView1.findViewById(AppResources.id.lottery_countdown_text))).setVisibility(View.VISIBLE);
                View rootView2 = getView();
                ((TextView) (rootView2 == null ? null : rootView2.findViewById(AppResources.id.lottery_countdown_text))).setText("3");
                // Clears any earlier subscription so that only one interval drives the countdown
                // text.
                ViewUtils.disposeIfActive(timerDispose);
                View rootView3 = getView();
                // The landed image shrinks from full size to 80% on both axes over 2000 ms, in
                // step with the countdown.
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(rootView3 == null ? null : rootView3.findViewById(AppResources.id.lottery_fall_image), "scaleX", 1f, 0.8f);
                View rootView4 = getView();
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(rootView4 == null ? null : rootView4.findViewById(AppResources.id.lottery_fall_image), "scaleY", 1f, 0.8f);
                scaleAnimSet = new AnimatorSet();
                scaleAnimSet.playTogether(animatorX, animatorY);
                scaleAnimSet.setDuration(2000);
                scaleAnimSet.setInterpolator(new LinearInterpolator());
                scaleAnimSet.start();
                startTimer();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }


    private void startTimer() {
        // interval first emits 0 after one second, then 1, 2 and so on, on a background scheduler.
        // observeOn moves each tick to the main thread so that it can touch views.
        timerDispose = Observable.interval(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(it -> {
                    View view = getView();
                    ((TextView) (view == null ? null : view.findViewById(AppResources.id.lottery_countdown_text))).setText(String.valueOf(2 - it));
                    // The third tick, about three seconds in, ends the countdown. Disposing here
                    // stops later ticks from writing negative numbers.
                    if (it == 2) {
                        ViewUtils.disposeIfActive(timerDispose);
                        View view1 = getView();
                        ObjectAnimator infoAnimX = ObjectAnimator.ofFloat(view1 == null ? null : view1.findViewById(AppResources.id.lottery_boom_image), "scaleX", 0.9f, 1.0f);
                        View view2 = getView();
                        ObjectAnimator infoAnimY = ObjectAnimator.ofFloat(view2 == null ? null : view2.findViewById(AppResources.id.lottery_boom_image), "scaleY", 0.9f, 1.0f);
                        View view3 = getView();
                        // Over 300 ms the burst grows from 90% to full size while its alpha falls
                        // from 1.0 to 0.3.
                        ObjectAnimator infoFadeOut = ObjectAnimator.ofFloat(view3 == null ? null : view3.findViewById(AppResources.id.lottery_boom_image), "alpha", 1.0f, 0.3f);
                        boomAnimSet = new AnimatorSet();
                        boomAnimSet.playTogether(infoAnimX, infoAnimY, infoFadeOut);
                        boomAnimSet.setDuration(300);
                        boomAnimSet.setInterpolator(new LinearInterpolator());
                        boomAnimSet.start();
                        View view4 = getView();
                        ((ImageView) (view4 == null ? null : view4.findViewById(AppResources.id.lottery_boom_image))).setVisibility(View.VISIBLE);
                        View view5 = getView();
                        ((TextView) (view5 == null ? null : view5.findViewById(AppResources.id.lottery_countdown_text))).setVisibility(View.INVISIBLE);
                        View view6 = getView();
                        ((ImageView) (view6 == null ? null : view6.findViewById(AppResources.id.lottery_fall_image))).setVisibility(View.INVISIBLE);
                        // Stops the shrink if it is still running. Because it lasts 2000 ms
                        // against a three-second countdown, it has normally finished already, and
                        // the cancel then does nothing.
                        if (scaleAnimSet != null) {
                            scaleAnimSet.cancel();
                        }


                        boomAnimSet.addListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // Once the burst has played, it is removed from layout before the
                                // listener is told the sequence is over.
                                View rootView = getView();
                                ((ImageView) (rootView == null ? null : rootView.findViewById(AppResources.id.lottery_boom_image))).setVisibility(View.GONE);
                                if (listener != null) {
                                    listener.onAnimDismiss();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                // Cancel hides the burst and notifies just as a normal end does;
                                // destroy takes this listener off before it stops the set early.
                                View rootView = getView();
                                ((ImageView) (rootView == null ? null : rootView.findViewById(AppResources.id.lottery_boom_image))).setVisibility(View.GONE);
                                if (listener != null) {
                                    listener.onAnimDismiss();
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {

                            }
                        });
                    }
                });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stopping everything here keeps timer ticks and animator callbacks from reaching views
        // after the view hierarchy has been torn down.
        destroy();
    }

}
