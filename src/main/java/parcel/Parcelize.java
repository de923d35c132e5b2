package parcel;

import kotlin.Metadata;

import kotlin.annotation.AnnotationRetention;
import kotlin.annotation.AnnotationTarget;



import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Metadata(d1 = "\0\n\n\u0002\u0018\u0002\n\u0002\u0010\u001b\n\0\b\u0087\u0002\u0018\u00002\u00020\u0001B\0\u00a8\u0006\u0002", d2 = {"Lkotlinx/android/parcel/Parcelize;",
        "", "kotlin-android-extensions-runtime"}, k = 1, mv = {1, 5, 1}, xi = 48)
@kotlin.annotation.Retention(AnnotationRetention.BINARY)
@kotlin.annotation.Target(allowedTargets = AnnotationTarget.CLASS)
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Parcelize {}
