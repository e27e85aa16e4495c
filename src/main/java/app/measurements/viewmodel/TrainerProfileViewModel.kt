/*
 * Builds the list of cells for a trainer profile screen from the current trainer's data.
 * loadProfile attaches the repository's trainer LiveData as a source of itemsLiveData. Each
 * successful emission that carries a profile is stored, republished on profileLiveData and has its
 * name written to preferences, and then the cells are rebuilt. buildProfileState copies the
 * profile into header, social-link and footer models. publishItems turns those models into a
 * header cell, the social link cells and a footer cell, and posts them as Resource.Success.
 */
package app.measurements.viewmodel

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import app.adapter.item.Cell
import app.core.viewmodel.BaseViewModel
import app.data.Resource as BaseResource
import app.data.Resource
import app.sync.model.TrainerInfo
import app.repository.TrainerRepository
import com.pdora.app.R.string as StringResources
import app.ui.profile.cell.FooterCell
import app.ui.profile.cell.social.SocialLinkCell
import app.ui.profile.cell.social.TrainerHeaderCell
import app.profile.model.ProfileFooter
import app.profile.model.TrainerProfileHeader
import app.profile.model.TrainerProfileSocialItem
import com.seltafen.fitbud.data.TrainerProfile

class TrainerProfileViewModel(
    private val app: Application,
    private val preferences: SharedPreferences
) : BaseViewModel(app) {

    /**
     * Assigned only by profileObserver, so buildProfileState checks isInitialized before reading
     * it.
     */
    private lateinit var trainerProfile: TrainerProfile

    /**
     * As a MediatorLiveData, it keeps the trainer source active only while this has active
     * observers, so profileObserver only runs while the screen observes it.
     */
    val itemsLiveData by lazy { MediatorLiveData<Resource<List<Cell>>>() }

    val profileLiveData = MutableLiveData<TrainerProfile>()

    /**
     * Failed results, results with null data and results whose trainer has no profile are ignored,
     * so the last published list stays in place.
     */
    private val profileObserver = Observer<BaseResource<TrainerInfo>> { resource ->
        if (resource.isSuccessful) {
            val trainerInfo = resource.data ?: return@Observer
            val trainerProfile = trainerInfo.trainer.profile
            if (trainerProfile != null) {
                this.trainerProfile = trainerProfile
                this.profileLiveData.value = this.trainerProfile
                // apply writes the name under "trainer_name" in the background and does not wait
                // for the disk write.
                preferences.edit().putString("trainer_name", trainerProfile.name).apply()
                buildProfileState()
            }
        }
    }

    private fun buildProfileState() {
        if (this::trainerProfile.isInitialized.not())
            return
        val header = TrainerProfileHeader()
        // Only non-null profile fields replace the defaults of TrainerProfileHeader.
        trainerProfile.description?.let { header.description = it }
        trainerProfile.image?.let { header.image = it }
        trainerProfile.image_data?.let { header.imageData = it }
        trainerProfile.name?.let { header.name = it }
        trainerProfile.about?.let { header.title = it }

        val socialItems = ArrayList<TrainerProfileSocialItem>()
        trainerProfile.socialLinks?.forEach {
            socialItems.add(TrainerProfileSocialItem(it.link, it.name))
        }

        val footer = ProfileFooter()
        footer.leftLink = trainerProfile.termConditions
        footer.rightLink = trainerProfile.privacyPolicy

        // Label text is set only for a non-blank link, so a null or blank link keeps
        // ProfileFooter's default text.
        if (footer.leftLink.isNullOrBlank().not()) {
            footer.leftText = app.resources.getString(StringResources.termsConditions)
        }

        if (footer.rightLink.isNullOrBlank().not()) {
            footer.rightText = app.resources.getString(StringResources.privacyPolicy)
        }

        publishItems(header, socialItems, footer)
    }

    private fun publishItems(
        header: TrainerProfileHeader,
        socialItems: ArrayList<TrainerProfileSocialItem>,
        footer: ProfileFooter
    ) {
        val items = mutableListOf<Cell>()

        val userHeaderCell = TrainerHeaderCell(header)
        items.add(userHeaderCell)

        // Index of the last item that has both a link and a name, or -1 if none has them. For
        // items [A ok, B ok, C with blank name] it is 1, so B gets the false flag and C is
        // skipped.
        val lastVisibleIndex = socialItems.indexOfLast { !it.link.isNullOrBlank() && !it.name.isNullOrBlank() }
        socialItems.forEachIndexed { index, trainerProfileSocialItem ->

            if (trainerProfileSocialItem.link.isNullOrBlank() || trainerProfileSocialItem.name.isNullOrBlank())
                // Items missing a link or a name are skipped, and the !! assertions below rely on
                // this check.
                return@forEachIndexed

            if (index == lastVisibleIndex) {
                items.add(
                    SocialLinkCell(
                        trainerProfileSocialItem.name!!,
                        trainerProfileSocialItem.link!!,
                        false
                    )
                )
            } else {
                items.add(SocialLinkCell(trainerProfileSocialItem.name!!, trainerProfileSocialItem.link!!))
            }
        }

        val footerCell = FooterCell(footer)
        items.add(footerCell)

        // postValue lets this run off the main thread, and observers receive the list later on the
        // main thread.
        itemsLiveData.postValue(Resource.Success(items))
    }

    fun loadProfile() {
        // A null result attaches nothing, so itemsLiveData never gets a value.
        val trainerLiveData = TrainerRepository.loadCurrentTrainer() ?: return
        itemsLiveData.addSource(trainerLiveData, profileObserver)
    }
}
