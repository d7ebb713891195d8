package updater

import android.app.Activity
import android.net.Uri
import android.widget.*
import io.sentry.*
import io.sentry.android.core.*
import io.sentry.android.core.internal.gestures.g_2
import io.sentry.android.replay.capture.o_2
import io.sentry.cache.PersistingScopeObserver
import io.sentry.cache.tape.b_2
import io.sentry.protocol.SentryId
import org.junit.Assert.*
import org.junit.*
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.BaseCursor
import org.robolectric.shadows.*
import java.io.File
import java.lang.ref.WeakReference
import java.util.*
import java.util.concurrent.*
import java.util.concurrent.atomic.*
import kotlin.concurrent.thread
import kotlin.jvm.internal.Ref

@RunWith(RobolectricTestRunner::class)
class SentryCallbacksTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val options = SentryOptions()
    private val scope = Scope()
    private val transaction = A1_2()

    private fun <T> run(kind: Int, target: T) = target.also { AdapterHandler(kind, it).run(scope) }

    private fun shake(change: FeedbackShakeIntegration.() -> Unit = {}) =
        FeedbackShakeIntegration().apply { g = WeakReference(activity); e = options; f = true }.apply(change).also { AdapterHandler(0, it).a() }

    @Test
    fun shakeShowsOneFeedbackDialog() {
        AdapterHandler(0, shake()).a()
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }

    @Test
    fun shakeShowsNoneWhenAConditionIsUnmet() {
        shake { g = null }
        shake { e = null }
        shake { f = false }
        J_2.g.f = true
        try { shake() } finally { J_2.g.f = null }
        assertEquals(0, ShadowDialog.getShownDialogs().size)
    }

    private class SizeCursor(val size: Long) : BaseCursor() {
        override fun moveToFirst() = true
        override fun getColumnIndex(columnName: String) = if (columnName == "_size") 0 else -1
        override fun isNull(columnIndex: Int) = false
        override fun getLong(columnIndex: Int) = size
        override fun close() {}
    }

    private val shot = Uri.parse("content://screenshots/1")
    private val button = Button(activity)

    private fun pick(cursor: BaseCursor) = G0_2(activity, SentryFeedbackOptions("attached", "too large")).also {
        shadowOf(activity.contentResolver).setCursor(shot, cursor)
        options.maxAttachmentSize = 100
        AdapterHandler(0, e_2(it, options, button)).onActivityResult(shot)
    }

    @Test
    fun screenshotPick() {
        assertSame(shot, pick(SizeCursor(100)).k)
        assertEquals("attached", button.text.toString())
        assertNull(pick(SizeCursor(101)).k)
        assertEquals("too large", ShadowToast.getTextOfLatestToast())
        // A failing size query still attaches it.
        assertSame(shot, pick(BaseCursor()).k)
    }

    @Test
    fun scopeTransactionIsClearedWhenItIsTheTargets() {
        scope.transaction = transaction
        run(4, A1_2())
        assertSame(transaction, scope.transaction)
        run(4, transaction)
        assertNull(scope.transaction)
        scope.transaction = transaction
        run(11, g_2(transaction))
        assertNull(scope.transaction)
    }

    @Test
    fun scopeValuesAreTaken() {
        scope.transaction = transaction
        scope.breadcrumbs += "a"
        assertSame(scope, run(6, AtomicReference<Any?>()).get())
        assertSame(transaction, run(12, arrayOfNulls<ITransaction>(1))[0])
        val copy = run(13, Ref.ObjectRef<Any?>())
        scope.breadcrumbs += "b"
        assertEquals(listOf("a"), copy.element)
        assertTrue(run(17, Ref.BooleanRef()).element)
        scope.replayId = SentryId()
        assertFalse(run(17, Ref.BooleanRef()).element)
    }

    @Test
    fun sessionStartIsTaken() {
        scope.session = Session(null)
        assertEquals(0, run(7, f0_2()).c.get())
        assertFalse(run(8, AtomicBoolean()).get())
        scope.session = Session(Date(12))
        assertEquals(12, run(7, f0_2()).c.get())
        assertEquals(34, run(7, f0_2().apply { c.set(34) }).c.get())
        assertTrue(run(8, AtomicBoolean()).get())
    }

    @Test
    fun kind14SendsAChangedScreenToTheStrategy() {
        val executor = Executors.newSingleThreadExecutor()
        val strategy = o_2(options, executor)
        scope.screen = "app.Main"
        run(14, strategy)
        executor.shutdown()
        executor.awaitTermination(5, TimeUnit.SECONDS)
        assertEquals(strategy.f(), scope.replayId)
        assertEquals("Main", strategy.screen)
        // The same screen again runs no task: the executor would refuse one now.
        scope.screen = "Main"
        run(14, strategy)
        // Off the main thread a change runs inline.
        scope.screen = "Settings"
        thread { run(14, strategy) }.join()
        assertEquals("Settings", strategy.screen)
    }

    @Test
    fun propagationContextIsPut() {
        val context = run(1, PropagationContext())
        assertSame(context, scope.propagationContext)
        AdapterHandler(0, scope).accept(context)
        assertNotSame(context, scope.propagationContext)
    }

    @Test
    fun spanFinishedBranches() {
        fun finish(setUp: A1_2.() -> Unit) = A1_2().apply(setUp).also { AdapterHandler(0, it).b(C1_2()) }
        val idle = object : TimerTask() { override fun run() {} }
        assertEquals(1, finish { q = SpanCollector() }.q!!.spans.size)
        assertFalse(finish { r.g = idle; r.f = true; c += C1_2(true); c += C1_2() }.finished)
        assertEquals("ok", finish { r.g = idle; r.f = true; f.b = "ok"; c += C1_2(true); c += C1_2(false, Date()) }.status)
        assertEquals("cancelled", finish { f.a = true; f.b = "cancelled" }.status)
        assertFalse(finish { f.b = "ok" }.finished)
    }

    @Test
    fun lazyValues() {
        val event = g1()
        assertSame(event, AdapterHandler(10, event).d())
        options.serializer = Any()
        assertSame(options.serializer, AdapterHandler(15, io.sentry.cache.a_2(options)).d())
        assertEquals(false, AdapterHandler(0, options.logger).d())
    }

    private fun breadcrumbs() = AdapterHandler(16, PersistingScopeObserver(options)).d()

    @Test
    fun breadcrumbsQueue() {
        assertTrue(breadcrumbs() is b_2)
        options.cacheDirPath = folder.root.path
        val file = File(folder.root, ".scope-cache/breadcrumbs.json")
        assertEquals(file, (breadcrumbs() as io.sentry.cache.tape.e_2).queueFile.file)
        // A corrupt file is reopened fresh.
        file.writeText("corrupt")
        assertTrue(breadcrumbs() is io.sentry.cache.tape.e_2)
        // One that can't be opened gives the empty queue.
        file.delete()
        File(file, "kept").mkdirs()
        assertTrue(breadcrumbs() is b_2)
    }

    @Test
    fun runViewMatchesTheTargetTypes() {
        assertTrue(AdapterHandler(0, arrayOf(ImageView::class.java, TextView::class.java)).run(button))
        assertFalse(AdapterHandler(0, arrayOf(ImageView::class.java)).run(button))
    }
}
