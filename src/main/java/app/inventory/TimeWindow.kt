/*
 * Mutable time window whose computeDelay reads only limit among its fields.
 */
package app.inventory

class TimeWindow {

    var startTime: Long = 0L

    var endTime: Long = 0L

    var interval: Long = 0L

    var limit: Long = 0L

    fun computeDelay(
        newValue: Long,
        lastTime: Long
    ): Long {
        // Example: limit 10, lastTime 100, newValue 5 gives 90, while newValue 0 or 10 gives 0.
        // With the default limit of 0, every call returns 0.
        if (newValue < 1 || newValue >= limit) {
            return 0
        }
        return lastTime - limit
    }


}
