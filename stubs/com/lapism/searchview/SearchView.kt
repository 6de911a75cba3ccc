// Stand-in for lapism's SearchView, which no registry serves here: a bar with a navigation icon and a
// text field over a list of suggestions, written from what this app calls.
package com.lapism.searchview

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SearchView(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    /** The query listener: a on each change of the text, b on submit. */
    interface j {
        fun a(newText: String): Boolean

        fun b(query: String): Boolean
    }

    /** A listener of the navigation icon. */
    interface h {
        fun a(progress: Float)
    }

    private val navigation = ImageView(context)
    private val field = EditText(context)
    private val list = RecyclerView(context).apply { layoutManager = LinearLayoutManager(context) }
    private var queryListener: j? = null
    private var navigationClickListener: OnClickListener? = null
    private var navigationListener: h? = null
    private var settingText = false
    private var open = false
    private var version = VERSION_MENU_ITEM

    init {
        orientation = VERTICAL
        val bar = LinearLayout(context).apply { setBackgroundColor(0xFFFFFFFF.toInt()) }
        bar.addView(navigation)
        bar.addView(field, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(bar)
        addView(list, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        field.setSingleLine()
        field.imeOptions = EditorInfo.IME_ACTION_SEARCH
        field.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable) {
                if (settingText) return
                if (!open) y(false)
                queryListener?.a(text.toString())
            }

            override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {}
        })
        field.setOnEditorActionListener { _, _, _ -> queryListener?.b(field.text.toString()).also { k(false) } ?: false }
        navigation.setOnClickListener {
            navigationClickListener?.onClick(it)
            navigationListener?.a(if (open) 1f else 0f)
        }
        show()
    }

    private fun show() {
        visibility = if (open || version == VERSION_TOOLBAR) View.VISIBLE else View.GONE
        list.visibility = if (open) View.VISIBLE else View.GONE
    }

    /** Whether it is open. */
    fun t() = open

    /** Opens it, with its suggestions. */
    fun y(animate: Boolean) {
        // The animate flag is ignored and this view opens at once, whereas lapism's view animates
        // its reveal when the flag is true.
        open = true
        show()
        field.requestFocus()
    }

    /** Closes it. */
    fun k(animate: Boolean) {
        open = false
        show()
        p()
    }

    /** Hides the keyboard. */
    fun p() {
        (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 0)
    }

    override fun clearFocus() {
        super.clearFocus()
        k(false)
    }

    /** Sets the text without calling the query listener. */
    fun setTextOnly(text: CharSequence?) {
        settingText = true
        field.setText(text)
        settingText = false
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>) {
        list.adapter = adapter
    }

    fun setOnQueryTextListener(listener: j) {
        queryListener = listener
    }

    fun setNavigationIcon(resource: Int) = navigation.setImageResource(resource)

    fun setNavigationIconClickListener(listener: OnClickListener) {
        navigationClickListener = listener
    }

    fun setOnNavigationIconClickListener(listener: h) {
        navigationListener = listener
    }

    fun setHint(hint: CharSequence) {
        field.hint = hint
    }

    fun setTextSize(size: Float) {
        field.textSize = size
    }

    /** The colour behind the suggestions, shading the screen while it is open. */
    fun setShadowColor(color: Int) = list.setBackgroundColor(color)

    /** VERSION_TOOLBAR keeps the bar shown when closed; VERSION_MENU_ITEM shows it only while open. */
    fun setVersion(version: Int) {
        this.version = version
        show()
    }

    /** Margins, theme and voice search only change the look of lapism's view; this one ignores them. */
    fun setVersionMargins(margins: Int) {}

    fun setTheme(theme: Int, animate: Boolean) {}

    fun setVoice(voice: Boolean) {}

    companion object {
        const val VERSION_TOOLBAR = 1000
        const val VERSION_MENU_ITEM = 1001
    }
}
