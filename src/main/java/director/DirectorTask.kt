package director

/**
 * What the APM director queues on start and on each refresh of its monitors: once the launch
 * recorder holds a complete launch, its app_start_stat is uploaded through APM, once per launch
 * (the recorder is no longer ready afterwards).
 */
class DirectorTask(private val director: DirectorImpl) : Runnable {

    override fun run() {
        val recorder = director.builder.recorder ?: return
        val launch = synchronized(director.lock) {
            if (!recorder.isReady) {
                return
            }
            val json = recorder.fetchJson() ?: return
            recorder.ready.set(false)
            json
        }
        director.apmManager.getApm().uploadAsync("app_start_stat", launch, null, null)
    }
}
