/*
 * Full-screen dialog that plays a red packet round: a pop-in countdown, then a surface where
 * packets are tapped, then a result, finished, closed or rank panel. The presenter drives it
 * through showState, showCountdown and showRankList, and every button only forwards to the
 * presenter. showState keeps the last shown state in currentState, which lets the result and
 * finished panels be skipped once the rank list is up. onViewCreated must run first: it reads the
 * model, finds the views and starts the chain with STATE_IDLE.
 */
package app.rank;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.classroom.model.RankUser;
import app.classroom.model.SpeechSegment;
import app.image.ThemeColors;
import app.mvp.DialogFragmentBase;
import app.redpacket.RobRecord;
import app.res2.AppResources;
import app.util.LivePlayerLog;

import com.baijiayun.liveuibase.toolbox.redpacket.widget.TransparentSurfaceView;

public class RedPacketDialog extends DialogFragmentBase implements RedPacketContract.View2{

    private RedPacketContract.Presenter presenter;

    private TransparentSurfaceView surfaceView;
    private ListView rankListView;

    private RankListAdapter rankAdapter;
    /**
     * Last state passed to showState, except when the result or finished case returns early; it
     * starts as 0.
     */
    private int currentState;
    /**
     * Pop-in animator from STATE_IDLE, kept so its end listener can be removed before a new one is
     * added or on destroy.
     */
    private ValueAnimator animator;

    /**
     * Segment read back from the arguments in onViewCreated and handed to the surface when packets
     * start falling.
     */
    private SpeechSegment model;

    /**
     * Stores the model in the arguments bundle under the key that onViewCreated reads back, so it
     * survives fragment re-creation.
     */
    public static RedPacketDialog newInstance(final SpeechSegment model) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("redPacketModel", model);
        RedPacketDialog fragment = new RedPacketDialog();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void computeLayoutParams(WindowManager.LayoutParams lp) {
        // Fills the whole window, centred with no offset, and uses the red packet window animation
        // style.
        lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        lp.height = RelativeLayout.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER;
        lp.x = 0;
        lp.y = 0;
        lp.windowAnimations = AppResources.StyleIds.redPacketDialogAnimation;
    }

    @Override
    public void showRankList(RankUser[] rankUsers) {
        // Switching to STATE_START first stops the surface and reveals the rank layout, so the
        // list below is filled while visible.
        showState(RedPacketContract.STATE_START);
        // A null or empty array shows the empty view; the list is made INVISIBLE rather than GONE,
        // so it keeps its space in the layout.
        if (rankUsers == null || rankUsers.length == 0) {
            views.find(AppResources.ViewIds.rankEmptyView)
                    .setVisibility(View.VISIBLE);
            views.find(AppResources.ViewIds.rankListView)
                    .setVisibility(View.INVISIBLE);
        } else {
            views.find(AppResources.ViewIds.rankEmptyView)
                    .setVisibility(View.GONE);
            views.find(AppResources.ViewIds.rankListView)
                    .setVisibility(View.VISIBLE);
        }
        // The adapter is handed the array even when it is null or empty.
        rankAdapter.setItems(rankUsers);
    }

    @Override
    public void setRobEnable(boolean enabled) {
        // surfaceView is null before onViewCreated and after onDestroy, so calls made in those
        // windows do nothing.
        if(surfaceView == null){
            return;
        }
        surfaceView.setRobEnable(enabled);
    }

    /**
     * Shows the one panel whose view id is given and hides the other five; the mask view is not
     * touched. An id outside the six hides all of them.
     */
    private void updateViewVisibility(final int id) {
        views.find(AppResources.ViewIds.closedLayout).setVisibility(id == AppResources.ViewIds.closedLayout ? View.VISIBLE : View.GONE);
        views.find(AppResources.ViewIds.finishedLayout).setVisibility(id == AppResources.ViewIds.finishedLayout ? View.VISIBLE : View.GONE);
        views.find(AppResources.ViewIds.resultLayout).setVisibility(id == AppResources.ViewIds.resultLayout ? View.VISIBLE : View.GONE);
        views.find(AppResources.ViewIds.rankLayout).setVisibility(id == AppResources.ViewIds.rankLayout ? View.VISIBLE : View.GONE);
        views.find(AppResources.ViewIds.surfaceView).setVisibility(id == AppResources.ViewIds.surfaceView ? View.VISIBLE : View.GONE);
        views.find(AppResources.ViewIds.countdownLayout).setVisibility(id == AppResources.ViewIds.countdownLayout ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showState(int state) {
        switch (state) {
            case RedPacketContract.STATE_IDLE:{

                // Dropping the old animator's listeners keeps an earlier pop-in from calling
                // startRedPacket a second time.
                if(animator != null)
                    animator.removeAllListeners();

                // The countdown layout grows from half size and half opacity to full over 166 ms.
                PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 0.5f, 1.0f);

                PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0.5f, 1.0f);

                PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0.5f, 1.0f);

                animator = ObjectAnimator.ofPropertyValuesHolder(views.find(AppResources.ViewIds.countdownLayout).get(), alpha, scaleX, scaleY);
                animator.setDuration(166);
                animator.start();

                // The presenter's countdown starts only once the pop-in ends, and its one-second
                // ticks then feed showCountdown.
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        presenter.startRedPacket();
                    }
                });

                // The mask stays visible through every later state; its empty click listener keeps
                // taps from reaching what lies beneath.
                views.find(AppResources.ViewIds.maskView).setVisibility(View.VISIBLE);
                updateViewVisibility(AppResources.ViewIds.countdownLayout);

                break;
            }
            case RedPacketContract.STATE_WAITING:{
                // Packet taps on the surface go to onRobResult, which passes each RobRecord to
                // presenter.robRedPacket.
                updateViewVisibility(AppResources.ViewIds.surfaceView);
                surfaceView.setOnClickRedPacketListener(this::onRobResult);
                surfaceView.start(model);
                break;
            }
            case RedPacketContract.STATE_START:{
                // Any running rain is stopped before the rank list replaces it.
                surfaceView.stop();
                updateViewVisibility(AppResources.ViewIds.rankLayout);
                break;
            }
            case RedPacketContract.STATE_RUNNING:{
                // Only disables rain through the presenter; no panel changes here.
                presenter.setRainEnabled(false);
                break;
            }
            case RedPacketContract.STATE_RESULT:{

                // Once the rank list is up, a late result is ignored; the return also skips the
                // currentState update, so the state stays STATE_START.
                if (currentState == RedPacketContract.STATE_START) {
                    return;
                }

                surfaceView.stop();

                // Pops the result panel in from 40% to full size around its centre over 800 ms.
                ScaleAnimation animation = new ScaleAnimation(0.4f, 1.0f, 0.4f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(800);
                views.find(AppResources.ViewIds.resultLayout).get().setAnimation(animation);
                animation.startNow();

                updateViewVisibility(AppResources.ViewIds.resultLayout);

                break;
            }
            case RedPacketContract.STATE_FINISHED:{
                // Same guard as STATE_RESULT, so the rank list is not replaced by the finished
                // panel.
                if (currentState == RedPacketContract.STATE_START) {
                    return;
                }

                LivePlayerLog.logMessageWithTag("RedPacketPresenter", "显示我抢红包的数量 " + presenter.getRedPacketCount());

                surfaceView.stop();

                ScaleAnimation animation = new ScaleAnimation(0.4f, 1.0f, 0.4f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                animation.setDuration(800);
                views.find(AppResources.ViewIds.finishedLayout).get().setAnimation(animation);
                animation.startNow();

                updateViewVisibility(AppResources.ViewIds.finishedLayout);
                // Shows the total the presenter summed from each successful grab.
                views.find(AppResources.ViewIds.scoreTextView).setText(String.valueOf(presenter.getRedPacketCount()));
                break;
            }
            case RedPacketContract.STATE_CLOSED:{
                surfaceView.stop();
                updateViewVisibility(AppResources.ViewIds.closedLayout);
                // The again button shows only when isRobbable reports that a room is set and can
                // publish a red packet.
                views.find(AppResources.ViewIds.againButton).setVisibility(presenter.isRobbable() ? View.VISIBLE : View.GONE);
                break;
            }
        }
        currentState = state;
    }

    @Override
    public void showCountdown(long countdown) {
        // Called once per tick with 3, 2, 1 and finally 0 from the presenter's countdown.
        views.find(AppResources.ViewIds.countdownTextView).setText(String.valueOf(countdown));

        // At zero, the last tick, the container grows to twice its size while fading out over 166
        // ms.
        if (countdown == 0L) {
            PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.0f);

            PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 2.0f);

            PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 2.0f);

            ValueAnimator animator = ObjectAnimator.ofPropertyValuesHolder(views.find(AppResources.ViewIds.countdownContainer).get(), alpha, scaleX, scaleY);
            animator.setDuration(166);
            animator.start();

            views.find(AppResources.ViewIds.countdownContainer).show();
        }
    }

    @Override
    public void bindCallback(RedPacketContract.Presenter callback) {
        presenter = callback;
        setCallback(callback);
    }

    @Override
    public void onDestroy() {
        // Releasing the presenter first stops its timers and subscriptions before the surface is
        // torn down.
        if(presenter!= null)
            presenter.release();

        super.onDestroy();
        // Clearing the field turns later setRobEnable calls into no-ops.
        if(surfaceView != null){
            surfaceView.stop();
            surfaceView.release();
            surfaceView = null;
        }

        if(animator != null)
            animator.removeAllListeners();
    }

    @Override
    public void onStart(){
        setColor(android.graphics.Color.TRANSPARENT);
        super.onStart();
    }

    @Override
    public int getLayoutId() {
        return AppResources.LayoutIds.dialogRedPacket;
    }

    @Override
    public void onViewCreated(Bundle savedInstanceState, Bundle persistentState) {
        // The model is read before the views are wired, since STATE_WAITING later passes it to the
        // surface.
        hideIconNow();
        if(getArguments() != null) {
            model = (SpeechSegment) getArguments().getSerializable("redPacketModel");
        }

        surfaceView = (TransparentSurfaceView) views.find(AppResources.ViewIds.surfaceView)
        .get();

        rankListView = (ListView) views.find(AppResources.ViewIds.rankListView)
                .get();
        this.rankAdapter = new RankListAdapter(this.getContext());
        rankListView.setAdapter(rankAdapter);

        // 拦截遮罩层的点击
        views.find(AppResources.ViewIds.maskView).get().setOnClickListener(v -> {

        });

        views.find(AppResources.ViewIds.closeButton).get().setOnClickListener(this::onCloseClick);
        views.find(AppResources.ViewIds.finishedRankButton).setOnClickListener(this::onOpenClick);
        views.find(AppResources.ViewIds.resultRankButton).setOnClickListener(this::onRobClick);

        // The closed panel, again button and rank button get theme drawables built from the
        // context when the view is created.
        views.find(AppResources.ViewIds.closedLayout).background(ThemeColors.buildIconDrawable(this.getContext()));
        views.find(AppResources.ViewIds.rankTitleView).setText(this.getContext().getString(AppResources.StringIds.redPacketRankTitle));
        views.find(AppResources.ViewIds.rankCloseButton).setOnClickListener(this::onCloseRankClick);
        views.find(AppResources.ViewIds.againButton).setOnClickListener(this::onRuleClick);
        views.find(AppResources.ViewIds.againButton).background(ThemeColors.buildBorderDrawable(this.getContext()));
        ((TextView)views.find(AppResources.ViewIds.againButton).get()).setTextColor(ThemeColors.getColor(getContext(), AppResources.ColorIds.againButtonTextColor));
        views.find(AppResources.ViewIds.rankButton).setOnClickListener(this::onRankClick);
        views.find(AppResources.ViewIds.rankButton).background(ThemeColors.buildOutlineDrawable(this.getContext()));
        views.find(AppResources.ViewIds.rankButton).setTextSizeRes(AppResources.DimenIds.rankButtonTextSize);

        // Entering STATE_IDLE starts the pop-in, whose end starts the presenter's countdown.
        showState(RedPacketContract.STATE_IDLE);
    }

    /**
     * Closing goes through setRainEnabled(false), which asks the room to switch the red packet
     * dialog off.
     */
    private void onCloseClick(View view) {
        presenter.setRainEnabled(false);
    }

    private void onOpenClick(View view) {
        // Rank buttons open the rank list the presenter holds; with none yet it shows the empty view.
        presenter.setState(RedPacketContract.STATE_START);
    }

    /**
     * The result panel's rank button also routes STATE_START through the presenter, which shows
     * whatever rank list it holds.
     */
    private void onRobClick(View view) {
        presenter.setState(RedPacketContract.STATE_START);
    }

    private void onCloseRankClick(View view) {
        presenter.setRainEnabled(false);
    }

    /**
     * Passing true makes the presenter ask the room to show the red packet publish screen before
     * switching this dialog off.
     */
    private void onRuleClick(View view) {
        presenter.setRainEnabled(true);
    }

    /**
     * The presenter requests the rank only when it holds a red packet id, and shows STATE_START on
     * both success and error.
     */
    private void onRankClick(View view) {
        presenter.loadRankList();
    }

    private void onRobResult(final RobRecord record) {
        presenter.robRedPacket(record);
    }
}
