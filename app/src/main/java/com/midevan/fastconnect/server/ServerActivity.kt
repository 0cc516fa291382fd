/*
 * Lists servers through ServerAdapter in a vertical RecyclerView. Tapping a row stores that server
 * as ServerManager.curServer, returns RESULT_OK to the caller and closes the screen.
 */
package com.midevan.fastconnect.server

import android.app.Activity
import android.os.Bundle
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.midevan.fastconnect.R
import com.midevan.fastconnect.base.BaseActivity

class ServerActivity : BaseActivity() {
    override fun setLayout(): Int = R.layout.activity_server

    override fun initClick() {
        findViewById<ImageView>(R.id.server_back).setOnClickListener {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val adapter = ServerAdapter()
        val layoutManager = LinearLayoutManager(this,
            LinearLayoutManager.VERTICAL,
            false)
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = layoutManager
        // No intent data is attached to the result, so a caller learns the choice only through
        // ServerManager.curServer.
        adapter.listener = {
            adapter.notifyDataSetChanged()
            ServerManager.curServer = it
            setResult(Activity.RESULT_OK)
            finish()
        }
        findViewById<RecyclerView>(R.id.recycler_view).adapter = adapter
    }
}
