package app.ui.drawable;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import kotlin.Metadata;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@Metadata(mv = {1, 5, 1}, k = 1, d1 = {"\u00004\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0011\n\u0002\b\u0002\n\u0002\u0010\u0015\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0005\n\u0002\u0010\u0002\n\u0002\b\u0002\u0018\u00002\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0002J\u0006\u0010\u000f\u001a\u00020\u0010J\u0010\u0010\u0003\u001a\u00020\u00002\b\u0010\u0003\u001a\u0004\u0018\u00010\u0004J\u0010\u0010\u0005\u001a\u00020\u00002\b\u0010\u0005\u001a\u0004\u0018\u00010\u0004J\u0006\u0010\u0011\u001a\u00020\u0010J'\u0010\u0012\u001a\u00020\u00002\f\u0010\f\u001a\b\u0012\u0004\u0012\u00020\r0\n2\f\u0010\u0013\u001a\b\u0012\u0004\u0012\u00020\u00040\n\u00a2\u0006\u0002\u0010\u0014J\u000e\u0010\u0006\u001a\u00020\u00002\u0006\u0010\u0006\u001a\u00020\u0004J\u0010\u0010\u0007\u001a\u00020\u00002\b\u0010\u0007\u001a\u0004\u0018\u00010\u0004J\u0010\u0010\b\u001a\u00020\u00002\b\u0010\b\u001a\u0004\u0018\u00010\u0004J\u0010\u0010\u0015\u001a\u00020\u00162\u0006\u0010\u0017\u001a\u00020\u0010H\u0002R\u0010\u0010\u0003\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0005\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\u0007\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0010\u0010\b\u001a\u0004\u0018\u00010\u0004X\u0082\u000e\u00a2\u0006\u0002\n\0R\u0018\u0010\t\u001a\n\u0012\u0004\u0012\u00020\u0004\u0018\u00010\nX\u0082\u000e\u00a2\u0006\u0004\n\u0002\u0010\u000bR\u0018\u0010\f\u001a\n\u0012\u0004\u0012\u00020\r\u0018\u00010\nX\u0082\u000e\u00a2\u0006\u0004\n\u0002\u0010\u000e\u00a8\u0006\u0018"}, d2 = {"Lcom/baijiayun/liveuibase/utils/drawable/StateListDrawableBuilder;", "", "()V", "checked", "Landroid/graphics/drawable/Drawable;", "disabled", "normal", "pressed", "selected", "stateDrawables", "", "[Landroid/graphics/drawable/Drawable;", "states", "", "[[I", "build", "Landroid/graphics/drawable/StateListDrawable;", "multiBuild", "multiState", "drawables", "([[I[Landroid/graphics/drawable/Drawable;)Lcom/baijiayun/liveuibase/utils/drawable/StateListDrawableBuilder;", "setupStateListDrawable", "", "stateListDrawable", "liveuibase_release"}, xi = 48)
public final class StateListDrawableBuilder {
    @Nullable
    private Drawable pressed;
    @Nullable
    private Drawable disabled;
    @NotNull
    private Drawable normal;
    @Nullable
    private Drawable selected;
    @Nullable
    private Drawable checked;
    @Nullable
    private int[][] states;
    @Nullable
    private Drawable[] stateDrawables;

    private final void setupStateListDrawable(StateListDrawable stateListDrawable) {
        if (this.pressed != null) {
            stateListDrawable.addState(new int[]{16842919}, this.pressed);
        }

        if (this.disabled != null) {
            stateListDrawable.addState(new int[]{-16842910}, this.disabled);
        }

        if (this.selected != null) {
            stateListDrawable.addState(new int[]{16842913}, this.selected);
        }

        if (this.checked != null) {
            stateListDrawable.addState(new int[]{16842912}, this.checked);
        }

        stateListDrawable.addState(StateSet.WILD_CARD, this.normal);
    }

    @NotNull
    public final StateListDrawable build() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        this.setupStateListDrawable(stateListDrawable);
        return stateListDrawable;
    }

    @NotNull
    public final StateListDrawableBuilder setChecked(@Nullable Drawable checked) {
        this.checked = checked;
        return this;
    }

    @NotNull
    public final StateListDrawableBuilder setDisabled(@Nullable Drawable disabled) {
        this.disabled = disabled;
        return this;
    }

    @NotNull
    public final StateListDrawable multiBuild() {
        StateListDrawable stateListDrawable = new StateListDrawable();
        if (this.states != null) {
            int length = this.states.length;
            int i = 0;

            while (i < length) {
                int[] state = this.states[i];
                ++i;
                stateListDrawable.addState(state, this.stateDrawables == null ? null : this.stateDrawables[i - 1]);
            }
        }

        return stateListDrawable;
    }

    @NotNull
    public final StateListDrawableBuilder multiState(@NotNull int[][] states, @NotNull Drawable[] drawables) {
        Intrinsics.checkNotNullParameter(states, "states");
        Intrinsics.checkNotNullParameter(drawables, "drawables");
        if (states.length == drawables.length) {
            this.states = states;
            this.stateDrawables = drawables;
        }

        return this;
    }

    @NotNull
    public final StateListDrawableBuilder setNormal(@NotNull Drawable normal) {
        Intrinsics.checkNotNullParameter(normal, "normal");
        this.normal = normal;
        return this;
    }

    @NotNull
    public final StateListDrawableBuilder setPressed(@Nullable Drawable pressed) {
        this.pressed = pressed;
        return this;
    }

    @NotNull
    public final StateListDrawableBuilder setSelected(@Nullable Drawable selected) {
        this.selected = selected;
        return this;
    }

    public StateListDrawableBuilder() {
        this.normal = (Drawable) (new ColorDrawable(0));
    }
}
