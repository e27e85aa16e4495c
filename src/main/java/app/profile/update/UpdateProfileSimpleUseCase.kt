/*
 * Declares a BaseUseCase taking a field map and yielding Unit, with no body.
 */
package app.profile.update

import app.data.BaseUseCase

class UpdateProfileSimpleUseCase :
    BaseUseCase<HashMap<String, Any>, Unit>()
