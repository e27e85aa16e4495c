/*
 * Builds the food picker list for one meal category of a selected day. Sections are kept as
 * header-to-cells entries in insertion order: meal plan items, the user's own food items, and day
 * entries found in neither. Each rebuild flattens the sections, refreshes every cell's amount from
 * the current day entry, inserts dividers between meal plan cells and posts the result. loadDay
 * must run before anything that rebuilds the list, because it sets the category that postList
 * reads. Adding or removing a food changes the current day entry using the quantity remembered per
 * food path, then rebuilds the list.
 */
package com.seltafen.fitness.nutrition

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations

import app.adapter.item.Cell
import app.data.Resource
import app.sync.model.DayData
import app.sync.model.Food
import app.sync.model.FoodInfo
import app.repository.FoodItemRepository
import app.repository.NutritionRepository
import app.repository.RecipeRepository
import app.repository.TagRepository
import app.repository.WeekRepository

import com.seltafen.fitbud.data.DayFoodItem
import com.seltafen.fitbud.data.TAGS
import com.seltafen.fitness.fooditem.HeaderToggleItem
import com.seltafen.fitness.fooditem.RemoteFoodEntry as MealPlanItemCell
import com.seltafen.fitness.fooditem.UserFoodEntry as MyFoodItemCell
import com.seltafen.fitness.fooditem.RemoteDayFoodItem
import com.seltafen.fitness.fooditem.ToggleItem

class FoodPickerViewModel(app: Application) :
    NutritionViewModel(app) {

    /**
     * Used both as the limit for the user food item query and as the smallest number of cells kept
     * in the user food section.
     */
    private val minListSize = 10L

    /**
     * Observers get the same ArrayList instance on every post, because the list below is cleared
     * and refilled in place.
     */
    private val pickerUiCellsLiveData = MutableLiveData<List<Cell>>()
    private val pickerUiCells = ArrayList<Cell>()

    /**
     * LinkedHashMap keeps sections in the order they were added, and that order is the order shown
     * on screen.
     */
    private val pickerCellsMap = LinkedHashMap<HeaderToggleItem, List<Cell>>()
    private val dayLiveData = MutableLiveData<DayData>()
    private val pageObserver = DetailsObserver()
    private val dayObserver = FoodItemObserver()
    private lateinit var category: String

    private val categoryTitle = MutableLiveData<String>()

    /**
     * Quantity per food path, used when adding or removing that food from the day. Meal plan items
     * record their planned quantity; new user food items get 1.0.
     */
    private val quantityByFoodPath = HashMap<String, Double>()

    /**
     * Must run on the main thread, because updateCategoryTitle uses setValue rather than
     * postValue.
     */
    private fun postList() {
        pickerUiCells.clear()
        // Each section is written as its header followed by its cells. Before a cell is appended,
        // its amount is refreshed from the current day entry, and it falls back to 0.0 when there
        // is no entry.
        pickerCellsMap.forEach { entry ->
            pickerUiCells.add(entry.key)
            entry.value.forEach { cell ->
                when {
                    cell is MealPlanItemCell -> {
                        // The recipe may not be cached yet, so the reference can be null.
                        // onDetailsResult rebuilds the list once the recipe loads, which fills it
                        // in.
                        val item = RecipeRepository.getCachedItem(cell.remotePath)
                        cell.ref = item
                        val amount = currentEntry?.amountFor(category, cell.remotePath) ?: 0.0
                        cell.amount = amount
                    }
                    cell is MyFoodItemCell -> {
                        val amount =
                            currentEntry?.amountFor(
                                category,
                                cell.userFoodItem.remotePath
                            ) ?: 0.0
                        cell.amount = amount
                    }

                    cell is RemoteDayFoodItem -> {
                        val item = RecipeRepository.getCachedItem(cell.remotePath)
                        cell.item = item
                        val amount = currentEntry?.amountFor(category, cell.remotePath) ?: 0.0
                        cell.amount = amount
                    }
                }
            }
            pickerUiCells.addAll(entry.value)
        }
        // Dividers are inserted only after the flat list is complete, because they depend on which
        // cells end up next to each other.
        insertDividers()
        pickerUiCellsLiveData.postValue(pickerUiCells)
        updateCategoryTitle(category)
    }

    private fun addToMyFoodItems(foodInfo: FoodInfo) {
        // The first header whose isEnabled is true is taken as the user food section. The Meal
        // Plan and Added Food Items headers are built with false, so neither of them is picked.
        val myFoodEntries = ArrayList<HeaderToggleItem>().apply {
            pickerCellsMap.keys.forEach { header ->
                if (header.isEnabled) {
                    add(header)
                }
            }
        }

        // When no enabled header exists, a new section is created and appended after any sections
        // already in the map.
        val header = myFoodEntries.getOrNull(0) ?: run {
            HeaderToggleItem("My Food Items").also {
                pickerCellsMap[it] = arrayListOf()
            }
        }

        val foodCells = pickerCellsMap[header]
        // Every cell under this header is cast to MyFoodItemCell. A cell of any other type in this
        // section throws a ClassCastException.
        val foundIndex =
            foodCells?.filter { (it as MyFoodItemCell).userFoodItem.remotePath == foodInfo.remotePath }
        // A food that is already listed is left as it is, so calling this twice with the same path
        // adds one cell.
        if (foundIndex.isNullOrEmpty()) {
            // Add default serving
            quantityByFoodPath[foodInfo.remotePath] = 1.0
            val serving = servingTags?.tags?.get(foodInfo.userFoodItem.serving)
            val listToSort = ArrayList<Cell>().apply {
                val amount = currentEntry?.amountFor(category, foodInfo.remotePath) ?: 0.0
                add(
                    MyFoodItemCell(
                        foodInfo,
                        serving,
                        amount
                    )
                )
                foodCells?.let { addAll(it) }
            }
                .sortedWith(DisplayNameComparator())
                .sortedWith(ZeroQuantityComparator())

            val nonZeroSize = listToSort.filter {
                it as MyFoodItemCell
                it.amount > 0
            }.size.toLong()
            // The section keeps at least minListSize cells, plus every cell that has a non-zero
            // amount. With 12 cells and 3 non-zero, 10 are kept; with 12 cells all non-zero, all
            // 12 are kept. A new food with zero amount can therefore be cut off, though its
            // quantity entry stays.
            val listToSave = listToSort.take(maxOf(minListSize, nonZeroSize).toInt())
            pickerCellsMap[header] = listToSave
        }
    }

    private val servingTags = TagRepository.findTag(TAGS.SERVING.value)

    /**
     * A divider goes between two neighbouring meal plan cells. It is flagged true only when both
     * cells have alternatives.
     */
    private fun insertDividers() {
        val iterator: MutableListIterator<Cell> = pickerUiCells.listIterator()
        while (iterator.hasNext()) {
            val cell = iterator.next()
            if (cell is MealPlanItemCell &&
                iterator.hasNext() &&
                pickerUiCells[iterator.nextIndex()] is MealPlanItemCell
            ) {
                val nextIsAlternative =
                    if (cell.alternatives != null) {
                        val next = pickerUiCells[iterator.nextIndex()] as MealPlanItemCell
                        next.alternatives != null
                    } else {
                        false
                    }

                // iterator.add inserts before the cell that next() would return and steps past the
                // new divider. The following iteration therefore reads that second meal plan cell.
                iterator.add(ToggleItem(nextIsAlternative))
            }
        }
    }

    /**
     * Macros come from the cached user food item first, then from the cached recipe. If neither is
     * cached, the day is left unchanged, but the list is still rebuilt.
     */
    fun addFoodToDay(remotePath: String) {
        val foodInfo = FoodItemRepository.getCachedItem(remotePath)
        val macros = foodInfo?.userFoodItem?.macros
            ?: RecipeRepository.getCachedItem(remotePath)?.recipe?.getMacro()
        if (macros != null) {
            currentEntry?.let { entry ->
                entry.addFood(
                    category,
                    remotePath,
                    macros,
                    quantityByFoodPath[remotePath] ?: 1.0
                )
            }
        }
        postList()
    }

    /**
     * Does nothing unless a user food section exists. Only day entries that are not recipe paths
     * are added here.
     */
    fun syncDayFoodItems() {
        // Sync items which have been added as a part of day but not in picker list
        val myFoodEntries = ArrayList<HeaderToggleItem>().apply {
            pickerCellsMap.keys.forEach { header ->
                if (header.isEnabled) {
                    add(header)
                }
            }
        }
        myFoodEntries.getOrNull(0)?.let { header ->
            val myFoodCellListForFood = pickerCellsMap[header]
            val selectedRemotePathSet = hashSetOf<String>()

            // The set removes duplicate paths, so a food logged several times is checked once.
            currentEntry?.getGroup(category)?.getFoodItems()?.forEach {
                it.getRef()?.getPath()?.let { remotePath -> selectedRemotePathSet.add(remotePath) }
            }

            selectedRemotePathSet.forEach { remotePath ->
                val foundCell = myFoodCellListForFood?.filter {
                    it as MyFoodItemCell
                    it.userFoodItem.remotePath == remotePath
                }?.getOrNull(0)
                // The elvis branch runs only when the food is not cached, because addToMyFoodItems
                // returns Unit. In that case the food is observed and its result is handled by
                // dayObserver.
                if (foundCell == null && !RecipeRepository.isFoodRecipePath(remotePath)) {
                    FoodItemRepository.getCachedItem(remotePath)?.let {
                        addToMyFoodItems(foodInfo = it)
                    } ?: detailsResult.addSource(FoodItemRepository.observe(remotePath), dayObserver)
                }
            }
        }
        postList()
    }

    /**
     * Adds the loaded food to the user food section, then rebuilds the list. A null resource or
     * null data still causes a rebuild.
     */
    override fun onFoodItemResult(resource: Resource<FoodInfo>?) {
        resource?.data?.let {
            addToMyFoodItems(foodInfo = it)
        }
        postList()
    }

    /**
     * Rebuilds the list so meal plan and day cells pick up recipes that have just been cached.
     */
    override fun onDetailsResult(resource: Resource<Food>?) {
        postList()
    }

    /**
     * Mirrors addFoodToDay. It uses the same macro lookup and the same remembered quantity, so a
     * food is removed in the amount it was added.
     */
    fun removeFoodFromDay(remotePath: String) {
        val foodInfo = FoodItemRepository.getCachedItem(remotePath)
        val macros = foodInfo?.userFoodItem?.macros
            ?: RecipeRepository.getCachedItem(remotePath)?.recipe?.getMacro()
        if (macros != null) {
            currentEntry?.let { entry ->
                entry.removeFood(
                    category,
                    remotePath,
                    macros,
                    quantityByFoodPath[remotePath] ?: 1.0
                )
            }
        }
        postList()
    }

    /**
     * Every new week or food item emission clears all sections and rebuilds them in order: meal
     * plan, user food, then leftover day entries. The returned LiveData is the shared picker list,
     * which syncDayFoodItems posts to.
     */
    fun getMealPlanItems(weekRef: String, mealIndex: Int, category: String): LiveData<List<Cell>> {
        return Transformations.switchMap(
            CombinedLiveData(
                WeekRepository.observe(weekRef),
                FoodItemRepository.getFoodItemsLimited(minListSize)
            )
        ) { input ->
            pickerCellsMap.clear()
            val mealPlanToggle = HeaderToggleItem("Meal Plan", false)
            // add mealplan items
            input.first?.data?.getGroup(category, mealIndex)?.let { mealGroup ->
                if (!mealGroup.getFoodItems().isNullOrEmpty()) {
                    val mealItems = ArrayList<Cell>().apply {
                        mealGroup.getFoodItems()?.forEach { dayFoodItem ->
                            val alternatives = dayFoodItem.getAlternatives()
                            if (alternatives != null) {
                                // A planned item with alternatives becomes one cell per
                                // alternative, each with its own quantity. The parent day item is
                                // kept on every cell.
                                for (remotePathItem in alternatives) {
                                    remotePathItem.getRef()?.let {
                                        quantityByFoodPath[it.getPath()] = remotePathItem.getQuantity()
                                            ?: 1.0
                                        add(
                                            MealPlanItemCell(
                                                it.getPath(),
                                                dayFoodItem,
                                                null,
                                                0.0,
                                                remotePathItem
                                            )
                                        )
                                        // Add details listener
                                        detailsResult.addSource(
                                            RecipeRepository.observe(it.getPath()),
                                            pageObserver
                                        )
                                    }
                                }
                            } else {
                                dayFoodItem.getRef()?.let {
                                    quantityByFoodPath[it.getPath()] = dayFoodItem.getQuantity() ?: 1.0
                                    add(MealPlanItemCell(it.getPath(), dayFoodItem, null, 0.0))
                                    // Add details listener
                                    detailsResult.addSource(
                                        RecipeRepository.observe(it.getPath()),
                                        pageObserver
                                    )
                                }
                            }
                        }

                    }
                    pickerCellsMap[mealPlanToggle] = mealItems
                }
            }
            // add my food items
            input.second?.data?.let {
                if (it.isNotEmpty()) {
                    it.forEach { item ->
                        addToMyFoodItems(item)
                    }
                }
            }

            // Add remaining food items
            val toggleFoodItemsList = ArrayList<DayFoodItem>()
            // Starts from all of the day's entries for the category. Entries already shown in
            // another section are then removed, and the ones left form the Added Food Items
            // section.
            toggleFoodItemsList.addAll(
                currentEntry?.getGroup(category)?.getFoodItems() ?: emptyList()
            )
            pickerCellsMap.keys.forEach { header ->
                if (header != HeaderToggleItem("Added Food Items", false)) {
                    pickerCellsMap[header]?.forEach {
                        val remotePath = when (it) {
                            is MealPlanItemCell -> it.remotePath
                            is MyFoodItemCell -> it.userFoodItem.remotePath
                            else -> null
                        }

                        val item =
                            toggleFoodItemsList.firstOrNull { foodItem -> foodItem.getRef()?.getPath() == remotePath }
                        if (item != null) {
                            // Only the first matching entry is removed for each cell. A path
                            // logged twice but shown once leaves one entry in the Added Food Items
                            // section.
                            toggleFoodItemsList.remove(item)
                        }
                    }
                }
            }

            if (toggleFoodItemsList.isNotEmpty()) {
                val toggleCellList = ArrayList<RemoteDayFoodItem>()
                toggleFoodItemsList.forEach {
                    it.getRef()?.getPath()?.let { ref ->
                        val amount = currentEntry?.amountFor(category, ref) ?: 0.0
                        toggleCellList.add(RemoteDayFoodItem(ref, it, null, amount))
                    }
                }
                pickerCellsMap[HeaderToggleItem("Added Food Items", false)] = toggleCellList
            }
            // Runs after the sections are built, so day entries missing from the user food section
            // are added to it. It also posts the list.
            syncDayFoodItems()

            pickerUiCellsLiveData
        }
    }

    /**
     * Sets category before anything reads it, because category is lateinit and postList would
     * throw if it were read first.
     */
    fun loadDay(selectedDay: String, category: String): LiveData<DayData> {
        this.category = category
        this.selectedDay = selectedDay
        return Transformations.switchMap(
            NutritionRepository.observeDaywise(selectedDay)
        ) { resource ->
            if (resource.isSuccessful) {
                resource.data?.let {
                    selectedEntry = it
                }
            }
            saveDayEntry()
            currentEntry?.setCategory(category)
            postList()
            dayLiveData.postValue(selectedEntry)
            dayLiveData
        }
    }

    fun updateCategoryTitle(category: String): MutableLiveData<String> {
        val tag = TagRepository.findTag(TAGS.MEAL_CATEGORIES.value)?.tags
        // Falls back to an empty title when the meal category tag or its value is missing.
        val value = tag?.get(category)?.value?.toString() ?: ""
        categoryTitle.setValue(value)
        return categoryTitle
    }

    /**
     * compareValues orders false before true, so cells with a non-zero amount sort first. The cast
     * assumes only user food cells are compared.
     */
    class ZeroQuantityComparator : Comparator<Cell> {
        override fun compare(o1: Cell, o2: Cell): Int {
            return compareValues(
                (o1 as MyFoodItemCell).amount == 0.0,
                (o2 as MyFoodItemCell).amount == 0.0
            )
        }
    }

    /**
     * compareValues puts a null display name before any non-null name.
     */
    class DisplayNameComparator : Comparator<Cell> {
        override fun compare(o1: Cell, o2: Cell): Int {
            return compareValues(
                (o1 as MyFoodItemCell).userFoodItem.userFoodItem.displayName,
                (o2 as MyFoodItemCell).userFoodItem.userFoodItem.displayName
            )
        }
    }
}
