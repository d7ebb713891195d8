// Stand-in for the Sentry SDK's Android integration.
package io.sentry.android.core

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.net.Uri
import io.sentry.IScope
import io.sentry.SentryFeedbackOptions
import io.sentry.SentryOptions
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicReference

// The app-state holder; f is null while unknown.
class J_2 {
    @JvmField var f: Boolean? = null

    companion object {
        @JvmField val g = J_2()
    }
}

fun interface y0_2 {
    fun a()
}

// g: the current activity, e: the options once registered, f: shake to report on.
class FeedbackShakeIntegration {
    @JvmField var g: WeakReference<Activity>? = null
    @JvmField var e: SentryOptions? = null
    @JvmField var f = false
    var dialog: G0_2? = null

    // true while its feedback dialog shows.
    fun a(activity: Activity): Boolean = dialog?.isShowing == true
}

// The feedback dialog: g its options, k the attached screenshot.
class G0_2(context: Context, @JvmField val g: SentryFeedbackOptions) : Dialog(context) {
    @JvmField var k: Uri? = null
}

// What the screenshot picker's callback holds.
class e_2(@JvmField val a: Any?, @JvmField val b: Any?, @JvmField val c: Any?)

object InternalSentrySdk {
    @Suppress("UNCHECKED_CAST")
    fun f(ref: AtomicReference<*>, scope: IScope) = (ref as AtomicReference<IScope>).set(scope)
}

object SentryAndroid {
    fun b(flag: AtomicBoolean, scope: IScope) {
        if (scope.session?.c != null) flag.set(true)
    }
}

class f0_2 {
    @JvmField val c = AtomicLong()
}
