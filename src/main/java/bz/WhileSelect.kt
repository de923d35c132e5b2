package bz

import kotlinx.coroutines.selects.SelectBuilder
import kotlinx.coroutines.selects.select

// Repeats the select for as long as the selected clause yields true.
suspend inline fun whileSelect(crossinline builder: SelectBuilder<Boolean>.() -> Unit) {
    // The loop body is empty; all work happens in the clauses, and the first false ends it.
    while (select<Boolean> { builder() }) {
    }
}
