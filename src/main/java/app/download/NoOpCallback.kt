package app.download

/** 空回调，用于非回调调用场景 */
val NoOpCallback: (Int, String, String) -> Unit = { _, _, _ -> }
