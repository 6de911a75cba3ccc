/*
 * Builds the app's message dialog and the review dialog. The review dialog posts its JSON through
 * the shared ApiClient without observing the result.
 */
package unnamed

import android.app.Activity
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import androidx.appcompat.app.AlertDialog
import com.torberio.eperpuswl.id.lovelifelearn.R
import org.json.JSONObject

/** Shows a message in a dialog whose one button closes it. */
fun Activity.showMessageDialog(message: String, button: String, title: String = ""): AlertDialog =
    AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(button, null).show()

/** The review of a borrowed item: its title, a rating and a comment; submit sends it to the backend, cancel closes it. */
fun Activity.createReviewDialog(borrowingId: Long, itemId: Long, itemTitle: String?): AlertDialog {
    // Whole stars from 0 to 5; if the user never touches it, it reads 0 and the review is sent
    // with rating 0.
    val rating = RatingBar(this).apply { numStars = 5; stepSize = 1f }
    val comment = EditText(this).apply { setHint(R.string.review_comment) }
    val form = LinearLayout(this).apply {
        orientation = LinearLayout.VERTICAL
        addView(rating, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        addView(comment)
    }
    // The dialog is only created, not shown, so the caller must call show.
    return AlertDialog.Builder(this).setTitle(itemTitle).setView(form)
        .setPositiveButton(R.string.review_submit) { _, _ ->
            val review = JSONObject().put("borrowing_id", borrowingId).put("item_id", itemId)
                .put("rating", rating.rating.toInt()).put("comment", comment.text.toString())
            // Values are read when submit is pressed. With a null state, nothing reports whether
            // the post failed, and the call needs Injector to have been initialised.
            Injector.component().api.call("reviews", emptyMap(), null, body = review)
        }
        .setNegativeButton(R.string.review_cancel, null)
        .create()
}
