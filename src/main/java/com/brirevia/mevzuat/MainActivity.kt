/*
 * Builds the main screen: it loads two banner ads, signs in to Firebase anonymously when there is
 * no user, sets up a four-tab pager whose fragments share a stored font size, and pulls database
 * updates from Firebase. The update loop alternates between fireBase, which reads the next
 * numbered node under "version1", and KanunTask, which runs that node's SQL children on the local
 * database. KanunTask then stores the version number, appends any text under "bildirim/<version>"
 * to toplam_bildirim and calls fireBase again. When no next node exists, the loop stops, steps the
 * counter back and shows the collected text in a dialog.
 */
package com.brirevia.mevzuat

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.AsyncTask
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.database.ValueEventListener
import com.brirevia.mevzuat.DB.DBHelper
import com.brirevia.mevzuat.Fragments.KHK
import com.brirevia.mevzuat.Fragments.Kanunlar
import com.brirevia.mevzuat.Fragments.Teblig
import com.brirevia.mevzuat.Fragments.Yonetmelikler
import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {


    lateinit var mAdView: AdView
    lateinit var mAdView2: AdView

    var searchItem: MenuItem? = null
    var searcView: SearchView? = null
    var vPreferences: SharedPreferences? = null
    var vEditor: SharedPreferences.Editor? = null
    val context = this
    // Last applied update number. fireBase raises it before each lookup and lowers it when nothing
    // is found, so once the loop ends it equals the stored "vrs".
    var versions: Int = 0
    // Collects notification texts, each with a newline in front of it. If it is still empty when
    // the loop ends, no dialog is shown.
    var toplam_bildirim = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        MobileAds.initialize(this) {}


        mAdView = findViewById(R.id.adView)
        mAdView2 = findViewById(R.id.adView2)


        // Both banners load with this one request.
        val adRequest = AdRequest.Builder().build()

        mAdView.loadAd(adRequest)

        mAdView2.loadAd(adRequest)

        vPreferences = getSharedPreferences("versions", Context.MODE_PRIVATE)
        vEditor = vPreferences!!.edit()


        val mAuth = FirebaseAuth.getInstance()
        if (mAuth.currentUser == null) {
            FirebaseAuth.getInstance().signInAnonymously()
        }


        // The stored version is raised to at least 91 before the update loop. On a fresh install 0
        // becomes 91, and fireBase then looks up "version1/92" first.
        if (vPreferences!!.getInt("vrs", 0) < 91) {
            vEditor!!.putInt("vrs", 91)
            vEditor!!.apply()
        }
        // This has to be read before fireBase() runs, because fireBase increments versions first
        // and uses that value as the node key.
        versions = vPreferences!!.getInt("vrs", 0)
        fireBase()
        oc()

        // doAsync has no background work. Its onPostExecute runs on the main thread afterwards and
        // hides the acilis layout.
        doAsync(Unit, acilis).execute()
    }


    // Takes a layout and sets it to GONE when the empty background step finishes.
    class doAsync(
        val handler: Unit,
        val acilis: LinearLayout
    ) :
        AsyncTask<Void, Void, Void>() {
        override fun doInBackground(vararg params: Void?): Void? {
            return null
        }

        override fun onPostExecute(result: Void?) {
            acilis.visibility = View.GONE

        }
    }


    var prefences: SharedPreferences? = null
    var editor: SharedPreferences.Editor? = null
    var oldSize = 0

    fun oc() {
        // There are four pages, so a limit of 4 keeps every page's fragment alive rather than
        // destroying it when it is off screen.
        viewpager.offscreenPageLimit = 4
        prefences = getSharedPreferences("font", Context.MODE_PRIVATE)
        editor = prefences!!.edit()
        // A result of 0 comes from the getInt default when no size is stored, so the first launch
        // saves 14.
        if (prefences!!.getInt("size", 0) == 0) {
            editor!!.putInt("size", 14)
            editor!!.apply()
        }
        oldSize = prefences!!.getInt("size", 0)
        setSupportActionBar(toolbar)




        val adapter = MyViewPagerAdapter(supportFragmentManager)
        val kanunlar = Kanunlar()
        val yonetmelikler = Yonetmelikler()
        val teblig = Teblig()
        val khk = KHK()
        // Each fragment starts with the size it first draws with, so onPageSelected finds no
        // difference until the stored size changes.
        kanunlar.oldSize = oldSize
        yonetmelikler.oldSize = oldSize
        teblig.oldSize = oldSize
        khk.oldSize = oldSize
        // The order of these calls sets the tab positions: 0 Kanun, 1 Yönetmelik, 2 KHK, 3 Tebliğ.
        // The position checks in onPageSelected depend on this order.
        adapter.addFragment(kanunlar, " Kanun ")
        adapter.addFragment(yonetmelikler, " Yönetmelik ")
        adapter.addFragment(khk, " KHK ")
        adapter.addFragment(teblig, " Tebliğ ")

        viewpager.adapter = adapter
        tabs.setupWithViewPager(viewpager)

        // Refresh the selected page if the font size changed since it was last drawn
        viewpager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {


                if (position == 0) {

                    // The page is refreshed only if the stored size differs from the size this
                    // fragment last recorded. For example, oldSize 14 with a stored 15 calls ntfy.
                    if (kanunlar.oldSize != prefences!!.getInt("size", 0)) {
                        kanunlar.ntfy()

                    }
                }
                if (position == 1) {

                    if (yonetmelikler.oldSize != prefences!!.getInt("size", 0)) {
                        yonetmelikler.ntfy()

                    }

                }
                if (position == 2) {

                    if (khk.oldSize != prefences!!.getInt("size", 0)) {
                        khk.ntfy()

                    }

                }
                if (position == 3) {

                    if (teblig.oldSize != prefences!!.getInt("size", 0)) {
                        teblig.ntfy()

                    }

                }


            }

            override fun onPageScrollStateChanged(state: Int) {
            }


        })

        plusMFont.setOnClickListener {
            // Reads the current value and stores it plus one. apply updates the in-memory
            // preferences at once, so the getInt calls below already see the new value. For
            // example, 14 becomes 15, all four fragments are notified and each oldSize becomes 15.
            editor!!.putInt("size", prefences!!.getInt("size", 0) + 1)
            editor!!.apply()
            kanunlar.ntfy()
            yonetmelikler.ntfy()
            khk.ntfy()
            teblig.ntfy()
            kanunlar.oldSize = prefences!!.getInt("size", 0)
            yonetmelikler.oldSize = prefences!!.getInt("size", 0)
            teblig.oldSize = prefences!!.getInt("size", 0)
            khk.oldSize = prefences!!.getInt("size", 0)
        }
        minusMFont.setOnClickListener {
            // Same as the plus button but one smaller. No lower limit is checked here.
            editor!!.putInt("size", prefences!!.getInt("size", 0) - 1)
            editor!!.apply()
            kanunlar.ntfy()
            yonetmelikler.ntfy()
            khk.ntfy()
            teblig.ntfy()
            kanunlar.oldSize = prefences!!.getInt("size", 0)
            yonetmelikler.oldSize = prefences!!.getInt("size", 0)
            teblig.oldSize = prefences!!.getInt("size", 0)
            khk.oldSize = prefences!!.getInt("size", 0)
        }
    }

    // Keeps fragments and titles in two parallel lists, so index i in both lists belongs to the
    // same tab.
    class MyViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {


        private val fragmentList = ArrayList<Fragment>()
        private val titleList = ArrayList<String>()

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        fun addFragment(fragment: Fragment, title: String) {
            fragmentList.add(fragment)
            titleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence {
            return titleList[position]
        }
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.my_menu, menu)


        searchItem = menu!!.findItem(R.id.action_search)
        // The action view of the search item is cast to SearchView. The non-null assertion below
        // fails if the menu item has no action view.
        searcView = menu.findItem(R.id.action_search).actionView as SearchView?
        searcView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Both callbacks return false, which leaves the SearchView's default handling in
            // place. The query text is not used here.
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }
        })

        return super.onCreateOptionsMenu(menu)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The action_print item opens the Favoriler screen.
            R.id.action_print -> {
                val i = Intent(this, Favoriler::class.java)
                startActivity(i)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    // Runs the SQL statements of one update version, then looks up its notification text
    class KanunTask(var kanunlar: Iterable<DataSnapshot>, var context: Context) :
        AsyncTask<Unit, Unit, String>() {
        /**
         * These are opened in onPreExecute on the main thread and used in onPostExecute to save
         * the applied version.
         */
        var vPreferences: SharedPreferences? = null
        var vEditor: SharedPreferences.Editor? = null
        override fun onPreExecute() {
            vPreferences = context.getSharedPreferences("versions", Context.MODE_PRIVATE)
            vEditor = vPreferences!!.edit()

            super.onPreExecute()

        }

        override
        fun doInBackground(vararg params: Unit): String? {
            // Each child value is one SQL statement, run in iteration order. A statement that
            // throws has its message printed and is skipped, so the statements after it still run.
            val db = DBHelper(context).writableDatabase
            for (kanun in kanunlar) {

                var sql = kanun.getValue(String::class.java)

                try {
                    db.execSQL(sql)
                } catch (ex: Exception) {


                    var cause: String? = ex.localizedMessage
                    println(cause)
                }
            }

            db.close()
            return null


        }

        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            // context must be MainActivity. fireBase has already raised its versions to this
            // update's number, so "vrs" is saved here even if some statements failed.
            vEditor!!.putInt("vrs", (context as MainActivity).versions)
            vEditor!!.apply()
            val firebaseDatabase = FirebaseDatabase.getInstance()
            // Looks up "bildirim/<version>". Whether or not that node exists, fireBase is called
            // next, which moves the loop to the following version.
            firebaseDatabase.reference.child("bildirim").child("${(context as MainActivity).versions}").addListenerForSingleValueEvent(object : ValueEventListener {
                override fun onCancelled(p0: DatabaseError) {
                    TODO("Not yet implemented")
                }

                override fun onDataChange(p0: DataSnapshot) {
                    if (p0.exists()) {
                        // Appends the text after a newline. For example, "" with text "A" becomes
                        // "\nA", then "\nA\nB" after the next version.
                        val bildirim = p0.getValue(String::class.java)
                        (context as MainActivity).toplam_bildirim =
                            (context as MainActivity).toplam_bildirim + "\n" + bildirim
                        (context as MainActivity).fireBase()

                    } else {
                        (context as MainActivity).fireBase()
                    }
                }
            })
        }
    }

    // Checks for the next update version; when none is left, shows the collected notes
    fun fireBase() {
        // The counter is raised before the lookup, so a versions value of 91 checks "version1/92".
        versions++
        val firebaseDatabase = FirebaseDatabase.getInstance()
        firebaseDatabase.reference.child("version1").child("${versions}").addListenerForSingleValueEvent(object : ValueEventListener {
            // If the read is cancelled, the loop stops without a dialog and without stepping
            // versions back.
            override fun onCancelled(p0: DatabaseError) {

            }

            override fun onDataChange(p0: DataSnapshot) {
                if (p0.exists()) {
                    // The child nodes are handed to KanunTask as the statements for this version.
                    val statements = p0.children
                    KanunTask(statements, this@MainActivity).execute()
                } else {
                    // Steps back to the last number that was applied, which matches the stored
                    // "vrs".
                    versions--
                    if (toplam_bildirim != "") {
                        // The dialog shows everything collected over all versions applied in this
                        // run.
                        val builder = AlertDialog.Builder(context)
                        builder.setTitle("Yenilikler")
                        builder.setMessage(toplam_bildirim)
                        builder.setNegativeButton("Onayla") { _, _ -> }
                        val dialog = builder.create()
                        dialog.show()

                    }
                }


            }
        })
    }
}
