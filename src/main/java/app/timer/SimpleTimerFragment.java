/*
 * Shows a running timer as mm:ss text and switches a background drawable for mode and time up,
 * acting as the view a TimerContract presenter drives. onAttach must run before showTime,
 * setModeChecked, setState or onTimeUp, because they read resources through the stored context.
 * setPresenter must run before onDestroy, which resets and detaches the presenter.
 */
package app.timer;

import android.content.Context;
import android.media.SoundPool;
import android.os.Bundle;

import app.image.FileUtils;
import app.ui.AppResources.Drawables;
import app.ui.AppResources.Ids;
import app.ui.AppResources.Layouts;
import app.ui.AppResources.Raws;
import app.ui2.BaseFragment;

public class SimpleTimerFragment extends BaseFragment implements TimerContract.TimerView {

    private Context context;

    private SoundPool alarmSound;

    private TimerContract.TimerPresenter presenter;

    @Override
    public int getLayoutResId() {
        return Layouts.x0;
    }

    @Override
    public void hideControls() {
        return;
    }

    @Override
    public void setModeChecked(boolean upMode) {
        this.viewHolder.findView(Ids.gb).setBackground(this.context.getResources()
                .getDrawable(upMode?Drawables.fb: Drawables.eb));
    }

    @Override
    public void onViewReady(Bundle savedInstanceState) {
        super.onViewReady(savedInstanceState);
    }

    @Override
    public void setPresenter(TimerContract.TimerPresenter presenter) {
        setListener(presenter);
        this.presenter = presenter;
    }

    @Override
    public void setPlayPauseLabel(boolean isPause) {

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void showTime(long tick) {
        // Negative ticks clamp to zero so the text reads 00:00. Minutes never wrap into hours: 125
        // shows 02:05 and 3725 shows 62:05.
        if (tick<0){
            tick = 0;
        }
        long min = tick / 60;
        long second = tick % 60;
        String text = (min >= 10 ? min : "0" + min)+ ":" + (second >= 10 ? second : "0" + second);
        this.viewHolder.findView(Ids.ib).setText(text);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Reset runs while the presenter still holds this view. With TimerPresenterImpl, destroy
        // then clears its view, so later ticks return early.
        presenter.reset();
        presenter.destroy();
        presenter = null;
        if (alarmSound != null) {
            alarmSound.release();
        }
    }

    @Override
    public void setState(String state) {
        this.viewHolder.findView(Ids.gb).setBackground(this.context.getResources()
                .getDrawable(Drawables.fb));
    }

    @Override
    public void onTimeUp() {
        this.viewHolder.findView(Ids.gb).setBackground(this.context.getResources()
                .getDrawable(Drawables.eb));
        // Releasing before loading keeps at most one SoundPool in the field; onDestroy releases
        // the last one.
        if (alarmSound != null) {
            alarmSound.release();
        }
        alarmSound = FileUtils.loadSound(getContext(), Raws.n);
    }
}
