/*
 * Shows a remote-control channel list built from an M3U playlist that is downloaded on a
 * background thread, grouped by group title and preceded by a favorites category. onCreate loads
 * the saved favorite ids and starts loadUserPlaylist. That download feeds initStart, which fills
 * categoryMap and then builds the ListView adapter through fillChannelView. currentPlaylist is the
 * adapter's backing list, so every category switch or favorites change clears it, refills it
 * through setVisibleChannels and calls notifyDataSetChanged. Key events are consumed by custom
 * listeners that handle selection moves, long presses, opening PlayActivity and a category dialog.
 */
package com.zenbeto.apk

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import com.squareup.picasso.Picasso
import java.net.URL
import kotlin.concurrent.thread

/**
 * All key handling consumes its events and moves the selection itself, so the ListView's default
 * D-pad behaviour never runs.
 */
class ChannelsActivity : Activity() {
    internal lateinit var channelsView: ListView
    /**
     * Row position that was last opened or clicked; fillChannelView restores the list selection to
     * it and then resets it to 0.
     */
    var selectedChannel = 0
    /**
     * Reassigned on every fillChannelView call; because it wraps currentPlaylist by reference, any
     * change to that list shows up after notifyDataSetChanged.
     */
    private lateinit var adapter: ArrayAdapter<SimpleM3UParser.M3U_Entry>
    internal lateinit var loadingTextView: TextView
    /**
     * Becomes true only once setVisibleChannels has added at least one channel; onResume refreshes
     * nothing until then.
     */
    private var channelsLoaded = false

    /**
     * Category names in display order: favorites first, then playlist groups in the order they
     * first appear; it also backs the category dialog's adapter.
     */
    private val categories = ArrayList<String>()
    /**
     * Key into categoryMap for the category whose channels are currently listed.
     */
    var currentCategory = "Фавориты"
    /**
     * Channels currently displayed; ListView positions index this list directly.
     */
    var currentPlaylist = ArrayList<SimpleM3UParser.M3U_Entry>()
    /**
     * Full parsed playlist; it is replaced on each parse and only read by
     * fillCategoriesAndChannels.
     */
    private var m3u8Playlist = ArrayList<SimpleM3UParser.M3U_Entry>()

    /**
     * Maps a category name to its channels; a favorite channel is held both in its own group list
     * and in the favorites list.
     */
    private var categoryMap = HashMap<String, ArrayList<SimpleM3UParser.M3U_Entry>>()

    /**
     * Checked together with channelsLoaded in onResume before the visible list is rebuilt.
     */
    internal var epgUpdateFinished = true

    /**
     * Makes a long press act once per hold; onKeyUp clears it.
     */
    private var longPressed = false
    private lateinit var sharedPreferences: SharedPreferences
    /**
     * Hold time in milliseconds: a key held 2500 ms triggers the long-press branch in onKeyPress,
     * while one released after 1500 ms is handled as a short press in onKeyUp.
     */
    private var longTapTime = 2000

    private lateinit var appContext: Context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_channels)
        appContext = applicationContext

        channelsView = findViewById(R.id.listview)
        loadingTextView = findViewById(R.id.textView7)
        sharedPreferences = getSharedPreferences("Settings", Context.MODE_PRIVATE)

        // Favorites are stored as tvgId values joined by ";", the same format written back with
        // joinToString(";").
        favoriteArray = ArrayList(sharedPreferences.getString("favorite", "")!!.split(";"))

        loadUserPlaylist()
    }

    private fun loadUserPlaylist() {
        // With usercode "abc" the fetched URL is PLAYLIST_PREFIX + "abc.m3u8"; a missing
        // preference yields the literal "none".
        val playlistID = sharedPreferences.getString("usercode", "none")
        // Network I/O and parsing run off the main thread; every view update goes through
        // runOnUiThread.
        thread {
            Thread {
                try {
                    // If openStream throws, control skips to the outer catch and an
                    // invalid-identifier toast is shown.
                    val m3u8Stream = URL("$PLAYLIST_PREFIX$playlistID.m3u8").openStream()
                    runOnUiThread {
                        loadingTextView.text = "Загружается список каналов..."
                    }
                    // A parse failure is only logged, so the loading text stays on screen and
                    // initStart is not reached.
                    try {
                        m3u8Playlist = SimpleM3UParser().parse(m3u8Stream)
                        // Called on this background thread; initStart posts its own view work to
                        // the UI thread.
                        initStart()
                    } catch (e: Exception) {
                        Log.e("Error on parsing", e.message ?: "")
                    }
                } catch (e: Exception) {
                    runOnUiThread {
                        Toast.makeText(this, "Неправильный идентификатор", Toast.LENGTH_SHORT).show()
                    }
                }
            }.start()
        }
    }

    /**
     * Builds the category data on the caller's thread, then sets up the list on the UI thread, and
     * finally reveals it.
     */
    private fun initStart(){
        fillCategoriesAndChannels()

        runOnUiThread {
            // index 0 is always the favorites category, start with the first playlist group
            currentCategory = if (categories.size > 1) categories[1] else currentCategory
            setVisibleChannels()
            fillChannelView()
            loadingTextView.text =
                    loadingTextView.text.toString() + "\nЗагружается программа передач..."
        }
        // This post is made only after the runOnUiThread call above has queued its block, so the
        // list is shown and rebuilt a second time strictly after the first fillChannelView call.
        Thread {
            thread {
                runOnUiThread {
                    loadingTextView.visibility = View.GONE
                    channelsView.visibility = View.VISIBLE
                }
                epgUpdateFinished = true
                runOnUiThread { fillChannelView() }
            }
        }.start()
    }
    /**
     * Registers the favorites category once, then sorts each channel into its group list and, when
     * its tvgId is saved as a favorite, also into the favorites list.
     */
    private fun fillCategoriesAndChannels() {
        val favoritesCategory = "Фавориты"
        if (!categories.contains(favoritesCategory)) {
            categories.add(favoritesCategory)

            categoryMap[favoritesCategory] = ArrayList()
        }
        // Example: a channel with tvgId "x" in favoriteArray and group "News" is appended to both
        // the favorites list and the "News" list.
        for (channel in m3u8Playlist) {
            if (favoriteArray.contains(channel.tvgId)) {
                categoryMap[favoritesCategory]?.add(channel)
            }
            if (!categories.contains(channel.groupTitle)) {
                categories.add(channel.groupTitle)
                categoryMap[channel.groupTitle] = ArrayList()
            }
            val channelList = categoryMap[channel.groupTitle]
            channelList?.add(channel)
        }
    }

    /**
     * Appends rather than replaces, so callers clear currentPlaylist first; an unknown or empty
     * category adds nothing and leaves channelsLoaded unchanged.
     */
    private fun setVisibleChannels() {
        categoryMap[currentCategory]?.forEach { channel ->
            currentPlaylist.add(channel)
            channelsLoaded = true
        }
    }

    /**
     * Rebuilds the visible list from categoryMap on return from PlayActivity, so favorites added
     * or removed earlier are reflected; the thread only posts work to the UI thread.
     */
    override fun onResume() {
        super.onResume()
        Log.d("lifecycle", "onResume")
        if (channelsLoaded && epgUpdateFinished) {
            Thread {
                runOnUiThread {
                    currentPlaylist.clear()
                    setVisibleChannels()
                    adapter.notifyDataSetChanged()
                }
            }.start()
        }
    }

    /**
     * Creates the adapter for currentPlaylist, attaches it on the UI thread and installs the
     * list-level key listener.
     */
    internal fun fillChannelView() {
        adapter = object : ArrayAdapter<SimpleM3UParser.M3U_Entry>(this, R.layout.list_item, R.id.titleText, currentPlaylist) {
            inner class ViewHolder{
                var channelNumber: TextView? = null
                var logoImage: ImageView? = null
                var logoImage2: ImageView? = null
                var titleText: TextView? = null
                var leftArrow: TextView? = null
                var rightArrow: TextView? = null
            }
            // Uses a view-holder cache: a fresh row is inflated by super.getView and its child
            // views are stored in the tag, while a recycled row reuses the stored holder.
            // Listeners are reattached on every bind so they capture the current position.
            override fun getView(position: Int, convertView:View?, parent: ViewGroup):View {
                var convertView = convertView
                val viewHolder:ViewHolder
                if (convertView == null) {
                    convertView = super.getView(position, convertView, parent)

                    viewHolder = ViewHolder()
                    viewHolder.channelNumber = convertView.findViewById(R.id.channelNumber)
                    viewHolder.logoImage = convertView.findViewById(R.id.logoImage)
                    viewHolder.logoImage2 = convertView.findViewById(R.id.logoImage2)
                    viewHolder.titleText = convertView.findViewById(R.id.titleText)
                    viewHolder.leftArrow = convertView.findViewById(R.id.leftArrow)
                    viewHolder.rightArrow = convertView.findViewById(R.id.rightArrow)
                    convertView.tag = viewHolder
                }
                else{
                    viewHolder = convertView.tag as ViewHolder
                }
                //set content
                viewHolder.channelNumber?.text = (position + 1).toString()
                viewHolder.titleText?.text = currentPlaylist[position].name

                // A touch opens PlayActivity with the row's URL; here any category whose name
                // contains the marker text enables controls, while onKeyUpCenter requires an exact
                // match.
                convertView.setOnClickListener {
                    selectedChannel = position
                    val intent = Intent(this@ChannelsActivity, PlayActivity::class.java)
                    intent.putExtra("link", currentPlaylist[position].url)
                    if (currentCategory.contains("ВИДЕОТЕКА"))
                        intent.putExtra("enableControl", true)

                    val biggerText = SpannableStringBuilder(currentPlaylist[selectedChannel].programTitle)
                    // The span covers the whole program title at double size; an empty title gives
                    // the range 0 to 0.
                    biggerText.setSpan(RelativeSizeSpan(2.00f), 0, currentPlaylist[selectedChannel].programTitle.length, 0) // set size
                    Toast.makeText(this@ChannelsActivity, biggerText, Toast.LENGTH_LONG).show()

                    startActivity(intent)
                }

                // Passes this row adapter so the dialog can notify it after it swaps
                // currentPlaylist's contents.
                viewHolder.leftArrow?.setOnClickListener { onKeyUpLeft(this) }
                // Only records the position; no other action is taken.
                viewHolder.rightArrow?.setOnClickListener {
                    selectedChannel = position
                }

                //SET_ON_KEY_LISTENER
                convertView.setOnKeyListener { _, _, keyEvent ->
                    playChannelClick(keyEvent, this)

                    // Returning true consumes every key on the row, so the default handling is
                    // skipped and playChannelClick does the work.
                    true
                }

                // Both image views load the same logo, and only when tvgLogo is non-empty.
                if (currentPlaylist[position].tvgLogo != "") {
                    Picasso.get()
                            .load(currentPlaylist[position].tvgLogo)
                            .into(viewHolder.logoImage)
                    Picasso.get()
                            .load(currentPlaylist[position].tvgLogo)
                            .into(viewHolder.logoImage2)
                }
                return convertView
            }
        }
        // The "loaded" flag is written each time the adapter is rebuilt.
        sharedPreferences.edit().putBoolean("loaded", true).apply()
        // Both calls from initStart are already on the UI thread, where runOnUiThread runs the
        // block immediately.
        runOnUiThread {
            channelsView.adapter = adapter
            adapter.notifyDataSetChanged()
            channelsView.itemsCanFocus = true

            channelsView.requestFocus()
            // Restores the previous selection, then resets it so later rebuilds start at the top.
            channelsView.setSelection(selectedChannel)
            selectedChannel = 0
        }
        // Like the row listener, this consumes all keys and routes them through playChannelClick
        // with the current adapter.
        channelsView.setOnKeyListener { _, _, keyEvent ->
            playChannelClick(keyEvent, adapter)
            true
        }
    }

    /**
     * Routes by key action: ACTION_DOWN (including repeats while held) goes to onKeyPress and
     * ACTION_UP goes to onKeyUp; other actions are ignored.
     */
    fun playChannelClick(keyEvent: KeyEvent, adapter: ArrayAdapter<SimpleM3UParser.M3U_Entry>) {
        if (keyEvent.action == KeyEvent.ACTION_UP)
            onKeyUp(keyEvent, adapter)
        if (keyEvent.action == KeyEvent.ACTION_DOWN) {
            onKeyPress(keyEvent, adapter)
        }
    }

    /**
     * Moves the selection one row with wraparound: with 5 rows, Down on position 4 selects 0 and
     * Up on 0 selects 4. With no selection (-1), Down selects 0 and Up does nothing.
     */
    private fun onKeyPress (keyEvent: KeyEvent, adapter: ArrayAdapter<SimpleM3UParser.M3U_Entry>) {
        if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_UP && channelsView.selectedItemPosition > 0) {
            val currentSelection = if(channelsView.selectedItemPosition > 0) channelsView.selectedItemPosition - 1 else 0
            channelsView.setSelection(currentSelection)
        } else if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (channelsView.selectedItemPosition == 0){
                channelsView.setSelection(channelsView.count-1)
            }
        }
        if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_DOWN && channelsView.selectedItemPosition < channelsView.count - 1) {
            val currentSelection = if(channelsView.selectedItemPosition < channelsView.count) channelsView.selectedItemPosition + 1 else channelsView.count
            channelsView.setSelection(currentSelection)
        } else if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (channelsView.selectedItemPosition == (channelsView.count-1)){
                channelsView.setSelection(0)
            }
        }
        // While a key is held, repeated ACTION_DOWN events keep the original downTime but carry a
        // later eventTime, so once the gap passes longTapTime this block runs, and longPressed
        // stops it from running again during the same hold.
        if(keyEvent.eventTime - keyEvent.downTime > longTapTime) {
            if (!longPressed) {
                longPressed = true

                // A long press of center toggles the favorite, following the same rules as
                // onKeyUpMenu.
                if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                    if (channelsView.selectedItemPosition < 0) return
                    // The id is removed from favoriteArray, the entry object is removed from the
                    // favorites list, and the new id list is saved.
                    if (favoriteArray.contains(currentPlaylist.get(channelsView.selectedItemPosition).tvgId)) {
                        favoriteArray.remove(currentPlaylist.get(channelsView.selectedItemPosition).tvgId)

                        categoryMap.get("Фавориты")?.remove(
                                currentPlaylist.get(
                                        channelsView.selectedItemPosition
                                )
                        )

                        val favItemToast = Toast.makeText(this, "Удалено из Фаворитов", Toast.LENGTH_LONG)
                        val boldText = SpannableStringBuilder("Удалено из Фаворитов")
                        boldText.setSpan(RelativeSizeSpan(2.00f), 0, boldText.length, 0) // set size
                        favItemToast.setText(boldText)
                        favItemToast.show()

                        sharedPreferences.edit()
                                .putString("favorite", favoriteArray.joinToString(";")).apply()
                    }
                    else if (currentCategory != "Фавориты" || channelsView.selectedItemPosition != 0) {
                        // Adding is skipped only when the favorites category is shown and row 0 is
                        // selected; otherwise the id and entry are appended and saved.
                        favoriteArray.add(currentPlaylist.get(channelsView.selectedItemPosition).tvgId)
                        categoryMap.get("Фавориты")?.add(currentPlaylist.get(channelsView.selectedItemPosition))

                        val favItemToast = Toast.makeText(this, "Добавено в Фавориты", Toast.LENGTH_LONG)
                        val boldText = SpannableStringBuilder("Добавено в Фавориты")
                        boldText.setSpan(RelativeSizeSpan(2.00f), 0, boldText.length, 0) // set size
                        favItemToast.setText(boldText)
                        favItemToast.show()

                        sharedPreferences.edit()
                                .putString("favorite", favoriteArray.joinToString(";")).apply()
                    }
                    // When favorites are displayed, the list is rebuilt from categoryMap so the
                    // toggled entry appears or disappears at once.
                    if(currentCategory == "Фавориты") {
                        currentPlaylist.clear()
                        selectedChannel = 0
                        adapter.notifyDataSetChanged()
                        setVisibleChannels()
                        adapter.notifyDataSetChanged()
                    }
                }
            }
        }
    }
    /**
     * Only short presses with a hold time above 0 and up to longTapTime are dispatched; for
     * example, center released after 300 ms plays the channel, and a long press only resets
     * longPressed.
     */
    private fun onKeyUp(keyEvent: KeyEvent, adapter: ArrayAdapter<SimpleM3UParser.M3U_Entry>) {
        longPressed = false
        if (keyEvent.eventTime - keyEvent.downTime <= longTapTime) {
            if (keyEvent.eventTime - keyEvent.downTime > 0) {
                if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                    onKeyUpCenter()
                if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_LEFT)
                    onKeyUpLeft(adapter)
                if (keyEvent.keyCode == KeyEvent.KEYCODE_MENU)
                    onKeyUpMenu(adapter)
            }
        }
    }
    /**
     * Sends PlayActivity the selected URL, the URLs of every visible channel and the selected
     * index; it returns early when nothing is selected (-1).
     */
    private fun onKeyUpCenter() {
        if (channelsView.selectedItemPosition < 0) return
        selectedChannel = channelsView.selectedItemPosition
        val intent = Intent(this@ChannelsActivity, PlayActivity::class.java)
        // Exact name match here, unlike the contains check in the row click listener.
        if (currentCategory == "ВИДЕОТЕКА") intent.putExtra("enableControl", true)
        intent.putExtra("link", currentPlaylist[channelsView.selectedItemPosition].url)
        val linksList = ArrayList<String?>()
        for (item in currentPlaylist) {
            linksList.add(item.url)
        }
        intent.putExtra("playlist", linksList)
        intent.putExtra("position", channelsView.selectedItemPosition)

        val biggerText = SpannableStringBuilder(currentPlaylist[selectedChannel].programTitle)
        biggerText.setSpan(RelativeSizeSpan(2.00f), 0, currentPlaylist[selectedChannel].programTitle.length, 0) // set size
        Toast.makeText(this, biggerText, Toast.LENGTH_LONG).show()

        startActivity(intent)
    }
    /**
     * Toggles the selected channel's favorite state and saves the id list; it is reached from a
     * short MENU press.
     */
    private fun onKeyUpMenu(adapter: ArrayAdapter<SimpleM3UParser.M3U_Entry>) {
        if (channelsView.selectedItemPosition < 0) return
        if (favoriteArray.contains(currentPlaylist.get(channelsView.selectedItemPosition).tvgId)) {
            favoriteArray.remove(currentPlaylist.get(channelsView.selectedItemPosition).tvgId)

            categoryMap.get("Фавориты")?.remove(
                    currentPlaylist.get(
                            channelsView.selectedItemPosition
                    )
            )

            val favItemToast = Toast.makeText(this, "Удалено из Фаворитов", Toast.LENGTH_LONG)
            val boldText = SpannableStringBuilder("Удалено из Фаворитов")
            boldText.setSpan(RelativeSizeSpan(2.00f), 0, boldText.length, 0) // set size
            favItemToast.setText(boldText)
            favItemToast.show()

            sharedPreferences.edit()
                    .putString("favorite", favoriteArray.joinToString(";")).apply()
        }
        else if (currentCategory != "Фавориты" || channelsView.selectedItemPosition != 0) {
            favoriteArray.add(currentPlaylist.get(channelsView.selectedItemPosition).tvgId)
            categoryMap.get("Фавориты")?.add(currentPlaylist.get(channelsView.selectedItemPosition))

            val favItemToast = Toast.makeText(this, "Добавено в Фавориты", Toast.LENGTH_LONG)
            val boldText = SpannableStringBuilder("Добавено в Фавориты")
            boldText.setSpan(RelativeSizeSpan(2.00f), 0, boldText.length, 0) // set size
            favItemToast.setText(boldText)
            favItemToast.show()

            sharedPreferences.edit()
                    .putString("favorite", favoriteArray.joinToString(";")).apply()
        }
        // Clearing and notifying before the refill keeps the adapter from indexing a list that is
        // being replaced while favorites are shown.
        if(currentCategory == "Фавориты") {
            currentPlaylist.clear()
            selectedChannel = 0
            adapter.notifyDataSetChanged()
            setVisibleChannels()
            adapter.notifyDataSetChanged()
        }
    }
    /**
     * Left arrow opens the category picker; the adapter is passed through so the channel list can
     * be refreshed afterwards.
     */
    internal fun onKeyUpLeft(adapter: ArrayAdapter<SimpleM3UParser.M3U_Entry>) {
        showCategoriesDialog(adapter)
    }

    /**
     * Shows a dialog listing the categories; choosing one by touch or by center replaces
     * currentPlaylist's contents, notifies the channel adapter and closes the dialog.
     */
    fun showCategoriesDialog(adapter: ArrayAdapter<SimpleM3UParser.M3U_Entry>) {
        val adb = AlertDialog.Builder(this@ChannelsActivity)

        val viewDialog = layoutInflater.inflate(R.layout.dialog_view, null)

        adb.setView(viewDialog)
        val categoriesListView = viewDialog.findViewById<ListView>(R.id.list_dialog)
        val dialog:AlertDialog = adb.create()
        // Backed directly by categories, so its positions index that list.
        val dialAdapter = ArrayAdapter(this@ChannelsActivity, R.layout.program_list_item, R.id.programText2, categories)
        categoriesListView.adapter = dialAdapter
        categoriesListView.itemsCanFocus = true
        categoriesListView.requestFocus()
        // Consumes every key: key up handles back and center, key down moves the dialog selection.
        categoriesListView.setOnKeyListener { _, _, keyEvent ->
            if (keyEvent.action == KeyEvent.ACTION_UP)
                onCategoriesDialogKeyUp(keyEvent, dialog, adapter, categoriesListView)
            if (keyEvent.action == KeyEvent.ACTION_DOWN)
                onCategoriesDialogKeyDown(keyEvent, categoriesListView)
            true
        }
        // Touch selection follows the same steps as the center key, but without the toast.
        categoriesListView.onItemClickListener = AdapterView.OnItemClickListener { _, _, position, _ ->
            currentPlaylist.clear()
            selectedChannel = 0
            adapter.notifyDataSetChanged()
            currentCategory = categories[position]
            setVisibleChannels()
            adapter.notifyDataSetChanged()
            onCategoriesDialogKeyBack(dialog)
        }


        dialog.show()
    }
    /**
     * Logs each key code, then handles back and center; other keys are ignored on release.
     */
    private fun onCategoriesDialogKeyUp(keyEvent: KeyEvent, dialog: AlertDialog, adapter: ArrayAdapter<SimpleM3UParser.M3U_Entry>, categoriesListView: ListView) {
        Log.d("TESSTLISTENER", keyEvent.keyCode.toString())
        if (keyEvent.keyCode == KeyEvent.KEYCODE_BACK)
            onCategoriesDialogKeyBack(dialog)
        if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
            onCategoriesDialogKeyCenter(adapter, categoriesListView, dialog)
    }
    /**
     * Returns when nothing is selected; otherwise it switches currentCategory to the selected name
     * and reloads the visible channels.
     */
    private fun onCategoriesDialogKeyCenter(adapter: ArrayAdapter<SimpleM3UParser.M3U_Entry>, categoriesListView: ListView, dialog: AlertDialog) {
        if (categoriesListView.selectedItemPosition < 0) return
        currentPlaylist.clear()
        selectedChannel = 0
        adapter.notifyDataSetChanged()
        currentCategory = categories[categoriesListView.selectedItemPosition]
        Toast.makeText(this, categories[categoriesListView.selectedItemPosition], Toast.LENGTH_SHORT).show()
        setVisibleChannels()
        adapter.notifyDataSetChanged()
        onCategoriesDialogKeyBack(dialog)
    }
    /**
     * After the dialog is cancelled, focus returns to the channel list so D-pad keys reach its
     * listener again.
     */
    private fun onCategoriesDialogKeyBack (dialog: AlertDialog) {
        dialog.cancel()
        channelsView.itemsCanFocus = true
        channelsView.requestFocus()
    }
    /**
     * Moves the dialog selection without wraparound and stops at the first and last rows.
     */
    private fun onCategoriesDialogKeyDown(keyEvent: KeyEvent, dialogList: ListView){
        if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            if (dialogList.selectedItemPosition > 0){
                dialogList.setSelection(dialogList.selectedItemPosition - 1)
            }
        }
        if (keyEvent.keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (dialogList.selectedItemPosition < dialogList.count - 1) {
                dialogList.setSelection(dialogList.selectedItemPosition + 1)
            }
        }
    }

    /**
     * loadUserPlaylist appends the usercode and ".m3u8" to this prefix.
     */
    private val PLAYLIST_PREFIX = "http://playlists.example/playlist/"
    /**
     * tvgIds of favorite channels; onCreate replaces this list from preferences, and each toggle
     * writes it back.
     */
    private var favoriteArray = ArrayList<String>()
}
