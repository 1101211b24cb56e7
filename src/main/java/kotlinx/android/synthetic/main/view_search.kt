/*
 * Subtree lookups on a View for the search field and its clear icon, repeated on every read.
 */
package kotlinx.android.synthetic.main.view_search.view

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.dordeno.vivamini.app.R

val View.et_search: EditText get() = findViewById(R.id.et_search)
val View.iv_clear: ImageView get() = findViewById(R.id.iv_clear)
