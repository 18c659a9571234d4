/*
 * Hosts the favourites screen: two banner ads and a tab strip over a view pager whose five pages
 * are the favourite fragments for kanun, yönetmelik, KHK, tebliğ and içtihat. The nested pager
 * adapter keeps fragments and titles in two parallel lists filled by addFragment, so page i shows
 * fragmentList[i] under titleList[i].
 */
package com.brirevia.mevzuat

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.brirevia.mevzuat.Fragments.FavIctihat
import com.brirevia.mevzuat.Fragments.FavKanun
import com.brirevia.mevzuat.Fragments.FavKhk
import com.brirevia.mevzuat.Fragments.FavTeblig
import com.brirevia.mevzuat.Fragments.FavYonetmelik

import kotlinx.android.synthetic.main.activity_favoriler.*

import java.util.ArrayList

class Favoriler : AppCompatActivity() {
    lateinit var mAdView : AdView
    lateinit var mAdView2 : AdView
    class MyViewPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {

        private val fragmentList: MutableList<Fragment> = ArrayList()
        private val titleList: MutableList<String> = ArrayList()

        override fun getItem(position: Int): Fragment {
            return fragmentList[position]
        }

        override fun getCount(): Int {
            return fragmentList.size
        }

        /**
         * Add each fragment together with its title so the two lists stay the same length, because
         * getPageTitle reads titleList at the same position getItem reads in fragmentList.
         */
        fun addFragment(fragment: Fragment, title: String) {
            fragmentList.add(fragment)
            titleList.add(title)
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titleList[position]
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_favoriler)
        mAdView = findViewById(R.id.adView)
        mAdView2 = findViewById(R.id.adView2)
        // One request object serves both banners.
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
        mAdView2.loadAd(adRequest)


        // There are five tabs, so any page is at most four away. A limit of 4 keeps every page
        // alive when switching tabs.
        favViewPager.offscreenPageLimit = 4

        // Pages appear in the order they are added, so Kanun is the first tab and İçtihat the
        // last.
        val adapter = MyViewPagerAdapter(supportFragmentManager)
        adapter.addFragment(FavKanun(), "Kanun")
        adapter.addFragment(FavYonetmelik(), "Yönetmelik")
        adapter.addFragment(FavKhk(), "KHK")
        adapter.addFragment(FavTeblig(), "Tebliğ")
        adapter.addFragment(FavIctihat(), "İçtihat")
        
        favViewPager.adapter = adapter
        // This must run after the adapter is set, because the tab layout builds its tabs from the
        // adapter's count and page titles.
        favTabs.setupWithViewPager(favViewPager)
    }
}
