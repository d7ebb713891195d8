// Stand-in for the Sentry SDK's core, minified names as the app calls them; nothing reaches a server.
package io.sentry

import android.os.Looper
import io.sentry.android.core.internal.gestures.g_2
import io.sentry.protocol.SentryId
import java.util.Date
import java.util.TimerTask

enum class SentryLevel { INFO, WARNING, ERROR }

interface ILogger {
    fun c(level: SentryLevel, message: String, vararg args: Any?)
    fun k(level: SentryLevel, message: String, throwable: Throwable?)
}

// u: the screenshot button's text once one is attached; v: the toast's text for one too large.
class SentryFeedbackOptions(@JvmField var u: String = "Screenshot attached", @JvmField var v: String = "Screenshot too large")

class ThreadChecker {
    fun c() = Looper.getMainLooper().isCurrentThread
}

class SentryOptions {
    // Writes each line, formatted, to standard error.
    var logger: ILogger = object : ILogger {
        override fun c(level: SentryLevel, message: String, vararg args: Any?) = System.err.println("$level: " + message.format(*args))
        override fun k(level: SentryLevel, message: String, throwable: Throwable?) = System.err.println("$level: $message: $throwable")
    }
    var maxAttachmentSize = 20L * 1024 * 1024
    var feedbackOptions = SentryFeedbackOptions()
    var threadChecker = ThreadChecker()
    var maxBreadcrumbs = 100
    var cacheDirPath: String? = null
    var serializer: Any? = null
}

fun interface ScopeCallback {
    fun run(scope: IScope)
}

interface ITransaction

class PropagationContext

class Session(@JvmField val c: Date?)

interface IScope {
    var transaction: ITransaction?
    var replayId: SentryId
    val session: Session?
    val breadcrumbs: List<Any?>
    val screen: String?
    fun setPropagationContext(propagationContext: PropagationContext)
    fun withPropagationContext(callback: Scope.IWithPropagationContext)
    fun withTransaction(callback: Scope.IWithTransaction)
}

class Scope : IScope {
    fun interface IWithPropagationContext {
        fun accept(propagationContext: PropagationContext)
    }

    fun interface IWithTransaction {
        fun accept(transaction: ITransaction?)
    }

    @JvmField var propagationContext = PropagationContext()
    override var transaction: ITransaction? = null
    override var replayId = SentryId.EMPTY_ID
    override var session: Session? = null
    override val breadcrumbs = mutableListOf<Any?>()
    override var screen: String? = null

    override fun setPropagationContext(propagationContext: PropagationContext) {
        this.propagationContext = propagationContext
    }

    override fun withPropagationContext(callback: IWithPropagationContext) = callback.accept(propagationContext)

    override fun withTransaction(callback: IWithTransaction) = callback.accept(transaction)
}

// Clears the scope's transaction when it is a (kind 3) or the gestures listener a's own (kind 6).
class K_2(val kind: Int, val a: Any?, val scope: IScope) : Scope.IWithTransaction {
    override fun accept(transaction: ITransaction?) {
        if (transaction === (if (kind == 6) (a as g_2).transaction else a)) scope.transaction = null
    }
}

class I0_2(val scope: IScope, val context: PropagationContext, val kind: Int) : Scope.IWithPropagationContext {
    override fun accept(propagationContext: PropagationContext) = scope.setPropagationContext(context)
}

// A span: f finished, b its end timestamp.
class C1_2(@JvmField var f: Boolean = false, @JvmField var b: Date? = null)

fun interface F1_2 {
    fun b(span: C1_2?)
}

class SpanCollector {
    val spans = mutableListOf<C1_2?>()

    fun d(span: C1_2?) = spans.add(span)
}

// a: a finish was requested, b: its status.
class FinishRequest(@JvmField var a: Boolean = false, @JvmField var b: String? = null)

// g: the idle timer task, f: wait for the children.
class TransactionOptions(@JvmField var g: TimerTask? = null, @JvmField var f: Boolean = false)

class A1_2 : ITransaction {
    @JvmField val c = mutableListOf<C1_2>()
    @JvmField var q: SpanCollector? = null
    @JvmField val f = FinishRequest()
    @JvmField val r = TransactionOptions()
    var finished = false
    var status: String? = null

    fun l() = t(f.b, null)

    fun t(status: String?, timestamp: Date?) {
        finished = true
        this.status = status
    }
}

class g1
