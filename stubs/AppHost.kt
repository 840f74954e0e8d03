// Stand-in for the Android TV box that hosts the app: under Robolectric it does only the host's part
// (the proxy settings that lead to the playlist server stand-in, the user code in the Settings
// preferences, Picasso's content provider that Android would create), then starts ChannelsActivity
// as the launcher does. Run as the README says, it prints the rows of the channel list and any toast.
package stubs

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.View
import android.widget.ListView
import android.widget.TextView
import com.squareup.picasso.PicassoProvider
import com.zenbeto.apk.ChannelsActivity
import com.zenbeto.apk.R
import java.io.File
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppHost {
    @Test
    fun start() {
        val activity = launch(System.getProperty("usercode")).get()
        rows(activity).forEach(::println)
        ShadowToast.getTextOfLatestToast()?.let { println("toast: $it") }
    }

    companion object {
        val server by lazy { PlaylistServer(File("stubs/server")) }

        /** Starts the app with [code] as the user code (none set when null) and waits until it has loaded. */
        fun launch(code: String?): ActivityController<ChannelsActivity> {
            System.setProperty("http.proxyHost", server.address.hostString)
            System.setProperty("http.proxyPort", server.address.port.toString())
            val settings = RuntimeEnvironment.getApplication().getSharedPreferences("Settings", Context.MODE_PRIVATE)
            if (code != null) settings.edit().putString("usercode", code).commit()
            Robolectric.setupContentProvider(PicassoProvider::class.java)
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            val controller = Robolectric.buildActivity(ChannelsActivity::class.java, intent).setup()
            val list = controller.get().findViewById<ListView>(R.id.listview)
            runUntil { list.visibility == View.VISIBLE && list.childCount > 0 || ShadowToast.shownToastCount() > 0 }
            return controller
        }

        /** Lets the app's threads and the main looper run until [done], for at most ten seconds. */
        fun runUntil(done: () -> Boolean) {
            repeat(100) {
                if (done()) return
                Thread.sleep(20)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            }
        }

        /** Presses [code] on the remote for [heldMs], as the remote sends it: ACTION_DOWN, its repeats while held, ACTION_UP. */
        fun press(send: (KeyEvent) -> Boolean, code: Int, heldMs: Long = 100) {
            val down = SystemClock.uptimeMillis()
            for (held in 0 until heldMs step 500) {
                send(KeyEvent(down, down + held, KeyEvent.ACTION_DOWN, code, (held / 500).toInt()))
                shadowOf(Looper.getMainLooper()).idle()
            }
            send(KeyEvent(down, down + heldMs, KeyEvent.ACTION_UP, code, 0))
            shadowOf(Looper.getMainLooper()).idle()
        }

        /** The rows that the channel list shows: number and name. */
        fun rows(activity: ChannelsActivity): List<String> {
            val list = activity.findViewById<ListView>(R.id.listview)
            return (0 until list.childCount).map { list.getChildAt(it) }.map {
                it.findViewById<TextView>(R.id.channelNumber).text.toString() + " " + it.findViewById<TextView>(R.id.titleText).text
            }
        }
    }
}
