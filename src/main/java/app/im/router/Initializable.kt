package app.im.router

/**
 * Suspend-style setup hook whose result may be a suspension marker.
 */
interface Initializable {
    suspend fun initialize()
}
