package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import kotlin.Metadata;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionSystemProperties;
import kotlin.collections.CollectionsKt;
import org.jetbrains.annotations.NotNull;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

@Metadata(d1 = "\0 \n\0\n\u0002\u0010\u001e\n\0\n\u0002\u0010\u0011\n\0\n\u0002\u0010\u001c\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000b\n\0\u001a#\u0010\0\u001a\b\u0012\u0004\u0012\u0002H\u00020\u0001\"\u0004\b\0\u0010\u0002*\b\u0012\u0004\u0012\u0002H\u00020\u0003H\0\u00a2\u0006\u0002\u0010\u0004\u001a\u001e\u0010\0\u001a\b\u0012\u0004\u0012\u0002H\u00020\u0001\"\u0004\b\0\u0010\u0002*\b\u0012\u0004\u0012\u0002H\u00020\u0005H\0\u001a\u001e\u0010\0\u001a\b\u0012\u0004\u0012\u0002H\u00020\u0001\"\u0004\b\0\u0010\u0002*\b\u0012\u0004\u0012\u0002H\u00020\u0006H\0\u001a,\u0010\u0007\u001a\b\u0012\u0004\u0012\u0002H\u00020\u0001\"\u0004\b\0\u0010\u0002*\b\u0012\u0004\u0012\u0002H\u00020\u00052\f\u0010\b\u001a\b\u0012\u0004\u0012\u0002H\u00020\u0005H\0\u001a\u0018\u0010\t\u001a\u00020\n\"\u0004\b\0\u0010\u0002*\b\u0012\u0004\u0012\u0002H\u00020\u0001H\u0002\u00a8\u0006\u000b", d2 = {"convertToSetForSetOperation",
        "", "T", "", "([Ljava/lang/Object;)Ljava/util/Collection;", "", "Lkotlin/sequences/Sequence;",
        "convertToSetForSetOperationWith", "source", "safeToConvertToSet", "", "kotlin-stdlib"}, k = 2, mv = {1, 7, 1}, xi = 48)
public final class SetOperationsKt {
    @NotNull
    public static final <T> Collection<T> convertToSetForSetOperation(@NotNull Iterable<? extends T> iterable) {
        Collection<T> collection;
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        if (iterable instanceof Set) {
            collection = (Collection) iterable;
        } else if (iterable instanceof Collection) {
            Collection<? extends T> asCollection = (Collection) iterable;
            if (!safeToConvertToSet(asCollection)) {
                collection = (Collection<T>) asCollection;
            } else {
                collection = CollectionsKt.toHashSet(iterable);
            }
        } else if (CollectionSystemProperties.brittleContainsOptimizationEnabled) {
            collection = CollectionsKt.toHashSet(iterable);
        } else {
            collection = (Collection<T>) CollectionsKt.toList(iterable);
        }
        return collection;
    }

    @NotNull
    public static final <T> Collection<T> convertToSetForSetOperation(@NotNull Sequence<? extends T> sequence) {
        Collection<T> collection;
        Intrinsics.checkNotNullParameter(sequence, "<this>");
        if (CollectionSystemProperties.brittleContainsOptimizationEnabled) {
            collection = SequencesKt.toHashSet(sequence);
        } else {
            collection = SequencesKt.toList(sequence);
        }
        return collection;
    }

    @NotNull
    public static final <T> Collection<T> convertToSetForSetOperation(@NotNull T[] array) {
        Collection<T> collection;
        Intrinsics.checkNotNullParameter(array, "<this>");
        if (CollectionSystemProperties.brittleContainsOptimizationEnabled) {
            collection = ArraysKt.toHashSet(array);
        } else {
            collection = (Collection<T>) ArraysKt.asList(array);
        }
        return collection;
    }

    @NotNull
    public static final <T> Collection<T> convertToSetForSetOperationWith(@NotNull Iterable<? extends T> iterable,
            @NotNull Iterable<? extends T> source) {
        Collection<T> collection;
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        Intrinsics.checkNotNullParameter(source, "source");
        if (iterable instanceof Set) {
            collection = (Collection) iterable;
        } else if (iterable instanceof Collection) {
            if ((source instanceof Collection) && ((Collection) source).size() < 2) {
                collection = (Collection) iterable;
            } else {
                Collection<? extends T> asCollection = (Collection) iterable;
                if (!safeToConvertToSet(asCollection)) {
                    collection = (Collection<T>) asCollection;
                } else {
                    collection = CollectionsKt.toHashSet(iterable);
                }
            }
        } else if (CollectionSystemProperties.brittleContainsOptimizationEnabled) {
            collection = CollectionsKt.toHashSet(iterable);
        } else {
            collection = (Collection<T>) CollectionsKt.toList(iterable);
        }
        return collection;
    }

    private static final <T> boolean safeToConvertToSet(Collection<? extends T> collection) {
        return CollectionSystemProperties.brittleContainsOptimizationEnabled && collection.size() > 2 && (collection instanceof ArrayList);
    }
}
