/*
 * As a data class, equality and hashing use both href and title.
 */
package unnamed

/** A catalog of the user's library or internal content; the spinner shows its title. */
data class Catalog(val href: String, val title: String) {
    override fun toString() = title
}
