package com.seltafen.fitness.ui.userprofile.profileQuestionnaire

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.common.analytics.logger.AnalyticsLogger
import app.adapter.item.Cell
import com.seltafen.base.core.BaseActivity
import com.seltafen.base.navigation.FragmentNavigator
import app.profile.view.fragment.ListWithErrorFragment
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.ui.home.HomeActivity
import com.seltafen.fitness.ui.userprofile.adapter.ProfileItemAdapter
import com.seltafen.fitness.ui.userprofile.editprofile.EditProfileFragment
import com.pdora.app.R

class ProfileQuestionnaireFragment : ListWithErrorFragment(), FragmentNavigator,
    ProfileItemAdapter.Listener {
    lateinit var headerText: AppCompatTextView
    lateinit var backButton: AppCompatImageView
    lateinit var editButton: AppCompatImageView
    lateinit var rvAdapter: ProfileItemAdapter

    override fun getLayoutRes(): Int {
        return R.layout.fragment_profile_questionnaire
    }

    private fun openEditScreen() {
        AnalyticsLogger.logEvent("me_click_edit_profile", HashMap())
        addFragments(
            activity as BaseActivity<*>, EditProfileFragment.newInstance(),
            R.id.fl_content, true, replace = true, isPopEnable = true
        )
    }

    override fun renderItems(list: List<Cell>) {
        rvAdapter.setItems(list)
        rvAdapter.notifyDataSetChanged()
        AnalyticsLogger.logEvent(
            "screen_view",
            hashMapOf("screen_name" to "my_profile")
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as HomeActivity).hideFragmentContainer()
    }

    override fun onDetach() {
        super.onDetach()
        (activity as HomeActivity).showFragmentContainer()
    }

    override fun onError(errorMessage: String) {
        showLongToast(errorMessage)
    }

    override fun viewInitialization(view: View) {
        super.viewInitialization(view)
        bindHeader()
        setupRecyclerView()
        setClickListener()
    }

    private fun setupRecyclerView() {
        rvAdapter = ProfileItemAdapter(emptyList(), this)
        view?.findViewById<RecyclerView>(ViewIds.profile_list)?.also {
            it.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        }
        view?.findViewById<RecyclerView>(ViewIds.profile_list)?.also {
            it.adapter = rvAdapter
        }
    }

    private fun bindHeader() {
        val top = requireView().findViewById<View>(ViewIds.header_layout)
        backButton = top.findViewById(R.id.iv_back)
        headerText = top.findViewById(R.id.tv_title)
        headerText.text = getString(R.string.my_profile)
        editButton = top.findViewById(R.id.iv_end)
        editButton.setImageResource(R.drawable.ic_edit_black_base)
        editButton.visibility = View.VISIBLE
        backButton.visibility = View.VISIBLE
        headerText.visibility = View.VISIBLE

    }

    private fun setClickListener() {
        backButton.setOnClickListener { activity?.onBackPressed() }
        editButton.setOnClickListener { openEditScreen() }
    }

    override fun openQuestion(questionType: String, questionIndex: Int) {
        AnalyticsLogger.logEvent(
            "me_click_onboarding_ques",
            hashMapOf("question_id" to questionIndex.toString())
        )
        startActivity(
            Intent(
                requireContext(),
                EditProfileQuestionnaireActivity::class.java
            ).putExtra(
                "questionType", questionType
            ).putExtra(
                "questionIndex", questionIndex
            )
        )
    }

    companion object Factory {
        fun create(): ProfileQuestionnaireFragment {
            val fragment = ProfileQuestionnaireFragment()
            fragment.arguments = Bundle()
            return fragment
        }
    }
}
