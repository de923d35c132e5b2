package parcel;

import kotlin.Metadata;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;



import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Metadata(d1 = "\0\u0010\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0010\u001b\n\0\b\u0087\u0002\u0018\0*\f\b\0\u0010\u0001*\u0006\u0012\u0002\b\u00030\u00022\u00020\u0003B\0\u00a8\u0006\u0004", d2 = {"Lkotlinx/android/parcel/WriteWith;",
        "P", "Lkotlinx/android/parcel/Parceler;", "", "kotlin-android-extensions-runtime"}, k = 1, mv = {1, 5, 1}, xi = 48)
@kotlin.annotation.Retention(AnnotationRetention.SOURCE)
@kotlin.annotation.Target(allowedTargets = AnnotationTarget.TYPE)
@Retention(RetentionPolicy.SOURCE)
@Target({})
public @interface WriteWith {}
