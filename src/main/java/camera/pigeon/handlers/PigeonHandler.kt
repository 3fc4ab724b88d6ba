/*
 * Dispatches several unrelated callback interfaces through one object. An integer selector picks
 * the branch, and a payload supplies the data that branch casts and uses. The pair is fixed at
 * construction, so an instance should only be invoked through the interface its selector serves;
 * with a mismatched payload type, the cast throws when the callback runs. Task completions are
 * forwarded to pending replies or results. Channel messages register newly built objects under
 * identifiers sent from Dart. Future resolvers hand their completers to camera control, capture or
 * shutdown work and return a tag string for the future.
 */
package camera.pigeon.handlers

import J1.Logger
import J1.PigeonUtils.wrapError
import android.content.Context
import android.hardware.camera2.CaptureRequest
import android.os.Build
import android.util.Log
import android.util.Range
import android.util.Size
import android.view.Display
import android.view.WindowManager
import androidx.concurrent.futures.CallbackToFutureAdapter
import com.google.common.util.concurrent.ListenableFuture
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit

/**
 * Shared callback holder: [selector] picks the behaviour that each callback runs on [payload].
 */
class PigeonHandler :
    CallbackToFutureAdapter.Resolver<Any?>,
    G.AsyncFunction,
    androidx.camera.core.impl.OnImageAvailableListener,
    o3.MessageHandler,
    o3.Reply,
    V1.ComponentFactory,
    O1.OnCompleteListener {
    /**
     * Every interface method switches on this value. A value with no explicit branch falls into
     * that method's else case, so an unknown selector does not fail by itself but reads the
     * payload as the else branch's type.
     */
    @JvmField
    val selector: Int

    /**
     * Untyped data, cast to a different type in each branch. Nothing checks its type at
     * construction, so a wrong payload shows up only when the matching callback fires.
     */
    @JvmField
    val payload: Any?

    constructor(selector: Int, payload: Any?) {
        this.selector = selector
        this.payload = payload
    }

    /**
     * The owner is not stored. This always builds selector 4, whose branch in attachCompleter only
     * reads the request.
     */
    constructor(owner: CapturePipeline, request: androidx.camera.core.impl.StillCaptureRequest) : this(4, request)

    /**
     * Selectors 23 and 24 complete a PendingReply, and every other selector treats the payload as
     * an n3.Result. Each completion calls exactly one outcome, chosen by task.isSuccessful: reply
     * or error for the PendingReply, success or error for the result.
     */
    override fun onComplete(task: O1.Task) {
        when (selector) {
            // On success this inserts null at the head of request.wrapped, whatever the value of
            // request.kind. The three branches differ only in the code path, not in the value
            // inserted.
            23 -> {
                val request = payload as io.flutter.plugins.imagepicker.PendingReply
                if (task.isSuccessful) {
                    when (request.kind) {
                        3 -> {
                            val results = request.wrapped
                            results.add(0, null)
                            request.reply.reply(results)
                        }

                        4 -> {
                            val results = request.wrapped
                            results.add(0, null)
                            request.reply.reply(results)
                        }

                        else -> {
                            val results = request.wrapped
                            results.add(0, null)
                            request.reply.reply(results)
                        }
                    }
                } else {
                    // A failed task is handed to request.error together with its exception, which
                    // may be null.
                    request.error(task.exception)
                }
            }

            // Works like selector 23, except that the inserted element is the task's own result,
            // cast according to request.kind.
            24 -> {
                val request = payload as io.flutter.plugins.imagepicker.PendingReply
                if (task.isSuccessful) {
                    // task.result is read only on the success path, so a failed task never has its
                    // result accessed.
                    val value = task.result
                    // request.kind decides how the task result is cast: 6 gives a single t3.g_2, 7
                    // gives a List, and anything else gives t3.f. Index 0 places the result before
                    // the entries already in request.wrapped.
                    when (request.kind) {
                        6 -> {
                            val media = value as t3.g_2?
                            val results = request.wrapped
                            // Example: with kind 6, a result r and a wrapped list [a, b], the
                            // reply receives [r, a, b].
                            results.add(0, media)
                            request.reply.reply(results)
                        }

                        7 -> {
                            // This cast checks only that the value is a List; the element type is
                            // not verified here.
                            val list = value as List<*>?
                            val results = request.wrapped
                            results.add(0, list)
                            request.reply.reply(results)
                        }

                        else -> {
                            val item = value as t3.f?
                            val results = request.wrapped
                            results.add(0, item)
                            request.reply.reply(results)
                        }
                    }
                } else {
                    request.error(task.exception)
                }
            }

            else -> {
                // Reached by any selector other than 23 or 24, so such an instance must carry an
                // n3.Result payload.
                val result = payload as n3.Result
                if (task.isSuccessful) {
                    result.success(task.result)
                } else {
                    val error = task.exception
                    // When the task reports no exception, the message falls back to the fixed
                    // text. A non-null exception whose message is null still passes null as the
                    // message.
                    result.error(
                        "firebase_crashlytics",
                        if (error != null) error.message else "An unknown error occurred",
                        null,
                    )
                }
            }
        }
    }

    /**
     * Each branch takes the identifier from element 0 of the message list, builds one object and
     * registers it with the instance manager under that identifier. The reply is listOf(null) on
     * success, or wrapError's list for any Throwable raised inside the try. Selectors 10, 11 and
     * unlisted values use an s3.c payload; 12, 13 and 18 use s3.k_2; 14 to 17 use s3.i_2.
     */
    override fun onMessage(message: Any?, reply: o3.Reply) {
        when (selector) {
            10 -> {
                val api = payload as s3.c
                // The casts on the message happen outside the try. A malformed message therefore
                // throws out of onMessage and no reply is sent. Only failures inside the try are
                // wrapped by wrapError and replied.
                val identifier = (message as List<Any?>)[0] as Long
                val wrapped: List<Any?> =
                    try {
                        api.registrar.instanceManager.addDartCreatedInstance(identifier, s3.b_2(api))
                        listOf(null)
                    } catch (exception: Throwable) {
                        wrapError(exception)
                    }
                reply.reply(wrapped)
            }

            11 -> {
                val api = payload as s3.c
                val args = message as List<Any?>
                val identifier = args[0] as Long
                // Integers arrive as Long, and toInt keeps only the low 32 bits, so for example
                // 4294967297 becomes 1.
                val lower = args[1] as Long
                val upper = args[2] as Long
                val wrapped: List<Any?> =
                    try {
                        // android.util.Range rejects a lower bound above the upper bound with
                        // IllegalArgumentException. Because the constructor runs inside the try,
                        // that becomes an error reply.
                        api.registrar.instanceManager.addDartCreatedInstance(identifier, Range(lower.toInt(), upper.toInt()))
                        listOf(null)
                    } catch (exception: Throwable) {
                        wrapError(exception)
                    }
                reply.reply(wrapped)
            }

            12 -> {
                val api = payload as s3.k_2
                val args = message as List<Any?>
                val identifier = args[0] as Long
                val width = args[1] as Long
                val height = args[2] as Long
                val wrapped: List<Any?> =
                    try {
                        // Width and height go through the same Long-to-Int narrowing as the range
                        // bounds in selector 11.
                        api.registrar.instanceManager.addDartCreatedInstance(identifier, Size(width.toInt(), height.toInt()))
                        listOf(null)
                    } catch (exception: Throwable) {
                        wrapError(exception)
                    }
                reply.reply(wrapped)
            }

            13 -> {
                val api = payload as s3.k_2
                val identifier = (message as List<Any?>)[0] as Long
                val wrapped: List<Any?> =
                    try {
                        // Registers the shared CONTROL_AE_LOCK key constant rather than a new
                        // object, so every identifier sent to this branch maps to that same key.
                        api.registrar.instanceManager.addDartCreatedInstance(identifier, CaptureRequest.CONTROL_AE_LOCK)
                        listOf(null)
                    } catch (exception: Throwable) {
                        wrapError(exception)
                    }
                reply.reply(wrapped)
            }

            14 -> {
                val api = payload as s3.i_2
                val args = message as List<Any?>
                val identifier = args[0] as Long
                // Only the Map shape is checked. Key and value types are not verified, so a map
                // with wrong key types passes this line and can fail only later, where the keys
                // are used.
                val options = args[1] as Map<CaptureRequest.Key<*>, Any?>
                val wrapped: List<Any?> =
                    try {
                        api.registrar.instanceManager.addDartCreatedInstance(identifier, s3.i_2.captureRequestOptions(options))
                        listOf(null)
                    } catch (exception: Throwable) {
                        wrapError(exception)
                    }
                reply.reply(wrapped)
            }

            15 -> {
                val api = payload as s3.i_2
                val args = message as List<Any?>
                val identifier = args[0] as Long
                val cameraInfo = args[1] as androidx.camera.core.impl.CameraInfo
                // Coordinates arrive as Double and are narrowed to Float when the metering point
                // is built.
                val pointX = args[2] as Double
                val pointY = args[3] as Double
                val wrapped: List<Any?> =
                    try {
                        val registrar = api.registrar
                        // From API level R on, the context's own display is used; older levels ask
                        // the window manager for its default display.
                        val display: Display? =
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                registrar.context.display
                            } else {
                                (registrar.context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
                            }
                        // The throw sits inside the try, so a missing display yields an error
                        // reply through wrapError instead of escaping onMessage.
                        if (display == null) {
                            throw IllegalStateException("A Display could not be retrieved.")
                        }
                        registrar.instanceManager.addDartCreatedInstance(
                            identifier,
                            y.MeteringPoint(display, cameraInfo, pointX.toFloat(), pointY.toFloat()),
                        )
                        listOf(null)
                    } catch (exception: Throwable) {
                        wrapError(exception)
                    }
                reply.reply(wrapped)
            }

            16 -> {
                val api = payload as s3.i_2
                val identifier = (message as List<Any?>)[0] as Long
                val wrapped: List<Any?> =
                    try {
                        api.registrar.instanceManager.addDartCreatedInstance(identifier, G0.e_2(1, api))
                        listOf(null)
                    } catch (exception: Throwable) {
                        wrapError(exception)
                    }
                reply.reply(wrapped)
            }

            17 -> {
                val api = payload as s3.i_2
                val args = message as List<Any?>
                val identifier = args[0] as Long
                // Unlike selector 12, the size arrives as a Size instance, not as two numbers. The
                // cast happens outside the try, so a wrong type throws without a reply.
                val size = args[1] as Size
                val wrapped: List<Any?> =
                    try {
                        api.registrar.instanceManager.addDartCreatedInstance(identifier, s3.ResolutionStrategy(size))
                        listOf(null)
                    } catch (exception: Throwable) {
                        wrapError(exception)
                    }
                reply.reply(wrapped)
            }

            18 -> {
                val api = payload as s3.k_2
                val args = message as List<Any?>
                val identifier = args[0] as Long
                val resolutionStrategy = args[1] as s3.ResolutionStrategy?
                val resolutionFilter = args[2] as P.ResolutionFilter?
                val aspectRatioStrategy = args[3] as P.AspectRatioStrategy?
                val wrapped: List<Any?> =
                    try {
                        // Only the aspect ratio strategy gets a default, P.AspectRatioStrategy.DEFAULT.
                        // A null filter or resolution strategy is passed to P.ResolutionSelector
                        // unchanged.
                        val aspectRatio = aspectRatioStrategy ?: P.AspectRatioStrategy.DEFAULT
                        // The constructor takes its arguments in a different order from the
                        // message: aspect ratio first, then the filter, then the resolution
                        // strategy.
                        api.registrar.instanceManager.addDartCreatedInstance(
                            identifier,
                            P.ResolutionSelector(aspectRatio, resolutionFilter, resolutionStrategy),
                        )
                        listOf(null)
                    } catch (exception: Throwable) {
                        wrapError(exception)
                    }
                reply.reply(wrapped)
            }

            else -> {
                // Any selector outside 10 to 18 lands here and registers an s3.D0_2 built from the
                // s3.c payload.
                val api = payload as s3.c
                val identifier = (message as List<Any?>)[0] as Long
                val wrapped: List<Any?> =
                    try {
                        api.registrar.instanceManager.addDartCreatedInstance(identifier, s3.D0_2(api))
                        listOf(null)
                    } catch (exception: Throwable) {
                        wrapError(exception)
                    }
                reply.reply(wrapped)
            }
        }
    }

    fun relay(value: s3.RelayedValue) {
        // The payload must itself be a PigeonHandler whose payload is an s3.Receiver, or this cast
        // fails.
        s3.Relay.relay(value, (payload as PigeonHandler).payload as s3.Receiver)
    }

    /**
     * When input is true, the result waits on the listener's future, bounded by the pipeline
     * timeout. False or null returns an already completed null future at once, and no listener is
     * added.
     */
    override fun apply(input: Any?): ListenableFuture<Any?> {
        val pipeline = payload as CapturePipeline
        val enabled = input as Boolean?
        if (enabled == true) {
            val cameraControl = pipeline.cameraControl
            // The conversion truncates: 999999 ns gives 0 ms, and 1500000000 ns gives 1500 ms.
            val timeoutMillis = TimeUnit.NANOSECONDS.toMillis(pipeline.timeoutNanos)
            val listener = ResultListener(i2.ResultCondition(10))
            cameraControl.addCaptureResultListener(listener)
            val removal = SelectorRunnable(5, cameraControl, listener)
            // Once the listener's future finishes, the SelectorRunnable built with selector 5, the
            // camera control and the listener runs on the camera control's executor.
            listener.future.addListener(removal, cameraControl.executor)
            // Callers receive this wrapping future, built from the listener's future, the
            // pipeline's scheduler and the millisecond timeout, not listener.future itself.
            return CallbackToFutureAdapter.getFuture(G.TimeoutResolver(listener.future, pipeline.scheduler, timeoutMillis, 1))
        }
        return G.ImmediateFuture.NULL
    }

    /**
     * Selector 7 feeds the newest image into the ring buffer. Every other selector raises the
     * target's pending count by one and then lets the target read from the reader.
     */
    override fun onImageAvailable(imageReader: androidx.camera.core.impl.ImageReaderProxy) {
        when (selector) {
            7 -> {
                val zslControl = payload as ZslControl
                try {
                    val image = imageReader.acquireLatestImage()
                    // A null image is skipped without logging. Only IllegalStateException is
                    // caught and logged; any other exception propagates to the caller.
                    if (image != null) {
                        zslControl.ringBuffer.enqueue(image)
                    }
                } catch (exception: IllegalStateException) {
                    Logger.w(
                        "ZslControlImpl",
                        "Failed to acquire latest image IllegalStateException = " + exception.message,
                    )
                }
            }

            else -> {
                val target = payload as y.ImageReaderTarget
                // The counter is bumped under the lock. takeImages runs after the lock is released.
                synchronized(target.lock) {
                    // Each callback adds exactly one, so two callbacks in quick succession raise
                    // the count by two even if takeImages has not yet run for the first.
                    target.imagesToTake++
                }
                target.takeImages(imageReader)
            }
        }
    }

    /**
     * Each branch hands the completer to work that finishes it later, except selector 3, which
     * completes it before returning. The returned string serves as the future's tag, and unlisted
     * selectors take the CameraX shutdown path.
     */
    override fun attachCompleter(completer: CallbackToFutureAdapter.Completer<Any?>): Any {
        when (selector) {
            0 -> {
                val cameraControl = payload as CameraControl
                // The work is posted to the camera control's executor instead of running on the
                // caller's thread, and the completer travels inside a SelectorRunnable with
                // selector 0.
                cameraControl.executor.execute(SelectorRunnable(0, cameraControl, completer))
                return "updateSessionConfigAsync"
            }

            2 -> {
                val task = payload as AePreCaptureTask
                task.cameraControl.aePreCapture.start(completer)
                // The flag is set only after the completer has been registered with the
                // AE precapture.
                task.pipeline.aePreCaptureStarted = true
                return "AePreCapture"
            }

            3 -> {
                (payload as PostCaptureTask).cameraControl.aePreCapture.finish()
                // finish() runs synchronously, so the future completes as soon as it returns.
                completer.set(null)
                return "invokePostCaptureFuture"
            }

            // Reached through the two-argument constructor. The completer is wrapped in a
            // CaptureCallback with selector 0 and attached to the request.
            4 -> {
                (payload as androidx.camera.core.impl.StillCaptureRequest).addCaptureCallback(CaptureCallback(0, completer))
                return "submitStillCapture"
            }

            // Stores the completer on the listener so it can finish the future itself. A second
            // attach on the same listener would overwrite the earlier completer.
            6 -> {
                (payload as ResultListener).completer = completer
                return "waitFor3AResult"
            }

            26 -> {
                val listener = payload as RequestCompleteListener
                listener.completer = completer
                // The tag embeds the listener's string form, so each future's tag names its own
                // listener.
                return "RequestCompleteListener[$listener]"
            }

            else -> {
                val cameraX = payload as y.CameraX
                val repository = cameraX.cameraRepository
                val deinitFuture: ListenableFuture<Any?> =
                    synchronized(repository.lock) {
                        // With no cameras open, this returns any deinit future still pending, or
                        // else G.ImmediateFuture.NULL.
                        if (repository.cameras.isEmpty()) {
                            repository.deinitFuture ?: G.ImmediateFuture.NULL
                        } else {
                            val pending = repository.deinitFuture
                            val future: ListenableFuture<Any?> =
                                if (pending == null) {
                                    // The deinit future is created once and cached in the
                                    // repository, so a second shutdown during release shares it.
                                    CallbackToFutureAdapter.getFuture(C.DeinitResolver(18, repository)).also { repository.deinitFuture = it }
                                } else {
                                    pending
                                }
                            // Cameras are copied into releasingCameras before the map is cleared,
                            // so they stay tracked while their releases run. Each release listener
                            // uses a direct executor, so it runs on whichever thread completes
                            // that release.
                            repository.releasingCameras.addAll(repository.cameras.values)
                            for (camera in repository.cameras.values) {
                                camera.release().addListener(W1.CameraReleaseListener(19, repository, camera), J1.CameraXExecutors.directExecutor())
                            }
                            // Because the map is cleared while the lock is held, a later shutdown
                            // finds it empty and takes the first branch, which returns the cached
                            // deinit future if it is still set.
                            repository.cameras.clear()
                            future
                        }
                    }
                // The completer is finished on cameraX.executor only after the shared deinit
                // future completes.
                deinitFuture.addListener(SelectorRunnable(10, cameraX, completer), cameraX.executor)
                return "CameraX shutdownInternal"
            }
        }
    }

    /**
     * Handles the answer to a strong-reference removal for the identifier held in the payload. A
     * list with more than one element is read as code, message and details and logged as a
     * failure. A list of zero or one element returns silently. A non-list reply is treated as a
     * channel error and logged.
     */
    override fun reply(reply: Any?) {
        val identifier = (payload as s3.StrongReferenceRemoval).identifier
        if (reply is List<*>) {
            if (reply.size > 1) {
                val code = reply[0] as String
                val message = reply[1] as String
                val details = reply[2] as String?
                Result.failure<Unit>(s3.FlutterError(code, message, details))
                Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: $identifier")
            }
            return
        }
        Result.failure<Unit>(
            s3.FlutterError(
                "channel-error",
                "Unable to establish connection on channel: 'dev.flutter.pigeon.camera_android_camerax.PigeonInternalInstanceManager.removeStrongReference'.",
                "",
            ),
        )
        Log.e("PigeonProxyApiRegistrar", "Failed to remove Dart strong reference with identifier: $identifier")
    }

    /**
     * Assembles the heartbeat controller from container dependencies. The executor is fetched with
     * the V1.Qualified key carried in payload rather than by its class.
     */
    override fun create(container: ComponentContainer): Any {
        val executorKey = payload as V1.Qualified
        return t2.HeartBeatController(
            container.get(Context::class.java) as Context,
            (container.get(S1.FirebaseApp::class.java) as S1.FirebaseApp).getPersistenceKey(),
            container.setOf(t2.HeartBeatConsumer::class.java),
            container.getProvider(B2.HeartBeatInfo::class.java),
            container.get(executorKey) as Executor,
        )
    }
}
