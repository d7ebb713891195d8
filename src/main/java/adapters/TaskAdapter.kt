package adapters

// Shared Runnable; [kind] selects the behaviour and [target] holds its state.
class TaskAdapter(val kind: Int, val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            15 -> (target as () -> Unit).invoke()
        }
    }
}
