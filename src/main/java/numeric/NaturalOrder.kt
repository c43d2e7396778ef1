/*
 * Orders values ascending by their own compareTo; reversed() yields ReverseNaturalOrder.
 */
package numeric

internal object NaturalOrder : Comparator<Comparable<Any?>> {
    override fun compare(a: Comparable<Any?>, b: Comparable<Any?>) = a.compareTo(b)

    override fun reversed() = ReverseNaturalOrder
}
