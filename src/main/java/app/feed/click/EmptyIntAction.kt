package app.feed.click

/**
 * A single shared callback that ignores its argument. It can be passed wherever an Int callback is
 * required but nothing should happen.
 */
val EmptyIntAction = object : (Int) -> Unit {
    override fun invoke(p1: Int) {}
}
