/*
 * Function object that, when invoked, fetches the fragment-scoped ChatPagedFragmentViewModel
 * through Koin with the stored qualifier and parameters, so creation waits until the first call.
 */
package app.chat.preview

import androidx.fragment.app.Fragment
import app.chat.viewmodel.ChatPagedFragmentViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class FilePreviewViewModelProvider(
    private val fragment: Fragment,
    private val qualifier: Qualifier?,
    private val parameters: ParametersDefinition?
) : () -> ChatPagedFragmentViewModel {

    override fun invoke() =
        fragment.getViewModel(ChatPagedFragmentViewModel::class, qualifier, parameters)
}
