package com.seltafen.fitness.ui.userprofile.profileQuestionnaire

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import app.common.analytics.logger.AnalyticsLogger
import app.ui.base.ActivityUtils
import com.seltafen.base.core.BaseActivity
import app.core.base.BaseViewModelFragment
import app.data.Resource
import com.seltafen.base.navigation.FragmentNavigator
import app.common.onboarding.activity.BaseQuestionActivity
import app.common.onboarding.listener.OnDataSelectedListener
import app.common.onboarding.listener.OnDataUpdatedListener
import app.zalretec.viewmodel.OnBoardingDataList
import com.seltafen.base.helper.KeyboardHelper
import com.seltafen.fitbud.data.QuestionType
import com.seltafen.fitbud.data.SUBTYPES
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.ui.onboarding.SplashActivity
import com.seltafen.fitness.ui.onboarding.bmr.BmrTileFragment
import com.seltafen.fitness.ui.onboarding.bmr.DateFragment
import com.seltafen.fitness.ui.onboarding.bmr.FreeTextFragment
import com.seltafen.fitness.ui.onboarding.bmr.PhotosFragment
import com.seltafen.fitness.ui.onboarding.bmr.ScaleFragment
import com.seltafen.fitness.ui.onboarding.bmr.TextFieldFragment
import com.seltafen.fitness.ui.onboarding.bmr.TileFragment
import com.pdora.app.R

class EditProfileQuestionnaireActivity : BaseQuestionActivity(), FragmentNavigator,
    OnDataSelectedListener, OnDataUpdatedListener {
    private var typeList: OnBoardingDataList? = null

    override fun getLayoutRes(): Int {
        return R.layout.acitivity_edit_profile_questionnaire
    }

    override fun addFragments(
        activity: BaseActivity<*>,
        newFragment: BaseViewModelFragment<*>,
        containerId: Int,
        addToBackStack: Boolean,
        replace: Boolean,
        animate: Boolean,
        commitNow: Boolean,
        view: View?,
        isPopEnable: Boolean
    ) {
        super<FragmentNavigator>.addFragments(
            activity,
            newFragment,
            containerId,
            addToBackStack,
            replace,
            animate,
            commitNow,
            view,
            isPopEnable
        )
    }

    override fun startFragment(
        activity: BaseActivity<*>,
        container: Int,
        newFragment: ActivityUtils,
        addToBackStack: Boolean,
        replace: Boolean,
        isPopEnable: Boolean,
        anim: Int,
        animOut: Int,
        popAnim: Int,
        popAnimOut: Int
    ) {
        super<FragmentNavigator>.startFragment(
            activity, container, newFragment, addToBackStack, replace,
            isPopEnable, anim, animOut, popAnim, popAnimOut
        )
    }

    override fun setLoading(loading: Boolean) {
    }

    override fun closeActivity() {
        finish()
    }

    override fun loadQuestions() {
        viewModel.logout()
    }

    override fun showQuestion(typeList: OnBoardingDataList) {
        this.typeList = typeList
        val questionIndex = intent.getIntExtra("questionIndex", -1)
        val questionType = intent.getStringExtra("questionType")
        if (questionType == QuestionType.FREE_TEXT.value)
            addFragments(
                this, FreeTextFragment.factory.newInstance(questionIndex),
                R.id.fl_content, false, replace = true, isPopEnable = false
            )
        else if (questionType == QuestionType.SINGLE_SELECT.value) {
            addFragments(
                this, TileFragment.FACTORY.newInstance(questionIndex),
                R.id.fl_content, false, replace = true, isPopEnable = false
            )
        } else if (questionType == QuestionType.MULTI_SELECT.value) {
            addFragments(
                this, TileFragment.FACTORY.newInstance(questionIndex),
                R.id.fl_content, false, replace = true, isPopEnable = false
            )
        } else if (questionType == QuestionType.SCALE.value) {
            addFragments(
                this, ScaleFragment.factory.newInstance(questionIndex),
                R.id.fl_content, false, replace = true, isPopEnable = false
            )
        } else if (questionType == QuestionType.BMR.value) {
            addFragments(
                this,
                BmrTileFragment.newInstance(questionIndex),
                R.id.fl_content,
                false,
                replace = true,
                isPopEnable = false
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.logoutStatus.observe(this, restartObserver)
        findViewById<AppCompatImageView>(ViewIds.back_button).setOnClickListener {
            onBackPressed()
        }
    }

    override fun setupSaveButton() {
        findViewById<AppCompatImageButton>(ViewIds.save_button).setOnClickListener {
            KeyboardHelper.hideKeyboard(this)
            val questionIndex = intent.getIntExtra("questionIndex", -1)
            val questionType = typeList?.getQuestionList()?.get(questionIndex)?.getType()
            // The fragment currently shown for this question type performs the save
            if (questionType == QuestionType.FREE_TEXT.value || questionType == QuestionType.PROFILE.value) {
                val subtype = typeList?.getQuestionList()?.get(questionIndex)?.getSubType()
                if (subtype == SUBTYPES.HEIGHT.value)
                    (supportFragmentManager.findFragmentById(R.id.fl_content) as TextFieldFragment?)
                        ?.saveAnswer()
                else if (subtype == SUBTYPES.DOB.value)
                    (supportFragmentManager.findFragmentById(R.id.fl_content) as DateFragment?)
                        ?.submitDate()
                else if (subtype == SUBTYPES.GENDER.value)
                    (supportFragmentManager.findFragmentById(R.id.fl_content) as TileFragment?)?.submitSelection()
                else {
                    (supportFragmentManager.findFragmentById(R.id.fl_content) as FreeTextFragment?)
                        ?.submit()
                }
            } else if (questionType == QuestionType.SINGLE_SELECT.value || questionType == QuestionType.MULTI_SELECT.value) {
                (supportFragmentManager.findFragmentById(R.id.fl_content) as TileFragment?)?.submitSelection()
            } else if (questionType == QuestionType.MEASURABLES.value) {
                (supportFragmentManager.findFragmentById(R.id.fl_content) as TextFieldFragment?)
                    ?.saveAnswer()
            } else if (questionType == QuestionType.PHOTOS.value) {
                (supportFragmentManager.findFragmentById(R.id.fl_content) as PhotosFragment?)?.submitPhotos()
            } else if (questionType == QuestionType.START_DATE.value) {
                (supportFragmentManager.findFragmentById(R.id.fl_content) as DateFragment?)?.submitDate()
            } else if (questionType == QuestionType.SCALE.value) {
                (supportFragmentManager.findFragmentById(R.id.fl_content) as ScaleFragment?)?.submitScale()
            } else if (questionType == QuestionType.BMR.value) {
                (supportFragmentManager.findFragmentById(R.id.fl_content) as BmrTileFragment?)?.submitSelection()
            }
            val questionId = typeList?.getQuestionList()?.get(questionIndex)?.getType()
            AnalyticsLogger.logEvent(
                "me_updated_onboarding_answer",
                hashMapOf("question_id" to questionId)
            )
        }
    }

    // Restarts the app from the splash screen
    private val restartObserver = Observer<Resource<Boolean>> {
        val intent = Intent(this, SplashActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
        finish()
    }
}
