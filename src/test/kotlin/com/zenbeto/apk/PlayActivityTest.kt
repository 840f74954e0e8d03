package com.zenbeto.apk

import android.view.KeyEvent
import android.view.View
import com.devbrackets.android.exomedia.ui.widget.VideoView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubs.AppHost.Companion.launch
import stubs.AppHost.Companion.press
import stubs.AppHost.Companion.runUntil
import stubs.AppHost.Companion.server

@RunWith(RobolectricTestRunner::class)
class PlayActivityTest {
    /** Starts the player as DPAD_CENTER on row [row] of the first group does. */
    private fun play(row: Int): PlayActivity {
        val channels = launch(null).get()
        repeat(row) { press(channels::dispatchKeyEvent, KeyEvent.KEYCODE_DPAD_DOWN) }
        press(channels::dispatchKeyEvent, KeyEvent.KEYCODE_DPAD_CENTER)
        server.requests.clear()
        return Robolectric.buildActivity(PlayActivity::class.java, shadowOf(channels).nextStartedActivity).setup().get()
    }

    private fun fetched(stream: String): Boolean {
        runUntil { "/live/$stream.m3u8" in server.requests }
        return ("/live/$stream.m3u8" in server.requests).also { server.requests.clear() }
    }

    @Test
    fun playsTheLinkWithoutControlsAndMovesThroughThePlaylist() {
        val player = play(0)
        assertTrue(fetched("pervyi"))
        assertNull(player.findViewById<VideoView>(R.id.videoView).videoControls)
        assertEquals(View.GONE, player.findViewById<View>(R.id.banner).visibility)
        press(player::dispatchKeyEvent, KeyEvent.KEYCODE_DPAD_DOWN)
        assertTrue(fetched("rossiya"))
        press(player::dispatchKeyEvent, KeyEvent.KEYCODE_DPAD_UP)
        assertTrue(fetched("pervyi"))
    }

    @Test
    fun aLinkThatTheServerDoesNotKnowShowsTheBanner() {
        val player = play(2)
        val banner = player.findViewById<View>(R.id.banner)
        runUntil { banner.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, banner.visibility)
        assertEquals(View.GONE, player.findViewById<View>(R.id.videoView).visibility)
    }
}
