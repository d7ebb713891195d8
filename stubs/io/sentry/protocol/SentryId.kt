// Stand-in for the Sentry SDK's id.
package io.sentry.protocol

import java.util.UUID

data class SentryId(val uuid: UUID = UUID.randomUUID()) {
    companion object {
        @JvmField val EMPTY_ID = SentryId(UUID(0, 0))
    }
}
