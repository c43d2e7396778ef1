/*
 * Pairs a section title with its list of Topic entries.
 */
package app.guide

data class Header (val title: String, val topics: List<Topic>)
