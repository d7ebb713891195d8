// Stand-in for the Sentry SDK's named task: prints a failure with the name.
package io.sentry.android.replay.util

class h_2(val task: Runnable, val name: String) : Runnable {
    override fun run() {
        try {
            task.run()
        } catch (e: Throwable) {
            System.err.println("$name failed: $e")
        }
    }
}
