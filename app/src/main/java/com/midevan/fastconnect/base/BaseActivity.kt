/*
 * On create, shows the layout id that setLayout returns and only then calls initClick, so click
 * setup can find its views.
 */
package com.midevan.fastconnect.base

import android.os.Bundle
import androidx.activity.ComponentActivity

abstract class BaseActivity : ComponentActivity() {
    abstract fun setLayout(): Int

    abstract fun initClick()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(setLayout())
        initClick()
    }
}
