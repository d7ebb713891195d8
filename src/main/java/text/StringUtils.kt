package text

object StringUtils {
    // The part of value after its last '.', or missing when it has none.
    fun lastPart(value: String, missing: String): String = value.substringAfterLast('.', missing)
}
