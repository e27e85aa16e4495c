/*
 * Pairs a ProgressSource with a Resource of any type; both fields can be reassigned.
 */
package app.progress.viewmodel

import app.data.Resource

data class ProgressDataResource(
    var docReferenceType: ProgressSource,
    var resource: Resource<*>
)
