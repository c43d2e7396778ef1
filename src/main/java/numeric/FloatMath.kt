package numeric

/** Maths */
internal object FloatMath {
    /** Returns the maximum of the given values. */
    @JvmStatic
    fun max(a: Float, vararg other: Float): Float {
        // With no extra values the result is just a. A NaN anywhere makes the result NaN, and 0.0f
        // counts as larger than -0.0f.
        var out = a
        for (value in other) {
            out = Math.max(out, value)
        }
        return out
    }

    /** Returns the minimum of the given values. */
    @JvmStatic
    fun min(a: Float, vararg other: Float): Float {
        // With no extra values the result is just a. A NaN anywhere makes the result NaN, and
        // -0.0f counts as smaller than 0.0f.
        var out = a
        for (value in other) {
            out = Math.min(out, value)
        }
        return out
    }
}
