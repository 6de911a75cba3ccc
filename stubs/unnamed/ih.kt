// Stand-in for material-dialogs' builder, whose 0.9 needs the pre-AndroidX support library that
// doesn't resolve here: it builds the dialog with AppCompat's AlertDialog.
package unnamed

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * Shows an AppCompat AlertDialog, so E returns that type, not material-dialogs' MaterialDialog.
 */
class ih {
    class d(context: Context) {
        private val builder = AlertDialog.Builder(context)
        private var canceledOnTouchOutside = true

        fun d(cancelable: Boolean) = apply { builder.setCancelable(cancelable) }

        fun e(canceledOnTouchOutside: Boolean) = apply { this.canceledOnTouchOutside = canceledOnTouchOutside }

        fun G(title: CharSequence) = apply { builder.setTitle(title) }

        fun i(content: CharSequence) = apply { builder.setMessage(content) }

        fun C(positiveText: CharSequence) = apply { builder.setPositiveButton(positiveText, null) }

        fun E(): AlertDialog = builder.show().apply { setCanceledOnTouchOutside(canceledOnTouchOutside) }
    }
}
