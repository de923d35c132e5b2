package app.ui.drawable;

import kotlin.Metadata;

import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.NotNull;

@Metadata(mv = {1, 5, 1}, k = 1, d1 = {"\0\f\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0003\u0018\0 \u00032\u00020\u0001:\u0001\u0003B\u0005\u00a2\u0006\u0002\u0010\u0002\u00a8\u0006\u0004"}, d2 = {"Lcom/baijiayun/liveuibase/utils/drawable/Constants;", "", "()V", "Companion", "liveuibase_release"}, xi = 48)
public final class DrawableConstants {
    public static final int DEFAULT_COLOR = -4560696;

    @NotNull
    public static final DrawableConstants.DrawableCompanion Companion = new DrawableConstants.DrawableCompanion((DefaultConstructorMarker)null);

    @Metadata(
            mv = {1, 5, 1},
            k = 1,
            d1 = {"\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005"},
            d2 = {"Lcom/baijiayun/liveuibase/utils/drawable/Constants$Companion;", "", "()V", "DEFAULT_COLOR", "", "liveuibase_release"},
            xi = 48
    )
    public static final class DrawableCompanion {
        private DrawableCompanion() {
        }

        public DrawableCompanion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
