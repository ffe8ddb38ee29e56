package app.utils

/**
 * Runs action on each element in order and stops after the first element for which it returns
 * true (any other result, Unit included, goes on). Walks a copy, so action may change the list.
 */
inline fun <T> Iterable<T>.forEachUntilTrue(action: (T) -> Any?) {
    for (element in toList()) {
        if (action(element) == true) {
            return
        }
    }
}
