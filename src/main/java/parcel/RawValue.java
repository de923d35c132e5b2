package parcel;

import ax.g0_2;

import bx.a_2;
import bx.b_2;
import bx.e_2;
import bx.f_2;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@g0_2(d1 = "\0\n\n\u0002\u0018\u0002\n\u0002\u0010\u001b\n\0\b\u0087\u0002\u0018\u00002\u00020\u0001B\0\u00a8\u0006\u0002", d2 = {"Lkotlinx/android/parcel/RawValue;",
        "", "kotlin-android-extensions-runtime"}, k = 1, mv = {1, 5, 1}, xi = 48)
@e_2(a_2.BINARY)
@f_2(allowedTargets = b_2.TYPE)
@Retention(RetentionPolicy.CLASS)
@Target({})
public @interface RawValue {}
