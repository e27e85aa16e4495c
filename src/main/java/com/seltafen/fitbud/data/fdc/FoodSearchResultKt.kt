/*
 * Shared constants: nutrient ids that toMacro compares with nutrient.id, and dataType strings that
 * select the serving and weight rules.
 */
@file:JvmName("FoodSearchResultKt")

package com.seltafen.fitbud.data.fdc

const val FDC_CAL_ID = 1008L;

const val FDC_PROTEIN_ID = 1003L;

const val FDC_FAT_ID = 1004L;

const val FDC_CARB_ID = 1005L;

const val TYPE_BRANDED = "Branded";

const val TYPE_FOUNDATION = "Foundation";

const val TYPE_SR_LEGACY = "SR Legacy";

const val TYPE_SURVEY = "Survey";
