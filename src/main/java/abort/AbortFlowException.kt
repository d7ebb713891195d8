package abort

import java.util.concurrent.CancellationException

// Raised to stop a flow early; owner is the collector it was raised for.
class AbortFlowException(val owner: Any) : CancellationException("Flow was aborted, no more elements needed")
