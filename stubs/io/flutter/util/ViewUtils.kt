// Stand-in for Flutter's view helpers.
package io.flutter.util

import android.view.View

object ViewUtils {
    fun interface ViewVisitor {
        fun run(view: View): Boolean
    }

    // true when view is an instance of one of types.
    @JvmStatic
    fun a(types: Array<Class<*>>, view: View): Boolean = types.any { it.isInstance(view) }
}
