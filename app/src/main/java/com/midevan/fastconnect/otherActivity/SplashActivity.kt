/*
 * Shows a splash progress bar that fills from 0 to 100 over 3000 ms, then opens MainActivity and
 * closes itself. The animator is kept in a field so onDestroy can stop it.
 */
package com.midevan.fastconnect.otherActivity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import com.midevan.fastconnect.R
import com.midevan.fastconnect.base.BaseActivity
import com.midevan.fastconnect.main.MainActivity

class SplashActivity : BaseActivity(){
    var animator:ValueAnimator? =null
    override fun setLayout(): Int = R.layout.activity_splash

    override fun initClick() {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        animator = ValueAnimator.ofInt(0,100).setDuration(3000)
        animator?.addUpdateListener {
            // The cast to Int holds because the animator was built with ofInt.
            findViewById<ProgressBar>(R.id.splash_pb).progress = it.animatedValue as Int
        }
        animator?.addListener(object : AnimatorListenerAdapter(){
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                startActivity(Intent(this@SplashActivity,MainActivity::class.java))
                // Finishing after starting MainActivity removes the splash from the back stack, so
                // pressing back there does not return to it.
                finish()
            }
        })
        animator?.start()
    }

    override fun onDestroy() {
        // Leaving the splash early opens nothing; cancel alone would still call onAnimationEnd.
        animator?.removeAllListeners()
        animator?.cancel()
        super.onDestroy()
    }
}
