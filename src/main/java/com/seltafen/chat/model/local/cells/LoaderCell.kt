/*
 * A Cell with no data, told apart from other cells only by type.
 */
package com.seltafen.chat.model.local.cells

import app.adapter.item.Cell

class LoaderCell :Cell
