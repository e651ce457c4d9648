package com.lantatec.yzune.xingcheng

import android.content.Context

import androidx.room.Room
import androidx.room.RoomDatabase

import com.lantatec.yzune.xingcheng.dao.CourseDao
import com.lantatec.yzune.xingcheng.dao.TableDao

/**
 * The app's database: tables and their courses. Room builds AppDatabase_Impl, which holds the
 * schema.
 */
abstract class AppDatabase : RoomDatabase() {

    abstract fun tableDao(): TableDao

    abstract fun courseDao(): CourseDao

    companion object {
        @Volatile
        private var INSTANCE: AppDatabase? = null

        /**
         * The one instance for the process, built on first use.
         */
        fun getDatabase(context: Context): AppDatabase {
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: Room.databaseBuilder(
                    context.applicationContext, AppDatabase::class.java, "xingcheng.db"
                ).build().also { INSTANCE = it }
            }
        }
    }
}
