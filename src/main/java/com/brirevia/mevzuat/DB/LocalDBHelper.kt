/*
 * Keeps the user's favourites in a database file of its own, local.db, apart from the legislation
 * database that the update job fills.
 */
package com.brirevia.mevzuat.DB

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The user's own database: the favourite articles and içtihat rows. */
class LocalDBHelper(context: Context) : SQLiteOpenHelper(context, "local.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // No primary key, so the table itself does not stop one id from being stored twice. The
        // type column holds values such as kanun or ictihatlar.
        db.execSQL("CREATE TABLE Favoriler(id TEXT, metin TEXT, baslik TEXT, type TEXT)")
    }

    /**
     * Empty at version 1, so a schema changed in onCreate reaches only databases created from then
     * on.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }
}
