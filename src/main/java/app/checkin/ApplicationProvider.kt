/*
 * Supplies the Application from Koin each time it is invoked, passing on the stored qualifier and
 * parameters, so every call performs a fresh lookup.
 */
package app.checkin

import android.app.Application
import org.koin.core.KoinComponent
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class ApplicationProvider(
    private val koinComponent: KoinComponent,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> Any? {

    override fun invoke(): Application {
        return koinComponent.getKoin().get(qualifier, parameters)
    }
}
