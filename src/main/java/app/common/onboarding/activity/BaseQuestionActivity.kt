package app.common.onboarding.activity

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import app.listener.OnDataSelectedListener
import app.listener.OnDataUpdatedListener
import app.zalretec.viewmodel.OnBoardingViewModel
import com.pdora.app.R
import com.seltafen.base.core.BaseActivity
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Base of a screen that edits one answer of the onboarding questionnaire with the onboarding
 * question fragments: it loads the questionnaire through OnBoardingViewModel, shows the question
 * once the data arrives and wires the save button. The save button follows the fragment's
 * onDataSelected, and a saved answer (onDataUpdated) closes the screen.
 */
abstract class BaseQuestionActivity : BaseActivity<OnBoardingViewModel>(), OnDataSelectedListener,
    OnDataUpdatedListener {

    override val viewModel: OnBoardingViewModel by viewModel()

    abstract fun setLoading(loading: Boolean)

    abstract fun closeActivity()

    abstract fun loadQuestions()

    abstract fun showQuestion(typeList: OnBoardingViewModel.OnBoardingDataList)

    abstract fun setupSaveButton()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupSaveButton()
        viewModel.getBoardingDataLiveData().observe(this, Observer {
            setLoading(false)
            if (it.isSuccessful) {
                showQuestion(it.data ?: OnBoardingViewModel.OnBoardingDataList())
            }
        })
        setLoading(true)
        loadQuestions()
    }

    override fun onDataSelected(status: Boolean) {
        findViewById<View>(R.id.save_button)?.isEnabled = status
    }

    override fun onDataUpdated() {
        closeActivity()
    }
}
