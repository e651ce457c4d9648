/*
 * Toast-based messages that show text, then run a block; action wraps a block in a new lambda.
 */
package splitties.snackbar

import android.view.View
import android.widget.Toast

// Shown as a Toast; the duration argument is not used.
fun View.longSnack(text: String, duration: Int = 0,
              block: () -> Unit = {}) {
    Toast.makeText(context, text, Toast.LENGTH_LONG).show()
    // Runs right after show returns, without waiting for the Toast to appear or close.
    block()
}

fun View.snack(text: String, duration: Int = 0,
              block: () -> Unit = {}) {
    Toast.makeText(context, text, Toast.LENGTH_SHORT).show()
    block()
}

/**
 * The returned lambda calls block each time it is invoked.
 */
fun action(text: String, block: () -> Unit): () -> Unit  {
    return {
        block()
    }
}
