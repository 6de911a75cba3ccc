package unnamed

/** DetailActivity's extras. */
object vj {
    /** The key of the item's href. */
    const val a = "href"
}
