/*
 * Names a topic and optionally holds a Class reference, which is null when absent.
 */
package app.guide

data class Topic (val title: String, val activityClass: Class<*>?)
