/*
 * Activity that keeps a static reference to its current instance and launches
 * TestFlutterPreviewActivity as soon as it is created.
 */
package com.dordeno.test

import android.app.Activity
import android.content.Intent
import android.os.Bundle

class TestMainActivity: Activity() {
    companion object {
        private var instance: TestMainActivity? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The static reference is set before super.onCreate and cleared in onDestroy.
        instance = this
        super.onCreate(savedInstanceState)
        val intent = Intent(this, TestFlutterPreviewActivity::class.java)
        startActivity(intent)
    }

    override fun onDestroy() {
        // The identity check stops an older instance's destruction from clearing a newer
        // instance's reference.
        if (instance === this) instance = null
        super.onDestroy()
    }
}
