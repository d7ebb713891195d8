package coroutines.flow

import abort.AbortFlowException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.*
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import java.util.concurrent.CancellationException

class FlowCollectTest {
    private val collector = ThrowingCollector(IllegalStateException("stored"))

    private suspend fun failure(block: suspend () -> Unit) = runCatching { block() }.exceptionOrNull()

    @Test
    fun handleFailureAddsTheCauseToTheActionsFailure() = runBlocking {
        val cause = RuntimeException("cause")
        val action = IllegalArgumentException("action")
        assertSame(action, failure { handleFailure(collector, { assertSame(cause, it); throw action }, cause) })
        assertArrayEquals(arrayOf(cause), action.suppressed)
        // The cause itself is rethrown, not added to itself.
        assertSame(cause, failure { handleFailure(collector, { throw it!! }, cause) })
        assertEquals(0, cause.suppressed.size)
    }

    @Test
    fun emitAllFromChannel() = runBlocking {
        val seen = mutableListOf<Any?>()
        val channel = Channel<Any?>(2).apply { send(1); send(2) }
        assertSame(collector.exception, failure { emitAllFromChannel(collector, channel, true) })
        channel.close()
        emitAllFromChannel(FlowCollector { seen += it }, channel, true)
        assertEquals(listOf(1, 2), seen)
        // Another failure cancels the channel wrapped, with itself as cause.
        val emit = IllegalStateException("emit")
        val open = Channel<Any?>(1).apply { send(3) }
        assertSame(emit, failure { emitAllFromChannel(FlowCollector { throw emit }, open, true) })
        assertSame(emit, (open.tryReceive().exceptionOrNull() as CancellationException).cause)
    }

    @Test
    fun collectLast() = runBlocking {
        assertEquals(3, collectLast(flowOf(1, 2, 3)))
        assertNull(collectLast(emptyFlow<Int>()))
        val own = object : Flow<Int> {
            override suspend fun collect(collector: FlowCollector<Int>) {
                collector.emit(1)
                throw AbortFlowException(collector)
            }
        }
        assertEquals(1, collectLast(own))
        val other = AbortFlowException(Any())
        assertSame(other, failure { collectLast(flow<Int> { throw other }) })
    }
}
