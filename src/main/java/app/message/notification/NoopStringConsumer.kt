package app.message.notification

/**
 * A (String) -> Unit that ignores its argument and does nothing.
 */
val NoopStringConsumer = { _ : String ->
  //do nothing
}
