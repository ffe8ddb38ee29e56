package app.library.block

/** The id of the APK Signature Scheme v2 block inside the APK signing block. */
object BlockIdProvider : () -> Int {
    override fun invoke(): Int = 0x7109871a
}
