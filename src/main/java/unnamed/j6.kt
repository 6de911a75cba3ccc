package unnamed

import android.content.Context
import androidx.core.content.ContextCompat

object j6 {
    @JvmStatic
    fun d(context: Context, color: Int) = ContextCompat.getColor(context, color)
}
