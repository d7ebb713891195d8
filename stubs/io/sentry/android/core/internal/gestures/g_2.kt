// Stand-in for the Sentry SDK's gestures listener.
package io.sentry.android.core.internal.gestures

import io.sentry.ITransaction

class g_2(var transaction: ITransaction? = null)
