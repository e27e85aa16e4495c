/*
 * Declares a LiveUseCase with a String-to-String map input and Unit result, adding no members.
 */
package app.usecase

import app.data.LiveUseCase

class UpdatePlanDateUseCase : LiveUseCase<HashMap<String, String>,Unit>()
