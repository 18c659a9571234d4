package com.brirevia.mevzuat

import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/**
 * The app's host: starts MainActivity under Robolectric as a device would, with the realtime database
 * at the file that -Dfirebase.database.file names, and prints what the screen shows. Like a device, it
 * runs the AsyncTasks' background work and the main thread's messages until the app waits for the
 * user. The README's start command runs it; `mvn test` leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
class AppHost {

    @Test
    fun run() {
        val first = start()
        val tabs = first.findViewById<TabLayout>(R.id.tabs)
        println("Tabs: " + (0 until tabs.tabCount).joinToString(", ") { "\"${tabs.getTabAt(it)!!.text}\"" })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog?
        if (dialog != null && dialog.isShowing) {
            println("Dialog \"Yenilikler\":" + dialog.findViewById<TextView>(android.R.id.message)!!.text)
        }
        first.finish()

        // The categories arrived after the lists were first drawn: open the app again, as a user would.
        for (fragment in start().supportFragmentManager.fragments) {
            println("\n[" + fragment.javaClass.simpleName + "]")
            val list = fragment.requireView().findViewById<RecyclerView>(R.id.kanunlarRv)
            for (i in 0 until list.childCount) {
                val row = list.getChildAt(i)
                val box = if (row.findViewById<CheckBox>(R.id.kategoriCheck).isChecked) "[x]" else "[ ]"
                println("  $box " + row.findViewById<TextView>(R.id.kategoriName).text)
            }
        }
    }
}
