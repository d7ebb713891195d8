// Stand-in for the Sentry SDK's scope cache.
package io.sentry.cache

import io.sentry.SentryOptions
import java.io.File

class PersistingScopeObserver(@JvmField val a: SentryOptions)

class a_2(@JvmField val c: SentryOptions)

object b_2 {
    // The folder name under options.cacheDirPath, made when missing; null without a path.
    fun b(name: String, options: SentryOptions): File? =
        options.cacheDirPath?.let { File(it, name).apply { mkdirs() } }
}
