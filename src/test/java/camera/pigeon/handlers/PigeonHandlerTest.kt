/*
 * Robolectric tests of PigeonHandler. Each test builds the object a selector expects and drives
 * the handler through one interface method: onMessage, onComplete, apply, onImageAvailable, a
 * resolver, reply or create. It then checks what lands in replies, completers, buffers, logs or
 * the instance map. Most futures use the direct executor, so results are checked without waiting.
 * Only the 3A timeout test blocks, on the per-test scheduler.
 */
package camera.pigeon.handlers

import J1.CameraXExecutors.directExecutor
import android.content.Context
import android.hardware.camera2.CaptureRequest
import android.hardware.display.DisplayManager
import android.util.Range
import android.util.Size
import androidx.camera.core.impl.Camera
import androidx.camera.core.impl.ImageReaderProxy
import androidx.concurrent.futures.CallbackToFutureAdapter.getFuture
import io.flutter.plugins.imagepicker.PendingReply
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.function.Supplier
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class PigeonHandlerTest {
    /**
     * Records every reply in order, so a test can check both the count and the content.
     */
    private class Reply : o3.Reply {
        val replies = ArrayList<Any?>()

        override fun reply(reply: Any?) {
            replies.add(reply)
        }
    }

    /**
     * acquireLatestImage throws on an empty reader, standing for a closed one, while
     * acquireNextImage returns null; each takes the head frame.
     */
    private class Reader(vararg frames: Any?) : ImageReaderProxy {
        val frames = ArrayDeque(frames.toList())

        override fun acquireLatestImage() = if (frames.isEmpty()) throw IllegalStateException("closed") else frames.removeFirst()

        override fun acquireNextImage() = frames.removeFirstOrNull()
    }

    /** A camera whose release settles when its listener's completer does. */
    private class ReleasingCamera : Camera {
        val released = RequestCompleteListener()
        /**
         * getFuture attaches the completer at once, so the test can settle released.completer;
         * release returns this same future every time.
         */
        private val future = getFuture(PigeonHandler(26, released))

        override fun release() = future
    }

    /**
     * Builds a finished task; a failed one may carry no exception, which covers the cancelled
     * path.
     */
    private fun task(ok: Boolean, result: Any?, error: Exception? = null) =
        object : O1.Task {
            override val isSuccessful = ok

            override val exception = error

            override val result = result
        }

    /**
     * The message text of every entry logged under tag, in log order.
     */
    private fun logs(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    /**
     * JUnit makes a new instance per test, so each test gets its own scheduler.
     */
    private val scheduler = Executors.newSingleThreadScheduledExecutor()

    @org.junit.After
    fun stopScheduler() {
        // shutdownNow drops timeout tasks that are still scheduled, so a 60-second timeout doesn't
        // outlive its test.
        scheduler.shutdownNow()
    }

    @Test
    fun timeoutGivesTheSourceValueWhenTheSourceSettlesFirst() {
        val listener = RequestCompleteListener()
        val timed = getFuture(G.TimeoutResolver(getFuture(PigeonHandler(26, listener)), scheduler, 60_000, 1))
        // Settling the source runs TimeoutResolver's direct listener right here, so timed is
        // already done and get() doesn't block.
        listener.completer!!.set("value")
        assertEquals("value", timed.get())
    }

    @Test
    fun messagesKeepEachInstanceForDart() {
        val application = RuntimeEnvironment.getApplication()
        // Display 0 is Display.DEFAULT_DISPLAY; selector 15 needs the display context that is
        // built from it, as the next test shows by contrast.
        val display = application.getSystemService(DisplayManager::class.java)!!.getDisplay(0)
        val registrar = s3.PigeonProxyApiRegistrar(application.createDisplayContext(display))
        val (c, k, i) = Triple(s3.c(registrar), s3.k_2(registrar), s3.i_2(registrar))
        // Sends [identifier, args...] with the selector reused as the identifier, expects the
        // success reply [null], and returns what the manager kept under that identifier.
        fun send(selector: Int, api: Any, vararg args: Any?): Any? {
            val reply = Reply()
            PigeonHandler(selector, api).onMessage(listOf(selector.toLong(), *args), reply)
            assertEquals(listOf(listOf(null)), reply.replies)
            return registrar.instanceManager.instances[selector.toLong()]
        }
        assertSame(c, (send(10, c) as s3.b_2).api)
        // Range.equals compares bounds with equals, so this holds only if the Long arguments 1 and
        // 30 were kept as Integers.
        assertEquals(Range(1, 30), send(11, c, 1L, 30L))
        assertEquals(Size(4, 3), send(12, k, 4L, 3L))
        // Selector 13 takes no argument; the kept key is checked by identity.
        assertSame(CaptureRequest.CONTROL_AE_LOCK, send(13, k))
        val options = mapOf(CaptureRequest.CONTROL_AE_LOCK to true)
        assertEquals(options, send(14, i, options))
        val info = object : androidx.camera.core.impl.CameraInfo {}
        // Doubles 0.5 and 0.25 arrive as Float coordinates; both are exact in float, so the
        // equality holds.
        val point = send(15, i, info, 0.5, 0.25) as y.MeteringPoint
        assertEquals(listOf(info, 0.5f, 0.25f), listOf(point.cameraInfo, point.x, point.y))
        assertSame(i, (send(16, i) as G0.e_2).api)
        val strategy = send(17, i, Size(4, 3)) as s3.ResolutionStrategy
        assertEquals(Size(4, 3), strategy.size)
        // Takes the strategy kept above plus two nulls; the test expects the DEFAULT aspect ratio,
        // no filter and that same strategy.
        val resolution = send(18, k, strategy, null, null) as P.ResolutionSelector
        assertEquals(listOf(P.AspectRatioStrategy.DEFAULT, null, strategy), listOf(resolution.aspectRatioStrategy, resolution.resolutionFilter, resolution.resolutionStrategy))
        assertSame(c, (send(19, c) as s3.D0_2).api)
    }

    @Test
    fun messageWithoutDisplayRepliesAnErrorAndKeepsNothing() {
        // An application context, not a display context, so selector 15 can't build its point.
        val registrar = s3.PigeonProxyApiRegistrar(RuntimeEnvironment.getApplication())
        val reply = Reply()
        PigeonHandler(15, s3.i_2(registrar)).onMessage(listOf(1L, object : androidx.camera.core.impl.CameraInfo {}, 0.5, 0.5), reply)
        // The error reply follows wrapError: its first element is the exception's simple class
        // name.
        assertEquals("UnsupportedOperationException", ((reply.replies.single() as List<*>)[0]))
        // A failed message must keep no instance, not even under identifier 1.
        assertTrue(registrar.instanceManager.instances.isEmpty())
    }

    @Test
    fun taskResultsAreRepliedFirstInTheList() {
        val reply = Reply()
        val (media, item) = t3.g_2() to t3.f()
        // Selector 23 puts null ahead of the kept element and ignores the task's result; selector
        // 24 puts the result first.
        PigeonHandler(23, PendingReply(3, arrayListOf("kept"), reply)).onComplete(task(true, "ignored"))
        PigeonHandler(24, PendingReply(6, arrayListOf("kept"), reply)).onComplete(task(true, media))
        PigeonHandler(24, PendingReply(7, arrayListOf(), reply)).onComplete(task(true, listOf(media)))
        PigeonHandler(24, PendingReply(0, arrayListOf(), reply)).onComplete(task(true, item))
        // For example, ["kept"] becomes [media, "kept"], and an empty list becomes [item] or
        // [[media]].
        assertEquals(listOf(listOf(null, "kept"), listOf(media, "kept"), listOf(listOf(media)), listOf(item)), reply.replies)
    }

    @Test
    fun failedTasksReplyTheirError() {
        val reply = Reply()
        PigeonHandler(23, PendingReply(3, arrayListOf(), reply)).onComplete(task(false, null, IllegalStateException("gone")))
        // No exception: PendingReply.error substitutes a CancellationException.
        PigeonHandler(24, PendingReply(6, arrayListOf(), reply)).onComplete(task(false, null))
        // Only the name and the text are compared; the third element holds a stack trace that
        // varies.
        assertEquals(listOf("IllegalStateException", "java.lang.IllegalStateException: gone"), (reply.replies[0] as List<*>).take(2))
        assertEquals("CancellationException", (reply.replies[1] as List<*>)[0])

        val calls = ArrayList<List<Any?>>()
        val result =
            object : n3.Result {
                override fun success(result: Any?) {
                    calls.add(listOf(result))
                }

                override fun error(code: String, message: String?, details: Any?) {
                    calls.add(listOf(code, message, details))
                }
            }
        // On a Result, success passes the value on. A failure passes a fixed code with the
        // exception's message, or a fixed text when there is no exception, and null details.
        PigeonHandler(0, result).onComplete(task(true, "sent"))
        PigeonHandler(0, result).onComplete(task(false, null, Exception("broken")))
        PigeonHandler(0, result).onComplete(task(false, null))
        val expected = listOf(listOf("sent"), listOf("firebase_crashlytics", "broken", null), listOf("firebase_crashlytics", "An unknown error occurred", null))
        assertEquals(expected, calls)
    }

    @Test
    fun relayHandsEachValueToTheReceiver() {
        val received = ArrayList<s3.RelayedValue>()
        val receiver =
            object : s3.Receiver {
                override fun receive(value: s3.RelayedValue) {
                    received.add(value)
                }
            }
        val value = s3.RelayedValue()
        // Two handler layers wrap the receiver, so each value must pass through both.
        val handler = PigeonHandler(0, PigeonHandler(0, receiver))
        handler.relay(value)
        handler.relay(value)
        // The same value sent twice reaches the receiver twice.
        assertEquals(listOf(value, value), received)
    }

    @Test
    fun waitFor3ATimesOutWithNullAndTakesItsListenerOff() {
        val control = CameraControl(directExecutor())
        // A 200 ms timeout in nanoseconds; apply(true) must register one capture-result listener
        // on the control at once.
        val future = PigeonHandler(0, CapturePipeline(scheduler, control, TimeUnit.MILLISECONDS.toNanos(200))).apply(true)
        assertEquals(1, control.listeners.size)
        val settled = CountDownLatch(1)
        future.addListener({ settled.countDown() }, directExecutor())
        // Waits up to 10 s on a latch for the timeout on the scheduler thread, rather than
        // sleeping for a fixed time.
        assertTrue(settled.await(10, TimeUnit.SECONDS))
        assertNull(future.get())
        // The listener must be taken off once the wait ends.
        assertTrue(control.listeners.isEmpty())
    }

    @Test
    fun waitFor3AIsSkippedWhenNotEnabled() {
        val handler = PigeonHandler(0, CapturePipeline(scheduler, CameraControl(directExecutor()), 1))
        // Disabled 3A returns the shared ImmediateFuture.NULL instance itself, for false and null
        // alike.
        assertSame(G.ImmediateFuture.NULL, handler.apply(false))
        assertSame(G.ImmediateFuture.NULL, handler.apply(null))
    }

    @Test
    fun zslKeepsTheLatestFramesSkipsNoneAndLogsAClosedReader() {
        val buffer = ZslRingBuffer(2)
        val handler = PigeonHandler(7, ZslControl(buffer))
        // With capacity 2, a and b fill the buffer, c evicts a, and the null frame is not
        // enqueued.
        listOf("a", "b", "c", null).forEach { handler.onImageAvailable(Reader(it)) }
        assertEquals(listOf("b", "c"), buffer.frames.toList())
        handler.onImageAvailable(Reader())
        // The empty reader's throw is logged rather than rethrown; the null frame logged nothing.
        assertEquals(listOf("Failed to acquire latest image IllegalStateException = closed"), logs("ZslControlImpl"))
    }

    @Test
    fun imageReaderTakesTheCountedImages() {
        val target = y.ImageReaderTarget()
        // Two frames are ready, but the test expects one image taken and the count back at 0.
        PigeonHandler(0, target).onImageAvailable(Reader("frame", "later"))
        assertEquals(listOf("frame"), target.images)
        assertEquals(0, target.imagesToTake)
    }

    @Test
    fun shutdownSettlesOnceEveryCameraIsReleased() {
        val repository = y.CameraRepository()
        val (front, back) = ReleasingCamera() to ReleasingCamera()
        repository.cameras["0"] = front
        repository.cameras["1"] = back
        val cameraX = y.CameraX(repository, directExecutor())
        // A second shutdown, started while the first is pending, must settle together with it.
        val first = getFuture(PigeonHandler(1, cameraX))
        val second = getFuture(PigeonHandler(1, cameraX))
        front.released.completer!!.set(null)
        // One camera is still releasing, so neither future may settle yet.
        assertFalse(first.isDone || second.isDone)
        back.released.completer!!.set(null)
        assertTrue(first.isDone && second.isDone)
        assertTrue(repository.cameras.isEmpty() && repository.releasingCameras.isEmpty() && repository.deinitFuture == null)
    }

    @Test
    fun shutdownWithNoCameraSettlesAtOnce() {
        // With no camera to release, the future is settled by the time getFuture returns.
        assertTrue(getFuture(PigeonHandler(1, y.CameraX(y.CameraRepository(), directExecutor()))).isDone)
    }

    @Test
    fun resolversAttachTheirCompleters() {
        val queued = ArrayList<Runnable>()
        // Queues the work instead of running it, so the test decides when the control's executor
        // runs.
        val control = CameraControl(Executor { queued.add(it) })
        val update = getFuture(PigeonHandler(0, control))
        // The update stays pending until the queued task runs, so it settles on the control's
        // executor.
        assertFalse(update.isDone)
        queued.forEach { it.run() }
        assertTrue(update.isDone)

        val pipeline = CapturePipeline(scheduler, control, 1)
        val precapture = getFuture(PigeonHandler(2, AePreCaptureTask(control, pipeline)))
        assertTrue(pipeline.aePreCaptureStarted && !precapture.isDone)
        val postCapture = getFuture(PigeonHandler(3, PostCaptureTask(control)))
        // The post-capture step settles both futures, the earlier precapture one included.
        assertTrue(precapture.isDone && postCapture.isDone)

        val request = androidx.camera.core.impl.StillCaptureRequest()
        // The resolver must add exactly one callback to the request; single() fails on zero or
        // several.
        val still = getFuture(PigeonHandler(pipeline, request))
        assertFalse(still.isDone)
        request.callbacks.single().onCaptureCompleted()
        assertTrue(still.isDone)

        val listener = ResultListener(i2.ResultCondition(10))
        assertFalse(listener.future.isDone)
        // The completer was attached during construction, so the test settles the future through
        // it directly.
        listener.completer!!.set(null)
        assertTrue(listener.future.isDone)
    }

    @Test
    fun failedStrongReferenceRemovalIsLogged() {
        PigeonHandler(0, s3.StrongReferenceRemoval(7)).reply(listOf("code", "message", "details"))
        PigeonHandler(0, s3.StrongReferenceRemoval(8)).reply(null)
        // A three-element list and a null reply count as failures and are logged; a one-element
        // list counts as success, so only 7 and 8 appear.
        PigeonHandler(0, s3.StrongReferenceRemoval(9)).reply(listOf(null))
        val expected = listOf(7, 8).map { "Failed to remove Dart strong reference with identifier: $it" }
        assertEquals(expected, logs("PigeonProxyApiRegistrar"))
    }

    @Test
    fun factoryBuildsTheHeartbeatController() {
        // Qualified keys compare by identity, so only this instance finds the executor.
        val executorKey = V1.Qualified()
        val context: Context = RuntimeEnvironment.getApplication()
        val app = S1.FirebaseApp("app", "1:2:android:3")
        val consumers = setOf<Any?>(object : t2.HeartBeatConsumer {})
        val info = Supplier<Any?> { null }
        val executor = directExecutor()
        val container =
            object : ComponentContainer {
                override fun get(type: Class<*>) = mapOf(Context::class.java to context, S1.FirebaseApp::class.java to app)[type]

                override fun setOf(type: Class<*>) = if (type == t2.HeartBeatConsumer::class.java) consumers else emptySet()

                override fun getProvider(type: Class<*>) = if (type == B2.HeartBeatInfo::class.java) info else Supplier<Any?> { null }

                override fun get(key: V1.Qualified) = if (key === executorKey) executor else null
            }
        val controller = PigeonHandler(0, executorKey).create(container) as t2.HeartBeatController
        // The persistence key is name + "+" + applicationId, here "app+1:2:android:3"; the
        // consumers, supplier and executor must be the ones the container gave.
        assertEquals(listOf(context, "app+1:2:android:3", consumers, info, executor),
            listOf(controller.context, controller.persistenceKey, controller.consumers, controller.heartbeatInfo, controller.executor))
    }
}
