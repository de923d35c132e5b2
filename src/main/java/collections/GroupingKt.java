/*
 * Non-instantiable facade that exposes, through inheritance, the static members of the Kotlin
 * classes it extends.
 */
package collections;

import kotlin.Metadata;

@Metadata(d1 = {"kotlin/collections/GroupingKt__GroupingJVMKt", "kotlin/collections/GroupingKt__GroupingKt"}, k = 4, mv = {1,
        7, 1}, xi = 49)
public final class GroupingKt extends kotlin.collections.GroupingKt__GroupingKt {
    private GroupingKt() {
    }
}
