// Replaces Anko's view property textColor (org.jetbrains.anko), which no registry serves.
@file:JvmName("CustomViews")
package org.jetbrains.anko

import android.widget.TextView

var TextView.textColor: Int
    get() = currentTextColor
    set(v) = setTextColor(v)
