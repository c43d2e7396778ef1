package app.guide

/**
 * activityClass is nullable, so a topic can exist with no activity attached.
 */
data class Topic (val name: String, val activityClass: Class<*>?)
