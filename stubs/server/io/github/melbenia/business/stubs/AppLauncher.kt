// The start command's launcher: runs the app in Robolectric from the manifest's MAIN/LAUNCHER
// activity against the stand-in servers (StandIns), follows the activities it starts and prints the
// screen that stays. -Dlauncher.refreshToken=<token> stores that refresh token first.
package io.github.melbenia.business.stubs

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.tencent.mmkv.MMKV
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppLauncher {

    @Test
    fun launch() {
        StandIns.start()
        System.getProperty("launcher.refreshToken")?.let { MMKV.defaultMMKV()?.encode("refreshToken", it) }
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        intent.setClassName(app, app.packageManager.queryIntentActivities(intent, 0).first().activityInfo.name)
        val launcher = intent.component!!.className.substringAfterLast('.')
        var activity = open(intent)
        var hops = 0
        while (hops++ < 5) activity = open(awaitNext(activity) ?: break)
        println("Started $launcher -> reached ${activity.javaClass.simpleName}")
        val roots = listOf(activity.window.decorView) + ((activity as? FragmentActivity)?.supportFragmentManager
            ?.fragments?.mapNotNull { (it as? DialogFragment)?.dialog?.window?.decorView } ?: emptyList())
        roots.forEach { printTexts(it) }
    }

    private fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The activity [activity] starts within about 3 s (time for a server reply), or null. */
    private fun awaitNext(activity: Activity): Intent? {
        repeat(30) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(100)
        }
        return null
    }

    private fun printTexts(view: View) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView) {
            if (!view.text.isNullOrBlank()) println("  ${view.text}")
            else if (!view.hint.isNullOrBlank()) println("  [${view.hint}]")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
