package coroutines.flow

import kotlinx.coroutines.flow.FlowCollector

// A collector that fails on every element with its stored exception.
class ThrowingCollector(val exception: Throwable) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        throw exception
    }
}
