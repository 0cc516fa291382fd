// The view properties that the Kotlin Android Extensions plugin generated from activity_main.xml.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.drawerlayout.widget.DrawerLayout
import com.airbnb.lottie.LottieAnimationView
import com.midevan.fastconnect.R

/**
 * Each extension property calls findViewById on every read, with no cache, so it finds the view in
 * the activity's content at that time; because it is declared on any Activity, its type does not
 * check that the layout holds the id.
 */
val Activity.drawer_layout: DrawerLayout get() = findViewById(R.id.drawer_layout)
val Activity.iv_set: ImageView get() = findViewById(R.id.iv_set)
val Activity.flag_bg: LinearLayout get() = findViewById(R.id.flag_bg)
val Activity.conn_btn: TextView get() = findViewById(R.id.conn_btn)
val Activity.tv_contact: TextView get() = findViewById(R.id.tv_contact)
val Activity.tv_privacy: TextView get() = findViewById(R.id.tv_privacy)
val Activity.main_flag: ImageView get() = findViewById(R.id.main_flag)
val Activity.main_country: TextView get() = findViewById(R.id.main_country)
val Activity.tv_time: TextView get() = findViewById(R.id.tv_time)
val Activity.tv_connect: ImageView get() = findViewById(R.id.tv_connect)
/**
 * The tests read these Lottie views' visibility to see the connect and disconnect animations
 * start.
 */
val Activity.conn_anim: LottieAnimationView get() = findViewById(R.id.conn_anim)
val Activity.disconn_anim: LottieAnimationView get() = findViewById(R.id.disconn_anim)
