package tasks

import android.app.Activity

import io.sentry.android.core.FeedbackShakeIntegration
import io.sentry.android.core.G0_2

// Shared Runnable; [kind] selects the behaviour, [a] and [b] hold its state.
class TaskRunnable(val kind: Int, val a: Any?, val b: Any?) : Runnable {
    override fun run() {
        when (kind) {
            15 -> {
                // Shows the feedback dialog on the activity b, kept by the integration a.
                val integration = a as FeedbackShakeIntegration
                val dialog = G0_2(b as Activity, integration.e!!.feedbackOptions)
                integration.dialog = dialog
                dialog.show()
            }
        }
    }
}
