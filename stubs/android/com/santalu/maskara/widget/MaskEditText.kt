// Stand-in for maskara's MaskEditText (com.santalu.maskara), which is not served here: an EditText
// that lays what is typed into the layout's mask (app:mask, "_" marks a slot). Only the members
// the app calls.
package com.santalu.maskara.widget

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import ru.gartelor.R

class MaskEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private val mask: String = context.obtainStyledAttributes(attrs, R.styleable.MaskEditText).use {
        it.getString(R.styleable.MaskEditText_mask).orEmpty()
    }

    /** What was typed, without the mask's own characters. */
    val unMasked: String
        get() = text.toString().filterIndexed { i, _ -> i < mask.length && mask[i] == SLOT }

    /** True once every slot of the mask is filled. */
    fun isDone(): Boolean = mask.isNotEmpty() && unMasked.length == mask.count { it == SLOT }

    init {
        if (mask.isNotEmpty()) addTextChangedListener(object : TextWatcher {
            private var formatting = false
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit
            override fun afterTextChanged(s: Editable) {
                if (formatting) return
                formatting = true
                val formatted = format(s.toString())
                if (formatted != s.toString()) {
                    // The mask's own characters pass even where the input type would filter them.
                    val filters = s.filters
                    s.filters = emptyArray()
                    s.replace(0, s.length, formatted)
                    s.filters = filters
                }
                formatting = false
            }
        })
    }

    /** Lays the typed characters into the slots; literals show up to the last filled slot. */
    private fun format(input: String): String {
        val typed = ArrayDeque(input.filterIndexed { i, c ->
            !(i < mask.length && mask[i] != SLOT && mask[i] == c)
        }.filter { it.isLetterOrDigit() }.toList())
        val out = StringBuilder()
        for (m in mask) {
            if (typed.isEmpty()) break
            out.append(if (m == SLOT) typed.removeFirst() else m)
        }
        return out.toString()
    }

    private companion object {
        const val SLOT = '_'
    }
}
