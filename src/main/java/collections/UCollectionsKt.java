/*
 * Non-instantiable facade exposing, through inheritance, the static members of the Kotlin class it
 * extends.
 */
package collections;

import kotlin.Metadata;

@Metadata(d1 = "kotlin/collections/UCollectionsKt___UCollectionsKt", k = 4, mv = {1, 7, 1}, xi = 49)
public final class UCollectionsKt extends kotlin.collections.UCollectionsKt___UCollectionsKt {
    private UCollectionsKt() {
    }
}
