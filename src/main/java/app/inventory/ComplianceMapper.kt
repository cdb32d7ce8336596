/*
 * Class with no members beyond an empty companion object.
 */
package app.inventory

class ComplianceMapper {

    companion object
}
