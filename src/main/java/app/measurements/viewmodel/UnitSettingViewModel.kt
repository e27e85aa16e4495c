/*
 * Builds the row list for a unit-settings screen and saves the chosen unit system to the profile.
 * selectUnitType clears the shared items list and picks a selected index from the active unit
 * type. It then calls addUnitRows, which adds a unit-system spinner and a separator and fills
 * positions 2 to 8 with either editable spinners (custom system) or fixed display rows. The
 * finished list is passed to listLiveData, which liveItems exposes. Option lists come from
 * UnitConfigRepository, and current choices come from the current user's unitDetails.
 */
package app.measurements.viewmodel

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import app.adapter.item.Cell
import app.data.SingleEvent
import app.profile.R
import app.profile.model2.ProfileHelper
import app.profile.types.UnitSystem
import app.profile.units.UnitSystemSpinnerCell
import app.profile.units.UnitValueSpinnerCell
import app.profile.update.UpdateProfileUseCase
import app.repository.UnitConfigRepository
import app.repository.UserRepository
import app.core.viewmodel.BaseViewModel
import app.ui.cell.ListDisplayCell
import app.ui.cell.SeparatorCell
import app.data.Resource
import com.seltafen.base.utils.MealUnits

class UnitSettingViewModel(private val app: Application, private val unitSettingUseCase: UpdateProfileUseCase) :
    BaseViewModel(app) {
    /**
     * Every builder method writes to this one list, and selectUnitType clears it before each
     * rebuild so the fixed insert positions line up.
     */
    private val items: MutableList<Cell> by lazy { mutableListOf() }
    private val resourceState: MediatorLiveData<SingleEvent<Resource<List<Cell>>>> by lazy { stateLiveData }
    private val stateLiveData by lazy { MediatorLiveData<SingleEvent<Resource<List<Cell>>>>() }
    private val listLiveData by lazy { MutableLiveData<List<Cell>>() }
    /**
     * Read-only typed view of listLiveData; both names refer to the same object.
     */
    val liveItems: LiveData<List<Cell>> by lazy { listLiveData }



    /**
     * selectedIndex follows the label order built in selectUnitType: 0 metric, 1 UK imperial, 2 US
     * imperial, 3 custom.
     */
    private fun addUnitRows(units: List<String>, selectedIndex: Int = 0) {
        items.add(
            UnitSystemSpinnerCell(
                label = app.resources.getString(R.string.unit),
                optionList = units,
                selectedPosition = selectedIndex
            )
        )

        // The spinner and this separator take positions 0 and 1, which is why the measure rows
        // start at index 2.
        items.add(SeparatorCell(25, true))

        // Only the custom system, index 3, gets editable per-measure spinners; every other system
        // shows fixed symbols.
        if (selectedIndex == 3) {
            addDetailedMeasures()
        } else {
            addDefaultMeasures()
        }

        // Runs after every row has been added, so the list passed on holds the full set of rows.
        listLiveData.setValue(items)
    }

    /**
     * Turns the configured options for unitKey into (display text, unit system) pairs in
     * configuration order; the !! requires options to exist for the key, and each text and system
     * is cast to String.
     */
    private fun loadUnitOptions(unitKey: String): List<Pair<String, String>> {
        val options = ArrayList<Pair<String, String>>()

        UnitConfigRepository.getUnitOptions()?.getOptions(unitKey)!!.forEach {
           options.add(Pair(it.text as String, it.system as String))
        }

        return options
    }

    private fun addDetailedMeasures() {

        // The selected position is the first option whose system equals the value stored for this
        // key in the user's unitDetails. When unitDetails is null or lacks the key, the comparison
        // is against false, which no String equals, so indexOfFirst gives -1 and the first option
        // is used. Example: options (kg, metric), (lb, imperial) with stored imperial give
        // position 1.
        var weightoptions = loadUnitOptions("weight")
        val selectedWeightPosition = weightoptions.indexOfFirst { it.second == (UserRepository.requireCurrentUser().user.unitDetails?.get("weight") ?: false)}

        // Inserting at 2, then 3 and onward appends in order only because items holds exactly two
        // rows here; changing the order would shift rows.
        items.add(
            2, UnitValueSpinnerCell(
                label = app.resources.getString(R.string.weight),
                optionList = weightoptions,
                selectedPosition = if(selectedWeightPosition == -1) 0 else selectedWeightPosition,
                firebaseUnitKey = "weight"
            )
        )

        val heightOptions = loadUnitOptions("height")
        val selectedHeightPosition = heightOptions.indexOfFirst { it.second == (UserRepository.requireCurrentUser().user.unitDetails?.get("height") ?: false)}

        items.add(
            3, UnitValueSpinnerCell(
                label = app.resources.getString(R.string.height),
                optionList = heightOptions,
                selectedPosition = if(selectedHeightPosition == -1) 0 else selectedHeightPosition,
                firebaseUnitKey = "height"
            )
        )

        val lengthOptions = loadUnitOptions("length")
        val selectedLengthPosition = lengthOptions.indexOfFirst { it.second == (UserRepository.requireCurrentUser().user.unitDetails?.get("length") ?: false)}

        items.add(
            4, UnitValueSpinnerCell(
                label = app.resources.getString(R.string.circumference),
                optionList = lengthOptions,
                selectedPosition = if(selectedLengthPosition == -1) 0 else selectedLengthPosition,
                firebaseUnitKey = "length"
            )
        )

        val waterOptions = loadUnitOptions("water")
        val seletedWaterPosition = waterOptions.indexOfFirst { it.second == (UserRepository.requireCurrentUser().user.unitDetails?.get("water") ?: false)}

        items.add(
            5, UnitValueSpinnerCell(
                label = app.resources.getString(R.string.water),
                optionList = waterOptions,
                selectedPosition = if(seletedWaterPosition == -1) 0 else seletedWaterPosition,
                firebaseUnitKey = "water"
            )
        )

        val percentageOptions = loadUnitOptions("percentage")
        val selectedPercentagePosition = percentageOptions.indexOfFirst { it.second == (UserRepository.requireCurrentUser().user.unitDetails?.get("percentage") ?: false)}

        items.add(
            6, UnitValueSpinnerCell(
                label = app.resources.getString(R.string.percentage),
                optionList = percentageOptions,
                selectedPosition = if(selectedPercentagePosition == -1) 0 else selectedPercentagePosition,
                firebaseUnitKey = "percentage"
            )
        )

        val meal_volumeOptions = loadUnitOptions("meal_volume")
        val seletedmeal_volumePosition = meal_volumeOptions.indexOfFirst { it.second == (UserRepository.requireCurrentUser().user.unitDetails?.get("meal_volume") ?: false)}

        items.add(
            7, UnitValueSpinnerCell(
                label = app.resources.getString(R.string.food_volume),
                optionList = meal_volumeOptions,
                selectedPosition = if(seletedmeal_volumePosition == -1) 0 else seletedmeal_volumePosition,
                firebaseUnitKey = "meal_volume"
            )
        )

        val meal_weightOptions = loadUnitOptions("meal_weight")
        val seletedmeal_weightPosition = meal_weightOptions.indexOfFirst { it.second == (UserRepository.requireCurrentUser().user.unitDetails?.get("meal_weight") ?: false)}

        items.add(
            8, UnitValueSpinnerCell(
                label = app.resources.getString(R.string.food_weight),
                optionList = meal_weightOptions,
                selectedPosition = if(seletedmeal_weightPosition == -1) 0 else seletedmeal_weightPosition,
                firebaseUnitKey = "meal_weight"
            )
        )
    }

    /**
     * Read-only rows whose values are unit symbols from MealUnits, not the user's unitDetails;
     * water and food volume both use the MEAL_VOLUME symbol.
     */
    private fun addDefaultMeasures() {
        items.add(
            2, ListDisplayCell(
                label = app.resources.getString(R.string.weight),
                value = MealUnits.getUnitSymbol(MealUnits.MealUnit.WEIGHT)
            )
        )

        items.add(
            3, ListDisplayCell(
                label = app.resources.getString(R.string.height),
                value = MealUnits.getUnitSymbol(MealUnits.MealUnit.HEIGHT)
            )
        )

        items.add(
            4, ListDisplayCell(
                label = app.resources.getString(R.string.circumference),
                value = MealUnits.getUnitSymbol(MealUnits.MealUnit.LENGTH)
            )
        )

        items.add(
            5, ListDisplayCell(
                label = app.resources.getString(R.string.water),
                value = MealUnits.getUnitSymbol(MealUnits.MealUnit.MEAL_VOLUME)
            )
        )

        items.add(
            6, ListDisplayCell(
                label = app.resources.getString(R.string.percentage),
                value = MealUnits.getUnitSymbol(MealUnits.MealUnit.PERCENTAGE)
            )
        )

        items.add(
            7, ListDisplayCell(
                label = app.resources.getString(R.string.food_volume),
                value = MealUnits.getUnitSymbol(MealUnits.MealUnit.MEAL_VOLUME)
            )
        )

        items.add(
            8, ListDisplayCell(
                label = app.resources.getString(R.string.food_weight),
                value = MealUnits.getUnitSymbol(MealUnits.MealUnit.MEAL_WEIGHT),
                shouldTapOnCell = false
            )
        )
    }

    /**
     * Rebuilds the whole list; the unitType argument is used only when MealUnits has no selected
     * type.
     */
    fun selectUnitType(unitType: String) {
        // Use MealUnits to get the currently selected unit type, or use the provided one if not set
        val activeUnitType = MealUnits.getSelectedUnitType() ?: unitType
        // If activeUnitType matches none of the four systems, no branch below runs, items stays
        // empty and listLiveData is not updated.
        items.clear()
        // The order of these labels defines the spinner positions that the branches below pass as
        // selectedIndex.
        val units = mutableListOf<String>()
        units.add(ProfileHelper.getUnitLabel(UnitSystem.METRIC.value))
        units.add(ProfileHelper.getUnitLabel(UnitSystem.IMPERIAL_UK.value))
        units.add(ProfileHelper.getUnitLabel(UnitSystem.IMPERIAL_US.value))
        units.add(ProfileHelper.getUnitLabel(UnitSystem.CUSTOM.value))
        // compareTo returning 0 means exact string equality with the system value, so case and
        // whitespace must match.
        if (activeUnitType.compareTo(UnitSystem.METRIC.value)==0)
            addUnitRows(units)
        else if (activeUnitType.compareTo(UnitSystem.IMPERIAL_UK.value)==0)
            addUnitRows(units, 1)
        else if (activeUnitType.compareTo(UnitSystem.IMPERIAL_US.value)==0)
            addUnitRows(units, 2)
        else if (activeUnitType.compareTo(UnitSystem.CUSTOM.value)==0)
            addUnitRows(units, 3)
    }

    /**
     * Sends a one-entry map keyed unit_system to the profile update use case; items is not rebuilt
     * here.
     */
    fun saveUnitSystem(unitType: String) {
        val map = HashMap<String, Any>()
        map["unit_system"] = unitType
        unitSettingUseCase.updateProfile(map)
    }

}
