/*
 * Renders tile items in a RecyclerView as one delegate of an adapter-delegates list adapter. Each
 * tile shows a name label that can switch to an inline edit field. Selection, edit and delete
 * events are reported through the four constructor callbacks; this class changes no list data
 * itself. The names given to setTileNames decide whether a tile counts as already chosen, which
 * drives both click handling and styling, so they should be set before tiles are bound. Callback
 * positions come from the holder's adapterPosition at the moment of the event.
 */
package app.editor.tiles.adapters

import android.content.Context
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import app.adapter.item.Cell
import app.editor.tiles.R
import app.model2.TileCell
import kotlinx.android.synthetic.main.layout_tile_item.view.*
import kotlin.reflect.KFunction3

class EditableTileAdapter(
    private val onClick: (position: Int, add: Boolean) -> Unit,
    private val onTileItemEdited: KFunction3<String, Int, String, Unit>,
    private val onTitleItemDelete: (position: Int) -> Unit,
    private val onCurrentTileSelected: (position: Int) -> Unit
) :
    com.hannesdorfmann.adapterdelegates4.AbsListItemAdapterDelegate<TileCell, Cell, EditableTileAdapter.TileViewHolder>() {

    /**
     * Names of tiles treated as chosen. setTileNames stores the caller's list by reference, so
     * later changes to that list affect future clicks and binds here.
     */
    private var tileNames = arrayListOf<String>()

    override fun onBindViewHolder(
        item: TileCell,
        holder: TileViewHolder,
        payloads: MutableList<Any>
    ) {
        // Overwritten on every bind, so this field only refers to the holder bound most recently.
        // The listeners below read positions from the local holder instead.
        viewHolder = holder
        // Set when editing is confirmed from the keyboard, so the focus-loss handler skips its own handling
        var isButtonClicked = false
        with(viewHolder.itemView) {

            tvTile.text = item.tileAddData.tileName
            // A chosen tile only reports itself as the current one. Any other tile hides its
            // delete icon, takes the selected background and is reported through onClick with add
            // set to false.
            tvTile.setOnClickListener {
                if (tileNames.contains(item.tileAddData.tileName)) {
                    onCurrentTileSelected(holder.adapterPosition)
                } else {
                    ivDelete.visibility = View.GONE
                    cvTile.setBackgroundResource(R.drawable.bg_tile_selected)
                    onClick(holder.adapterPosition, false)
                }
            }

            etTile.setOnEditorActionListener { _: TextView, actionId: Int, _: KeyEvent? ->
                val previousValue = item.tileAddData.tileName.toString()
                // Input counts as non-blank only after trimming. The callback gets the untrimmed
                // text while the label shows the trimmed text, so typing " Home " reports " Home "
                // and displays "Home". Blank input deletes the tile instead.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    isButtonClicked = true
                    if (!TextUtils.isEmpty(etTile.text.toString().trim())) {
                        onTileItemEdited(
                            etTile.text.toString(),
                            holder.adapterPosition,
                            previousValue
                        )
                        etTile.visibility = View.GONE
                        tvTile.visibility = View.VISIBLE
                        tvTile.text = etTile.text.toString().trim()
                        etTile.text?.clear()
                    } else {
                        onTitleItemDelete(holder.adapterPosition)
                        etTile.visibility = View.GONE
                        tvTile.visibility = View.VISIBLE
                        etTile.text?.clear()
                    }
                    // Returning false leaves the editor action unconsumed, so the default IME
                    // handling for Done still runs.
                    return@setOnEditorActionListener false
                }
                false
            }

            // Without a preceding Done, losing focus just closes the editor and invokes no
            // callback. Any non-blank text is copied untrimmed into the label, so the change is
            // only visual. Regaining focus clears the flag so the next focus loss is handled
            // again.
            etTile.setOnFocusChangeListener { _, hasFocus ->
                if(!hasFocus) {
                    if(!isButtonClicked) {
                        if (TextUtils.isEmpty(etTile.text.toString().trim())) {
                            etTile.visibility = View.GONE
                            tvTile.visibility = View.VISIBLE
                            etTile.text?.clear()
                        } else {
                            tvTile.text = etTile.text.toString()
                            etTile.visibility = View.GONE
                            tvTile.visibility = View.VISIBLE
                            etTile.text?.clear()
                        }
                    }
                } else {
                    isButtonClicked = false
                }
            }

            ivDelete.setOnClickListener {
                // While the edit field is open, delete only fires if the field holds text.
                // Whitespace counts here because this check does not trim. With the field hidden,
                // delete always fires.
                if(etTile.visibility == View.VISIBLE){
                    if(etTile.text.toString().isNotEmpty()){
                        onTitleItemDelete(holder.adapterPosition)
                    }
                }else{
                    onTitleItemDelete(holder.adapterPosition)
                }
            }

            // A chosen tile that is also marked clicked opens straight into edit mode. The
            // keyboard is requested, the label text is copied into the field with the cursor at
            // its end, and the label becomes INVISIBLE rather than GONE.
            if (tileNames.contains(item.tileAddData.tileName)) {
                ivDelete.visibility = View.VISIBLE
                if (item.isButtonClicked) {
                    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                    imm!!.showSoftInput(etTile,1)
                    etTile.visibility = View.VISIBLE
                    etTile.setText((tvTile.text as String).toString())
                    etTile.setSelection((tvTile.text as String).toString().length)
                    etTile.requestFocus()
                    cvTile.setBackgroundResource(R.drawable.bg_tile_opened)
                    tvTile.visibility = View.INVISIBLE
                    etTile.setTextColor(resources.getColor(R.color.appColor))
                    etTile.typeface = ResourcesCompat.getFont(context, R.font.sans_bold)
                } else {
                    tvTile.setTextColor(resources.getColor(R.color.secondaryTextColor))
                    tvTile.setBackgroundResource(R.drawable.bg_tile_selected)
                    tvTile.typeface = ResourcesCompat.getFont(context, R.font.sans_regular)
                }
            } else {
                if (item.isButtonClicked) {
                    tvTile.setTextColor(resources.getColor(R.color.appColor))
                    tvTile.setBackgroundResource(R.drawable.bg_tile_opened)
                    tvTile.typeface = ResourcesCompat.getFont(context, R.font.sans_bold)
                } else {
                    tvTile.setTextColor(resources.getColor(R.color.secondaryTextColor))
                    tvTile.setBackgroundResource(R.drawable.bg_tile_selected)
                    tvTile.typeface = ResourcesCompat.getFont(context, R.font.sans_regular)
                }
                ivDelete.visibility = View.GONE
            }

        }
    }

    override fun onCreateViewHolder(parent: ViewGroup): TileViewHolder {
        return TileViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.layout_tile_item, parent, false)
        )
    }

    /**
     * Claims only TileCell items, leaving other Cell types to the other delegates.
     */
    override fun isForViewType(item: Cell, items: MutableList<Cell>, position: Int): Boolean {
        return item is TileCell
    }

    fun setTileNames(arrayList: ArrayList<String>){
        tileNames = arrayList
    }

    class TileViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            itemView.cvTile
            itemView.tvTile
            itemView.etTile
            itemView.ivDelete
        }
    }

    /**
     * Set on the first bind. Reading it before any bind throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewHolder: TileViewHolder
 }
