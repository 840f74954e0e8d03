// Stand-in for the device's EGL, which Robolectric lacks: ExoMedia clears the video surface through it
// whenever playback stops or fails. Registered in src/test/resources/robolectric.properties.
package stubs

import com.devbrackets.android.exomedia.core.video.surface.BaseSurfaceEnvelope
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(value = BaseSurfaceEnvelope::class, isInAndroidSdk = false)
class ShadowBaseSurfaceEnvelope {
    /** No frame is drawn without a device, so there is nothing to clear. */
    @Implementation
    fun clearSurface() {
    }
}
