/*
 * Checks two Splitties helpers as this test classpath provides them. start<T> builds an intent for
 * the activity class and applies the block to it. snack, with no snackbar here, shows its text as
 * a toast and then runs the action block once, without waiting for a tap.
 */
package splitties

import android.content.Intent
import android.view.View

import com.lantatec.yzune.xingcheng.intro.AboutActivity

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

import splitties.activities.start
import splitties.snackbar.action
import splitties.snackbar.snack

@RunWith(RobolectricTestRunner::class)
class SplittiesHelpersTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun startSendsConfiguredIntentAndSnackShowsToastThenRunsBlock() {
        // The Robolectric application is not an activity, so the block adds
        // FLAG_ACTIVITY_NEW_TASK, as Android needs for starts from such a context.
        app.start<AboutActivity> { putExtra("from", "test"); addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
        val started = shadowOf(app).nextStartedActivity
        assertEquals(AboutActivity::class.java.name, started.component!!.className)
        assertEquals("test", started.getStringExtra("from"))

        var runs = 0
        View(app).snack("已保存", block = action("撤销") { runs++ })
        assertEquals("已保存", ShadowToast.getTextOfLatestToast())
        assertEquals(1, runs)
    }
}
