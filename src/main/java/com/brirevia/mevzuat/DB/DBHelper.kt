package com.brirevia.mevzuat.DB

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The legislation database. Its tables start empty: MainActivity's update job fills them with the SQL
 * statements that the realtime database serves.
 */
class DBHelper(context: Context) : SQLiteOpenHelper(context, "mevzuat.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE kategoriler(ID TEXT PRIMARY KEY, isim TEXT, tip TEXT, sira INTEGER)")
        db.execSQL("CREATE TABLE kanunlar(ID TEXT PRIMARY KEY, metin TEXT, kategori TEXT, sira INTEGER)")
        db.execSQL("CREATE TABLE gerekceler(ID TEXT PRIMARY KEY, metin TEXT, maddeId TEXT)")
        db.execSQL("CREATE TABLE ictihatlar(ID TEXT PRIMARY KEY, metin TEXT, baslik TEXT, maddeId TEXT)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
