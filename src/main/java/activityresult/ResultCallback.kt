package activityresult

fun interface ResultCallback<O> {
    fun onActivityResult(result: O)
}
