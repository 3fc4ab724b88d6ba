package y

import android.view.Display

/** Metering point at ([x], [y]) on [display], for [cameraInfo]. */
class MeteringPoint(
    @JvmField val display: Display,
    @JvmField val cameraInfo: androidx.camera.core.impl.CameraInfo,
    @JvmField val x: Float,
    @JvmField val y: Float,
)
