/*
 * Supplies random UUIDs as a function object; kinds 0 and 1 both return UUID.randomUUID(), and the
 * companion shares one instance of each.
 */
package unnamed

import java.util.UUID

class RandomUuidSupplier(@JvmField val kind: Int) : () -> UUID {

    override fun invoke(): UUID {
        if (this.kind != 0) {
            if (kind == 1) {
                return UUID.randomUUID()
            }
        } else {
            return UUID.randomUUID()
        }

        // Reached only when kind is neither 0 nor 1, so invoke throws for every other kind.
        throw NullPointerException()
    }

    companion object {
        @JvmField
        val primary = RandomUuidSupplier(0)
        @JvmField
        val secondary = RandomUuidSupplier(1)
    }
}
