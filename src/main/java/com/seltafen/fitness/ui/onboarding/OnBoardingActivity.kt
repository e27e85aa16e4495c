/*
 * Hosts the first-run questionnaire. Once the trainer's questions and the user's answers are in,
 * it shows one page per question, starting at the first unanswered one. The save button lets the
 * shown page submit its answer; when the page reports the answer saved, the next page follows, and
 * after the last one onboarding is marked complete and the app goes home. A blocked user is logged
 * out and sent back to the launcher.
 */
package com.seltafen.fitness.ui.onboarding

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import app.auth.base.BaseProfileActivity
import app.core.base.BaseViewModelFragment
import app.data.PhotoSide
import app.listener.MetricCallback
import app.listener.OnBoardingCheckinListener
import app.listener.OnDataSelectedListener
import app.listener.OnDataUpdatedListener
import app.zalretec.viewmodel.OnBoardingViewModel
import com.pdora.app.R
import com.seltafen.base.helper.KeyboardHelper
import com.seltafen.base.navigation.FragmentNavigator
import com.seltafen.fitbud.data.QuestionType
import com.seltafen.fitbud.data.SUBTYPES
import com.seltafen.fitness.ui.home.HomeActivity
import com.seltafen.fitness.ui.onboarding.bmr.BmrTileFragment
import com.seltafen.fitness.ui.onboarding.bmr.DateFragment
import com.seltafen.fitness.ui.onboarding.bmr.FreeTextFragment
import com.seltafen.fitness.ui.onboarding.bmr.PhotosFragment
import com.seltafen.fitness.ui.onboarding.bmr.ScaleFragment
import com.seltafen.fitness.ui.onboarding.bmr.TextFieldFragment
import com.seltafen.fitness.ui.onboarding.bmr.TileFragment
import java.util.EnumMap

class OnBoardingActivity : BaseProfileActivity(), FragmentNavigator, OnDataSelectedListener,
    OnDataUpdatedListener, OnBoardingCheckinListener, MetricCallback {

    private var questions: List<OnBoardingViewModel.OnBoardingDataModel> = emptyList()
    private var position = 0

    override fun getLayoutRes() = R.layout.acitivity_edit_profile_questionnaire

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.getLogoutStatus().observe(this, Observer {
            startActivity(Intent(this, SplashActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            finish()
        })
        findViewById<AppCompatImageView>(R.id.back_button).setOnClickListener { onBackPressed() }
        findViewById<AppCompatImageButton>(R.id.save_button).setOnClickListener {
            KeyboardHelper.hideKeyboard(this)
            submitPage()
        }
    }

    override fun showLoading() {
        showLoading(true)
    }

    override fun showProfile(onBoardingDataList: OnBoardingViewModel.OnBoardingDataList) {
        showLoading(false)
        questions = onBoardingDataList.onBoardingResourceDataList
        position = onBoardingDataList.startPos
        showPage()
    }

    override fun onUserBlocked() {
        viewModel.logout()
    }

    override fun onDataSelected(status: Boolean) {
        findViewById<AppCompatImageButton>(R.id.save_button).isEnabled = status
    }

    override fun onDataUpdated() {
        position++
        showPage()
    }

    // The photos page hands its pictures here; the view model keeps them for the page's next showing.
    override fun onCheckinImagesUpdated(options: EnumMap<PhotoSide, String?>) {
        options.forEach { (side, path) -> if (path == null) viewModel.keyValues.remove(side) else viewModel.keyValues[side] = path }
    }

    // The body fat calculator's result goes into the shown field; its measurements prefill the next calculation.
    override fun onMetricsUpdated(name: String, metrics: HashMap<SUBTYPES, Double>) {
        viewModel.setSubTypeValues(HashMap<SUBTYPES, Double?>(metrics))
        (supportFragmentManager.findFragmentById(R.id.fl_content) as? TextFieldFragment)?.onInputChanged(name)
    }

    // Past the last question the questionnaire is done.
    private fun showPage() {
        val question = questions.getOrNull(position)
        if (question == null) {
            viewModel.completeOnboarding()
            startActivity(Intent(this, HomeActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
            finish()
            return
        }
        val page: BaseViewModelFragment<*> = when (question.type) {
            QuestionType.SINGLE_SELECT.value, QuestionType.MULTI_SELECT.value -> TileFragment.newInstance(position)
            QuestionType.BMR.value -> BmrTileFragment.newInstance(position)
            QuestionType.SCALE.value -> ScaleFragment.newInstance(position)
            QuestionType.PHOTOS.value -> PhotosFragment.newInstance(position)
            QuestionType.START_DATE.value -> DateFragment.newInstance(position)
            QuestionType.MEASURABLES.value -> TextFieldFragment.newInstance(position)
            else -> when (question.subType) {
                SUBTYPES.HEIGHT.value -> TextFieldFragment.newInstance(position)
                SUBTYPES.DOB.value -> DateFragment.newInstance(position)
                SUBTYPES.GENDER.value -> TileFragment.newInstance(position)
                else -> FreeTextFragment.newInstance(position)
            }
        }
        addFragments(this, page, R.id.fl_content, false, replace = true, isPopEnable = false)
    }

    private fun submitPage() {
        when (val page = supportFragmentManager.findFragmentById(R.id.fl_content)) {
            is TileFragment -> page.submitSelection()
            is BmrTileFragment -> page.submitSelection()
            is ScaleFragment -> page.submitScale()
            is PhotosFragment -> page.submitPhotos()
            is DateFragment -> page.submitDate()
            is TextFieldFragment -> page.saveAnswer()
            is FreeTextFragment -> page.submit()
        }
    }
}
