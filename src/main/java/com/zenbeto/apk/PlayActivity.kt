package com.zenbeto.apk

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import com.devbrackets.android.exomedia.ui.widget.VideoView
import com.zenbeto.apk.errors.PlayerErrorListener

/**
 * Plays the link that ChannelsActivity hands over; DPAD up/down move through the handed playlist.
 */
class PlayActivity : Activity() {
    private lateinit var videoView: VideoView
    private var playlist: ArrayList<*>? = null
    private var position = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play)
        videoView = findViewById(R.id.videoView)
        videoView.setOnErrorListener(PlayerErrorListener(videoView, findViewById(R.id.banner)))
        if (!intent.getBooleanExtra("enableControl", false)) videoView.videoControls = null
        playlist = intent.getSerializableExtra("playlist") as ArrayList<*>?
        position = intent.getIntExtra("position", 0)
        play(intent.getStringExtra("link"))
    }

    private fun play(link: String?) {
        videoView.setMedia(Uri.parse(link))
        videoView.start()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        val links = playlist
        val step = when (keyCode) {
            KeyEvent.KEYCODE_DPAD_UP -> -1
            KeyEvent.KEYCODE_DPAD_DOWN -> 1
            else -> 0
        }
        if (links == null || links.isEmpty() || step == 0) return super.onKeyDown(keyCode, event)
        position = (position + step + links.size) % links.size
        play(links[position] as String?)
        return true
    }
}
