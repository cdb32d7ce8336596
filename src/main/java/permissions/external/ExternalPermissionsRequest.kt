package permissions.external

/**
 * Requests the permissions registered by [ExternalPermissionsProvider] implementations.
 */
interface ExternalPermissionsRequest
