/*
 * Reacts to any playback error by hiding the video view and showing the banner layout in its
 * place.
 */
package com.zenbeto.apk.errors

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.devbrackets.android.exomedia.listener.OnErrorListener
import com.devbrackets.android.exomedia.ui.widget.VideoView

class PlayerErrorListener(
    val videoView: VideoView,
    val banner: ConstraintLayout
) : OnErrorListener {

    override fun onError(e: Exception?): Boolean {
        videoView.visibility = View.GONE
        banner.visibility    = View.VISIBLE
        // True is returned for every error, including a null exception.
        return true
    }
}
