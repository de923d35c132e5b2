package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

@ax.g0_2(d1 = "\0 \n\0\n\u0002\u0010\u001e\n\0\n\u0002\u0010\u0011\n\0\n\u0002\u0010\u001c\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\u000b\n\0\u001a#\u0010\0\u001a\b\u0012\u0004\u0012\u0002H\u00020\u0001\"\u0004\b\0\u0010\u0002*\b\u0012\u0004\u0012\u0002H\u00020\u0003H\0\u00a2\u0006\u0002\u0010\u0004\u001a\u001e\u0010\0\u001a\b\u0012\u0004\u0012\u0002H\u00020\u0001\"\u0004\b\0\u0010\u0002*\b\u0012\u0004\u0012\u0002H\u00020\u0005H\0\u001a\u001e\u0010\0\u001a\b\u0012\u0004\u0012\u0002H\u00020\u0001\"\u0004\b\0\u0010\u0002*\b\u0012\u0004\u0012\u0002H\u00020\u0006H\0\u001a,\u0010\u0007\u001a\b\u0012\u0004\u0012\u0002H\u00020\u0001\"\u0004\b\0\u0010\u0002*\b\u0012\u0004\u0012\u0002H\u00020\u00052\f\u0010\b\u001a\b\u0012\u0004\u0012\u0002H\u00020\u0005H\0\u001a\u0018\u0010\t\u001a\u00020\n\"\u0004\b\0\u0010\u0002*\b\u0012\u0004\u0012\u0002H\u00020\u0001H\u0002\u00a8\u0006\u000b", d2 = {"convertToSetForSetOperation",
        "", "T", "", "([Ljava/lang/Object;)Ljava/util/Collection;", "", "Lkotlin/sequences/Sequence;",
        "convertToSetForSetOperationWith", "source", "safeToConvertToSet", "", "kotlin-stdlib"}, k = 2, mv = {1, 7, 1}, xi = 48)
public final class SetOperationsKt {
    @o30.d_2
    public static final <T> Collection<T> convertToSetForSetOperation(@o30.d_2 Iterable<? extends T> iterable) {
        Collection<T> collection;
        xx.l0_2.p(iterable, "<this>");
        if (iterable instanceof Set) {
            collection = (Collection) iterable;
        } else if (iterable instanceof Collection) {
            Collection<? extends T> asCollection = (Collection) iterable;
            if (!safeToConvertToSet(asCollection)) {
                collection = (Collection<T>) asCollection;
            } else {
                collection = g0_2.O5(iterable);
            }
        } else if (v_2.b) {
            collection = g0_2.O5(iterable);
        } else {
            collection = (Collection<T>) g0_2.Q5(iterable);
        }
        return collection;
    }

    @o30.d_2
    public static final <T> Collection<T> convertToSetForSetOperation(@o30.d_2 iy.m_2<? extends T> sequence) {
        Collection<T> collection;
        xx.l0_2.p(sequence, "<this>");
        if (v_2.b) {
            collection = iy.u_2.b3(sequence);
        } else {
            collection = iy.u_2.c3(sequence);
        }
        return collection;
    }

    @o30.d_2
    public static final <T> Collection<T> convertToSetForSetOperation(@o30.d_2 T[] array) {
        Collection<T> collection;
        xx.l0_2.p(array, "<this>");
        if (v_2.b) {
            collection = p_2.Yy(array);
        } else {
            collection = (Collection<T>) o_2.t(array);
        }
        return collection;
    }

    @o30.d_2
    public static final <T> Collection<T> convertToSetForSetOperationWith(@o30.d_2 Iterable<? extends T> iterable,
            @o30.d_2 Iterable<? extends T> source) {
        Collection<T> collection;
        xx.l0_2.p(iterable, "<this>");
        xx.l0_2.p(source, "source");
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
                    collection = g0_2.O5(iterable);
                }
            }
        } else if (v_2.b) {
            collection = g0_2.O5(iterable);
        } else {
            collection = (Collection<T>) g0_2.Q5(iterable);
        }
        return collection;
    }

    private static final <T> boolean safeToConvertToSet(Collection<? extends T> collection) {
        return v_2.b && collection.size() > 2 && (collection instanceof ArrayList);
    }
}
