package com.prilavik.phonetransferassistant

import android.content.Context
import android.graphics.Bitmap
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.nio.ByteBuffer
import java.util.concurrent.TimeUnit
import org.robolectric.shadows.ShadowLooper

/** Starts MainActivity as the launcher does and lets the splash run to its end. */
fun ComposeTestRule.launchApp(consented: Boolean = true, guideDone: Boolean = true): ActivityScenario<MainActivity> {
    ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("phone_clone_prefs", Context.MODE_PRIVATE).edit()
        .putBoolean("privacy_consent_accepted_v1", consented)
        .putBoolean("home_guide_shown_v1", guideDone)
        .commit()
    val scenario = launchMain()
    passSplash()
    return scenario
}

/**
 * Starts MainActivity. The view model factory is a process-wide singleton holding the first test's
 * Application: each test's activity gets a factory for its own.
 * Robolectric's native graphics fills its JNI class table on first use, and not safely for two
 * threads at once: when two image loads (Coil decodes on worker threads) start together, the JVM
 * can abort with "Class not found: java/nio/FloatBuffer". A buffer copy fills it here first, on the
 * main thread.
 */
fun launchMain(): ActivityScenario<MainActivity> {
    ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
    Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
    return ActivityScenario.launch(MainActivity::class.java)
}

fun ComposeTestRule.passSplash() {
    waitForIdle()
    ShadowLooper.idleMainLooper(3500, TimeUnit.MILLISECONDS)
    waitForIdle()
}
