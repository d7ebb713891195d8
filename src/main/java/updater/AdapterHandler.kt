/*
 * Routes many unrelated callbacks through one class: each interface method casts target to the
 * type it expects, and only d and run(IScope) also branch on kind. A kind or target of the wrong
 * type surfaces as a ClassCastException at the first cast, so each construction site must pair
 * them. Several run(IScope) branches hand results back by writing into the target, which the
 * caller reads after the scope callback returns. onMethodCall serves the update channel from the
 * Flutter side, answering each call through result.
 */
package updater

import activityresult.ResultCallback

import adapters.TaskAdapter

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.Toast

import com.freeplan.app.MainActivity

import common.Symbol

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.util.ViewUtils
import io.sentry.A1_2
import io.sentry.C1_2
import io.sentry.F1_2
import io.sentry.I0_2
import io.sentry.ILogger
import io.sentry.IScope
import io.sentry.ITransaction
import io.sentry.K_2
import io.sentry.PropagationContext
import io.sentry.Scope
import io.sentry.ScopeCallback
import io.sentry.SentryLevel
import io.sentry.SentryOptions
import io.sentry.android.core.FeedbackShakeIntegration
import io.sentry.android.core.G0_2
import io.sentry.android.core.InternalSentrySdk
import io.sentry.android.core.J_2
import io.sentry.android.core.SentryAndroid
import io.sentry.android.core.f0_2
import io.sentry.android.core.y0_2
import io.sentry.android.replay.capture.d_2
import io.sentry.android.replay.capture.o_2
import io.sentry.cache.PersistingScopeObserver
import io.sentry.cache.tape.g_2
import io.sentry.cache.tape.j_2
import io.sentry.g1
import io.sentry.protocol.SentryId
import io.sentry.util.f_2

import java.io.File
import java.io.IOException
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicReference

import kotlin.jvm.internal.Ref

import provider.FileProvider

import tasks.TaskRunnable

// Shared implementation of several callbacks; [kind] selects the behaviour and [target] holds its state.
class AdapterHandler(@JvmField val kind: Int, @JvmField val target: Any?) :
    MethodChannel.MethodCallHandler,
    ViewUtils.ViewVisitor,
    F1_2,
    ScopeCallback,
    y0_2,
    ResultCallback<Any?>,
    f_2<Any?>,
    Scope.IWithPropagationContext {

    // The second argument is not stored.
    constructor(kind: Int, unused: Any?, target: Any?) : this(kind, target)

    /**
     * Posts TaskRunnable(15, integration, activity) to the UI thread only when integration.g
     * yields an activity, integration.e is set, integration.f is true, integration.a(activity)
     * returns false and J_2.g.f is not true; a null J_2.g.f counts as not activated.
     */
    override fun a() {
        val integration = target as FeedbackShakeIntegration
        val currentActivity = integration.g?.get()
        val isActivated = J_2.g.f
        if (currentActivity != null &&
            integration.e != null &&
            integration.f
        ) {
            if (!integration.a(currentActivity) &&
                isActivated != true
            ) {
                currentActivity.runOnUiThread(TaskRunnable(15, integration, currentActivity))
            }
        }
    }

    /**
     * The passed context is ignored: the scope always receives a new PropagationContext instance.
     */
    override fun accept(propagationContext: PropagationContext) {
        (target as IScope).setPropagationContext(PropagationContext())
    }

    override fun b(span: C1_2?) {
        val transaction = target as A1_2

        val collector = transaction.q
        // The span goes to transaction.q first, whether or not the finish steps below run.
        collector?.d(span)

        val transactionFinishCallback = transaction.f
        val options = transaction.r

        // With options.g set and options.f true, transaction.l() runs only once every entry of
        // transaction.c has f true or a non-null b, and one pending child returns early. With
        // options.g null, transaction.t is called instead, and only if transactionFinishCallback.a
        // holds.
        val timerTask = options.g
        if (timerTask != null) {
            if (options.f) {
                val children = transaction.c.listIterator()
                while (children.hasNext()) {
                    val child = children.next()
                    if (!child.f && child.b == null) {
                        return
                    }
                }
            }
            transaction.l()
        } else {
            if (transactionFinishCallback.a) {
                transaction.t(transactionFinishCallback.b, null)
            }
        }
    }

    override fun d(): Any? {
        // Kind 10 returns the target itself, 15 a serializer, 16 a breadcrumbs queue, and every
        // other kind the value of g_2.m for the class-name string.
        return when (kind) {
            10 -> target as g1
            15 -> (target as io.sentry.cache.a_2).c.serializer
            16 -> {
                val observer = target as PersistingScopeObserver
                val options = observer.a
                val cacheDir = io.sentry.cache.b_2.b(".scope-cache", options)
                val queue: g_2
                // Without a cache directory an INFO line is logged and an io.sentry.cache.tape.b_2
                // is used instead of a file queue.
                if (cacheDir == null) {
                    options.logger.c(SentryLevel.INFO, "Cache dir is not set, cannot store in scope cache")
                    queue = io.sentry.cache.tape.b_2()
                } else {
                    val breadcrumbsFile = File(cacheDir, "breadcrumbs.json")
                    val queueFile: j_2 = try {
                        val maxBreadcrumbs = options.maxBreadcrumbs
                        val raf = j_2.B(breadcrumbsFile, false)
                        try {
                            j_2(breadcrumbsFile, raf, maxBreadcrumbs, false)
                        } catch (e: Throwable) {
                            raf.close()
                            throw e
                        }
                    } catch (e: IOException) {
                        // Retry once with a fresh file.
                        try {
                            // The retry deletes breadcrumbs.json and opens it again with the same
                            // limit; a second IOException logs an error and returns a b_2 straight
                            // from d, skipping the e_2 wrapper.
                            breadcrumbsFile.delete()
                            val maxBreadcrumbs = options.maxBreadcrumbs
                            val raf = j_2.B(breadcrumbsFile, false)
                            try {
                                j_2(breadcrumbsFile, raf, maxBreadcrumbs, false)
                            } catch (e1: Throwable) {
                                raf.close()
                                throw e1
                            }
                        } catch (e1: IOException) {
                            options.logger.k(SentryLevel.ERROR, "Failed to create breadcrumbs queue", e1)
                            return io.sentry.cache.tape.b_2()
                        }
                    }
                    queue = io.sentry.cache.tape.e_2(queueFile, Symbol(17, observer))
                }
                queue
            }
            else -> io.sentry.util.g_2.m("androidx.core.app.FrameMetricsAggregator", target as ILogger)
        }
    }

    override fun onActivityResult(result: Any?) {
        val holder = target as io.sentry.android.core.e_2
        val uri = result as Uri?
        if (uri != null) {
            val dialog = holder.a as G0_2
            val options = holder.b as SentryOptions
            val button = holder.c as Button?
            val feedbackOptions = dialog.g
            val contentResolver = dialog.context.contentResolver
            // size stays -1 when the cursor is null or empty, the _size column is missing or null,
            // or the query throws; -1 exceeds maxAttachmentSize only if that limit is below -1, so
            // a selection of unknown size is accepted.
            var size = -1L
            try {
                contentResolver.query(uri, null, null, null, null).use { cursor ->
                    if (cursor != null && cursor.moveToFirst()) {
                        val sizeIndex = cursor.getColumnIndex("_size")
                        if (sizeIndex != -1 && !cursor.isNull(sizeIndex)) {
                            size = cursor.getLong(sizeIndex)
                        }
                    }
                }
            } catch (e: Throwable) {
                io.sentry.util.a_2.t(e)
                options.logger.k(SentryLevel.WARNING, "Unable to determine the size of the selected screenshot, the attachment size limit is applied when the feedback is captured.", e)
                size = -1L
            }
            // Example: 6,000,000 bytes against a limit of 5,000,000 drops the selection and shows
            // feedbackOptions.v; 4,000,000 stores the URI in dialog.k and sets the button text to
            // feedbackOptions.u, which throws if holder.c was null.
            if (size > options.maxAttachmentSize) {
                options.logger.c(SentryLevel.WARNING, "Selected screenshot is larger than the maxAttachmentSize of %d bytes, dropping it.", options.maxAttachmentSize)
                Toast.makeText(dialog.context, feedbackOptions.v, Toast.LENGTH_SHORT).show()
            } else {
                dialog.k = uri
                button!!.setText(feedbackOptions.u)
            }
        }
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        val activity = target as MainActivity
        // Any Exception, including the NullPointerException from a missing percorso argument,
        // becomes result.error with code aggiornamento and the message or, lacking one, the
        // class's simple name; Errors are not caught.
        try {
            when (call.method) {
                "abiSupportate" -> {
                    result.success(Build.SUPPORTED_ABIS.toList())
                }
                "verificaApk" -> {
                    result.success(activity.verifyApk(call.argument<String>("percorso")!!))
                }
                "installa" -> {
                    val percorso = call.argument<String>("percorso")!!
                    // The file is shared through provider.FileProvider under the authority
                    // packageName plus .aggiornamenti; the read-permission flag lets the receiver
                    // of ACTION_VIEW open that URI.
                    val uri = FileProvider.getUriForFile(activity, activity.packageName + ".aggiornamenti", File(percorso))
                    activity.startActivity(Intent(Intent.ACTION_VIEW).apply {
                        setDataAndType(uri, "application/vnd.android.package-archive")
                        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    })
                    result.success(null)
                }
                "apriPermesso" -> {
                    // ACTION_MANAGE_UNKNOWN_APP_SOURCES exists from API 26; older devices open
                    // nothing, but the call still succeeds with null.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        activity.startActivity(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:${activity.packageName}")))
                    }
                    result.success(null)
                }
                "puoInstallare" -> {
                    // Before API 26 installs are reported as allowed without asking the package
                    // manager.
                    result.success(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) activity.packageManager.canRequestPackageInstalls() else true)
                }
                else -> result.notImplemented()
            }
        } catch (t: Exception) {
            result.error("aggiornamento", t.message ?: t.javaClass.simpleName, null)
        }
    }

    override fun run(view: View): Boolean {
        return ViewUtils.a(target as Array<Class<*>>, view)
    }

    override fun run(scope: IScope) {
        // Kinds not listed below take the else branch and treat target as a PropagationContext.
        when (kind) {
            4 -> {
                val transaction = target as ITransaction
                scope.withTransaction(K_2(3, transaction, scope))
            }
            6 -> InternalSentrySdk.f(target as AtomicReference<*>, scope)
            7 -> {
                val currentPause = (target as f0_2).c
                // The value changes only while it is 0, so the first session start time that
                // arrives here wins; a missing session or start time leaves 0 for a later call.
                if (currentPause.get() == 0L) {
                    val session = scope.session
                    if (session != null) {
                        val started = session.c
                        if (started != null) {
                            currentPause.set(started.time)
                        }
                    }
                }
            }
            8 -> SentryAndroid.b(target as AtomicBoolean, scope)
            11 -> {
                val listener = target as io.sentry.android.core.internal.gestures.g_2
                scope.withTransaction(K_2(6, listener, scope))
            }
            // Writes into slot 0 so the caller can read the scope's transaction after the
            // callback; the array needs at least one element.
            12 -> {
                (target as Array<ITransaction?>)[0] = scope.transaction
            }
            13 -> {
                val breadcrumbs = target as Ref.ObjectRef<Any?>
                // The breadcrumbs are copied, so later changes to the scope's list do not show in
                // the value handed back.
                breadcrumbs.element = ArrayList(scope.breadcrumbs)
            }
            14 -> {
                val strategy: d_2 = target as o_2
                scope.replayId = strategy.f()
                // Keeps the part after the last dot, e.g. ui.HomeScreen becomes HomeScreen; a
                // screen without a dot is kept whole and a null screen stays null.
                val screenName = scope.screen?.substringAfterLast('.')
                val delegate = strategy.m
                // getAndSet stores the new name and returns the replaced one in one atomic step;
                // equal names, including two nulls, skip the update below.
                val previous = delegate.b.getAndSet(screenName)
                // Only a changed screen is propagated.
                if (previous != screenName) {
                    val task = io.sentry.android.replay.capture.a_2(previous, screenName, delegate.d, 3)
                    val owner: d_2 = delegate.c
                    val options = owner.a_3
                    // When options.threadChecker.c() is true the task is submitted to owner.e;
                    // otherwise it runs on the calling thread and any Throwable is logged at ERROR
                    // instead of thrown.
                    if (options.threadChecker.c()) {
                        owner.e.submit(
                            io.sentry.android.replay.util.h_2(TaskAdapter(15, task), "CaptureStrategy.runInBackground")
                        )
                    } else {
                        try {
                            task.invoke()
                        } catch (e: Throwable) {
                            options.logger.k(SentryLevel.ERROR, "Failed to execute task CaptureStrategy.runInBackground", e)
                        }
                    }
                }
            }
            17 -> {
                val replayFlag = target as Ref.BooleanRef
                // True exactly when the scope's replay id equals SentryId.EMPTY_ID.
                replayFlag.element = scope.replayId == SentryId.EMPTY_ID
            }
            else -> {
                val context = target as PropagationContext
                scope.withPropagationContext(I0_2(scope, context, 1))
            }
        }
    }
}
