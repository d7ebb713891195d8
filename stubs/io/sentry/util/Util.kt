// Stand-in for the Sentry SDK's helpers.
package io.sentry.util

import io.sentry.ILogger
import io.sentry.SentryLevel

fun interface f_2<T> {
    fun d(): T
}

object a_2 {
    // Rethrows a VirtualMachineError, and returns on anything else.
    fun t(throwable: Throwable) {
        if (throwable is VirtualMachineError) throw throwable
    }
}

object g_2 {
    fun m(className: String, logger: ILogger): Boolean = try {
        Class.forName(className)
        true
    } catch (e: ClassNotFoundException) {
        logger.c(SentryLevel.INFO, "Class not available: %s", className)
        false
    }
}
