package updater

import android.content.Intent
import android.provider.Settings
import com.freeplan.app.MainActivity
import io.flutter.plugin.common.MethodChannel
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

// Calls method on the activity's "aggiornamento" channel, as the Dart side does; gives each reply.
fun callChannel(activity: MainActivity, method: String, arguments: Any?): List<String> {
    val replies = mutableListOf<String>()
    activity.flutterEngine.dartExecutor.binaryMessenger.invokeMethod("aggiornamento", method, arguments, object : MethodChannel.Result {
        override fun success(result: Any?) { replies += "success: $result" }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { replies += "error: $errorCode $errorMessage" }
        override fun notImplemented() { replies += "not implemented" }
    })
    return replies
}

// The start: launches MainActivity, sends -Dmetodo (abiSupportate when unset) with -Dpercorso,
// and prints the reply and the activity that the call started.
@RunWith(RobolectricTestRunner::class)
class UpdaterStart {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val percorso = System.getProperty("percorso")
        val replies = callChannel(activity, System.getProperty("metodo") ?: "abiSupportate", percorso?.let { mapOf("percorso" to it) })
        println(replies.joinToString("\n"))
        assertEquals("replies", 1, replies.size)
        shadowOf(activity).nextStartedActivity?.let { println("started: ${it.action} ${it.toUri(0)}") }
    }
}

@RunWith(RobolectricTestRunner::class)
class UpdaterTest {
    @get:Rule
    val folder = TemporaryFolder()

    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    private fun call(method: String, percorso: String? = null) = callChannel(activity, method, mapOf("percorso" to percorso)).joinToString()

    private fun file(text: String) = folder.newFile().apply { writeText(text) }.path

    @Test
    fun abiSupportate() {
        assertEquals("success: [armeabi-v7a]", call("abiSupportate"))
    }

    @Test
    fun verificaApkAcceptsOnlyAnApkOfThisApp() {
        assertEquals("success: true", call("verificaApk", "target/app.apk"))
        assertEquals("success: false", call("verificaApk", file("not an apk")))
    }

    @Test
    fun installaStartsTheInstallerOnAReadableUri() {
        assertEquals("success: null", call("installa", file("apk bytes")))
        val intent = shadowOf(activity).nextStartedActivity
        val flags = Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK
        assertEquals("${Intent.ACTION_VIEW} application/vnd.android.package-archive $flags", intent.run { "$action $type $flags" })
        assertEquals("apk bytes", activity.contentResolver.openInputStream(intent.data!!)!!.reader().readText())
    }

    @Test
    fun apriPermessoOpensThisAppsInstallSetting() {
        assertEquals("success: null", call("apriPermesso"))
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals("${Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES} package:com.freeplan.app", intent.run { "$action $dataString" })
    }

    @Test
    fun puoInstallare() {
        assertEquals("success: false", call("puoInstallare"))
        shadowOf(activity.packageManager).setCanRequestPackageInstalls(true)
        assertEquals("success: true", call("puoInstallare"))
    }

    @Test
    fun errorsAndUnknownMethods() {
        assertEquals("error: aggiornamento NullPointerException", call("installa"))
        assertEquals("not implemented", call("altro"))
    }
}
