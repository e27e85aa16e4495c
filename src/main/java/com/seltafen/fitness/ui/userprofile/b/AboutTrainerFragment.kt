/*
 * Shows a trainer's profile as a list, under a header whose picture, back-icon tint and list
 * offset depend on whether the trainer has an image. viewInitialization starts observing the
 * profile, builds the RecyclerView with an empty adapter and wires the back icon; rows arrive
 * later through showItems. Row clicks come back through PolicyClickListener: policy rows open
 * WebviewActivity with their HTML, and social rows open their link in another app. While this
 * fragment is attached, the host HomeActivity's fragment container is hidden.
 */
package com.seltafen.fitness.ui.userprofile.b

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.profile.view.fragment.BaseListFragment
import com.seltafen.base.navigation.FragmentNavigator
import app.util.loadImagePlaceHolder
import com.seltafen.base.utils.ViewUtils
import com.pdora.app.R.id as ViewIds
import com.seltafen.fitness.ui.home.HomeActivity
import com.seltafen.fitness.ui.userprofile.WebviewActivity
import com.seltafen.fitness.ui.userprofile.c.TrainerInfoAdapter
import com.pdora.app.R

class AboutTrainerFragment :
    BaseListFragment(), FragmentNavigator, TrainerInfoAdapter.PolicyClickListener {

    lateinit var rvAdapter: TrainerInfoAdapter

    companion object Factory {
        /**
         * The arguments are an empty Bundle, and nothing is read from them.
         */
        fun newInstance(): AboutTrainerFragment {
            val fragment = AboutTrainerFragment()
            val bundle = Bundle()
            fragment.arguments = bundle
            return fragment
        }
    }

    private fun openWebview(title:String,htmlString:String){
        // The extra keys "title" and "html_String" must match the ones WebviewActivity reads.
        val intent=Intent(activity,WebviewActivity::class.java)
        intent.putExtra("title",title)
        intent.putExtra("html_String",htmlString)
        startActivity(intent)
    }

    override fun onPolicyItemClick(title: String, htmlString: String) {
        openWebview(title,htmlString)
    }

    private fun openSocialLink(link: String){
        // Only a URL that URLUtil accepts is handed to ACTION_VIEW; anything else, including an
        // empty string, shows the invalid-link toast.
        if(URLUtil.isValidUrl(link)){
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)))
        }else{
            showToast(getString(R.string.invalid_link_msg))
        }
    }

    override fun onSocialItemClick(socialLink: String) {
        openSocialLink(socialLink)
    }

    private fun setupRecyclerView() {
        // The adapter starts empty, and rows come from showItems, which needs this lateinit
        // adapter to be set first.
        rvAdapter = TrainerInfoAdapter(emptyList(), this)
        val recyclerView = view?.findViewById<RecyclerView>(ViewIds.rvTrainerProfile)
        recyclerView?.layoutManager =
            LinearLayoutManager(activity)
        recyclerView?.adapter = rvAdapter
    }

    override fun showItems(list: List<Cell>) {
        rvAdapter.setItems(list)
        rvAdapter.notifyDataSetChanged()
    }

    private fun updateHeaderState(imageExist: Boolean) {
        // With an image, the picture is shown, the back icon is tinted white and the list's top
        // margin is 0. Without one, the picture is hidden, the icon is tinted black and the list
        // is pushed down by dimen_60 so it starts below the header.
        val userImageContainer = requireView().findViewById<View>(ViewIds.profile_pic)
        ViewUtils.setViewsVisible(imageExist, userImageContainer)
        val colorId = if (imageExist) R.color.white else R.color.black
        var margin = 0
        if (!imageExist)
            margin = requireContext().resources.getDimensionPixelOffset(R.dimen.dimen_60)
        val changeTextColor =
            requireView().findViewById<AppCompatImageView>(ViewIds.ivBack)
        val color = ContextCompat.getColor(
            requireContext(),
            colorId
        )
        changeTextColor.setColorFilter(
            color,
            PorterDuff.Mode.MULTIPLY
        )
        val recyclerView = requireView().findViewById<RecyclerView>(ViewIds.rvTrainerProfile)
        val marginParams = recyclerView.layoutParams as ViewGroup.MarginLayoutParams
        marginParams.topMargin = margin
        recyclerView.layoutParams = marginParams
    }

    /**
     * The cast means this fragment must be hosted by HomeActivity; the container hidden here is
     * shown again in onDetach.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        (activity as HomeActivity).hideFragmentContainer()
    }

    override fun onDetach() {
        super.onDetach()
        (activity as HomeActivity).showFragmentContainer()
    }

    private fun observeTrainerProfile() {
        viewModel.trainerProfile().observe(viewLifecycleOwner, {
            // A null profile and an empty image both take the no-image branch.
            val image = it?.image
            if (!image.isNullOrEmpty()) {
                updateHeaderState(true)
                val userImageContainer = requireView().findViewById<View>(ViewIds.profile_pic)
                val profilePic = userImageContainer.findViewById<AppCompatImageView>(R.id.ivUserImage)
                loadImagePlaceHolder(
                    profilePic,
                    ViewUtils.adjustImageUrl(image),
                    2131231133 // placeholder image resource
                )
            } else {
                updateHeaderState(false)
            }
        })
    }

    override fun viewInitialization(view: View) {
        // Observation begins before the adapter exists, so profile updates touch only the header
        // views and never rvAdapter.
        super.viewInitialization(view)
        observeTrainerProfile()
        setupRecyclerView()
        setClickListener()
    }

    private fun setClickListener() {
        requireView().findViewById<AppCompatImageView>(ViewIds.ivBack).setOnClickListener {
            this.activity?.onBackPressed()
        }
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_about_trainer_dynamic
    }

    override fun onError(errorMessage: String) {
        showLongToast(errorMessage)
    }

    override fun statusBarColor() = R.color.black
}
