/*
 * Starts activities from a Context, either by reified class or from a ready Intent.
 */
package splitties.activities

import android.app.Activity
import android.content.Context
import android.content.Intent

inline fun <reified T : Activity> Context.start(configIntent: Intent.() -> Unit = {}) {
    val intent = Intent(this, T::class.java)
    // Caller setup runs before launch, so extras and flags reach the activity.
    intent.configIntent()
    this.startActivity(intent)
}

fun Context.start(intent: Intent) = this.startActivity(intent)
