/*
 * Minimal screen that only inflates the activity_test_rec layout on creation and adds no logic.
 */
package com.dordeno.vivamini.editor

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class TestActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_rec)

    }

}
