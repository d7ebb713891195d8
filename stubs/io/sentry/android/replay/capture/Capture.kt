// Stand-in for the Sentry SDK's replay capture strategy.
package io.sentry.android.replay.capture

import io.sentry.SentryOptions
import io.sentry.protocol.SentryId
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicReference

open class d_2(@JvmField val a_3: SentryOptions, @JvmField val e: ExecutorService) {
    private val replayId = SentryId()
    var screen: String? = null
    @JvmField val m = ScreenProperty(this)

    fun f() = replayId
}

class o_2(options: SentryOptions, executor: ExecutorService) : d_2(options, executor)

// b: the current name, c: the owning strategy, d: the change callback, which keeps each new name on c.
class ScreenProperty(@JvmField val c: d_2) {
    @JvmField val b = AtomicReference<String?>()
    @JvmField val d: (String?, String?) -> Unit = { _, new -> c.screen = new }
}

// The change task: calls callback with the previous and new names.
class a_2(val previous: String?, val new: String?, val callback: (String?, String?) -> Unit, kind: Int) : () -> Unit {
    override fun invoke() = callback(previous, new)
}
