/*
 * Entry activity that hosts PhoneCloneApp's Compose UI inside a Material 3 light theme with blue
 * 0xFF2F80ED as the primary color.
 */
package com.prilavik.phonetransferassistant

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color
import com.prilavik.phonetransferassistant.ui.PhoneCloneApp

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme(colorScheme = lightColorScheme(primary = Color(0xFF2F80ED))) {
                // Passing ::finish means an exit request from the app closes this activity.
                PhoneCloneApp(onExitApp = ::finish)
            }
        }
    }
}
