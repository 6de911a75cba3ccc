/*
 * Normalises white space in suggestion text; for example, "  The   Paper\nKite " becomes "The
 * Paper Kite".
 */
package unnamed

/** A suggestion as the search view offers it: trimmed, its runs of white space made one space. */
object SuggestionText {
    fun format(value: String) = value.trim().replace(Regex("\\s+"), " ")
}
