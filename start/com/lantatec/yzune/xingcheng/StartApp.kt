package com.lantatec.yzune.xingcheng

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper

import androidx.fragment.app.FragmentActivity

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

import java.io.File

/**
 * The program's start under Robolectric, its host here: launches the manifest's launcher activity
 * (against the stub server that StubRunListener starts) and saves a PNG of its first screen.
 * Run by the README's start command: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartApp {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // The activity started is the one the manifest marks as launcher. The run fails here if
        // there is none.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<Activity>
        // setup() drives the activity through create, start and resume until it is visible.
        val activity = Robolectric.buildActivity(type, launch).setup().get()

        // The default table is read off the main thread before the first screen shows.
        val deadline = System.currentTimeMillis() + 10_000
        // Each pass runs the queued main-looper tasks, then sleeps so the background read can
        // progress. After 10 s it stops waiting and draws whatever is showing.
        while ((activity as FragmentActivity).supportFragmentManager.fragments.isEmpty() &&
            System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        // This runs anything posted while the first fragment was being added.
        shadowOf(Looper.getMainLooper()).idle()

        val view = activity.window.decorView
        // The qualifiers give a 360 x 720 dp screen at xhdpi, 2 px per dp, so the screen is 720 x
        // 1440 px.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The relative path resolves against the working directory of the test JVM.
        val file = File("target/start-screen.png").absoluteFile
        // PNG is lossless, so the quality argument 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("First screen of ${type.simpleName}: $file")
    }
}
