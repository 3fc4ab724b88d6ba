package y

import android.view.Display

/** Metering point at ([x], [y]) on [display], for [cameraInfo]. */
class B_2(
    @JvmField val display: Display,
    @JvmField val cameraInfo: androidx.camera.core.impl.H_2,
    @JvmField val x: Float,
    @JvmField val y: Float,
)
