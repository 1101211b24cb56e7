/*
 * Hosts any fragment inside a generic activity. start puts a serializable FragmentProvider into
 * the intent, and onCreate reads it back, asks it for a fragment and adds that fragment to the
 * content view under a fixed tag. A back press goes first to that fragment when it implements
 * BackPressHandler, and falls through to the default behaviour otherwise.
 */
package com.dordeno.vivamini.app.common

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity

class FakeFragmentActivity : AppCompatActivity() {
    private var backHandler: BackPressHandler? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(View(this))
        // When the activity is recreated, the fragment manager restores the tagged fragment
        // itself, and this check stops a second copy from being added.
        if (supportFragmentManager.findFragmentByTag(TAG_FRAGMENT) == null) {
            // A missing extra makes this non-null cast throw.
            val fragmentProvider = intent.getSerializableExtra(KEY_FAKE_REAL_VIEW) as FragmentProvider
            val fragment = fragmentProvider.providerView(this)
                    ?: throw NullPointerException("method start param fragment not be null")
            supportFragmentManager.beginTransaction().add(android.R.id.content, fragment,
                    TAG_FRAGMENT).commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        backHandler = null
    }

    override fun onBackPressed() {
        // Looked up again on each press, so whatever fragment currently holds the tag is the one
        // asked.
        backHandler = supportFragmentManager.findFragmentByTag(TAG_FRAGMENT) as? BackPressHandler
        if (backHandler != null && backHandler != null && backHandler!!.handleBackPress()) {
            return
        }
        super.onBackPressed()
    }

    companion object {
        private const val TAG_FRAGMENT = "tagFragment"
        private const val KEY_FAKE_REAL_VIEW = "fakeRealView"
        fun start(context: Context, fragmentProvider: FragmentProvider) {
            val intent = Intent(context, FakeFragmentActivity::class.java)
            val fragmentActivityIntent = createIntent(intent, fragmentProvider)
            context.startActivity(fragmentActivityIntent)
        }

        fun createIntent(intent: Intent, fragmentProvider: FragmentProvider): Intent {
            // FLAG_ACTIVITY_NEW_TASK lets start launch from a context that is not an activity.
            return intent.putExtra(KEY_FAKE_REAL_VIEW, fragmentProvider).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }
}
