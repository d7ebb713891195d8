/*
 * Helpers for collecting flows: running a failure action so that any new exception carries the
 * original cause, forwarding channel elements to a collector with optional cancellation of the
 * channel, and keeping only the last value a flow emits.
 */
package coroutines.flow

import abort.AbortFlowException
import common.Symbol
import java.util.concurrent.CancellationException
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

val NONE: Symbol = Symbol(3, "NONE")

val PENDING: Symbol = Symbol(3, "PENDING")

suspend fun handleFailure(
    collector: ThrowingCollector,
    action: suspend ThrowingCollector.(Throwable?) -> Unit,
    cause: Throwable?,
) {
    try {
        action.invoke(collector, cause)
    } catch (e: Throwable) {
        // The identity check stops a cause that the action rethrows unchanged from being added to
        // itself, which Throwable.addSuppressed rejects.
        if (cause != null && cause !== e) {
            e.addSuppressed(cause)
        }
        throw e
    }
}

suspend fun <E> emitAllFromChannel(
    collector: FlowCollector<E>,
    channel: ReceiveChannel<E>,
    consume: Boolean,
) {
    // A ThrowingCollector is never emitted to; its stored exception is thrown before the channel
    // is read.
    if (collector is ThrowingCollector) {
        throw collector.exception
    }
    try {
        for (element in channel) {
            collector.emit(element)
        }
    } catch (e: Throwable) {
        if (consume) {
            val cancel = (e as? CancellationException)
                ?: CancellationException("Channel was consumed, consumer had failed").also { it.initCause(e) }
            channel.cancel(cancel)
        }
        throw e
    }

    if (consume) {
        channel.cancel(null)
    }
}

suspend fun <T> collectLast(flow: Flow<T>): T? {
    var last: T? = null
    val collector = FlowCollector<T> { last = it }
    try {
        flow.collect(collector)
    } catch (e: AbortFlowException) {
        // Only an abort raised by this collector ends the collection quietly.
        if (e.owner !== collector) throw e
    }
    // Null both when the flow emitted nothing and when its last element was null.
    return last
}
