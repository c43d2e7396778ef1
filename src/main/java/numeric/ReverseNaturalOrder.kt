/*
 * Orders values descending by swapping compareTo arguments; reversed() yields NaturalOrder.
 */
package numeric

internal object ReverseNaturalOrder : Comparator<Comparable<Any?>> {
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>) = b.compareTo(a)

    override fun reversed() = NaturalOrder
}
