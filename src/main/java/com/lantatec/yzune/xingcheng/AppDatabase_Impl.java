package com.lantatec.yzune.xingcheng;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.lantatec.yzune.xingcheng.dao.CourseDao;
import com.lantatec.yzune.xingcheng.dao.CourseDao_Impl;
import com.lantatec.yzune.xingcheng.dao.TableDao;
import com.lantatec.yzune.xingcheng.dao.TableDao_Impl;

/**
 * Room implementation of AppDatabase, written in the shape Room generates (Room finds it by this
 * name). Schema version 1: tablebean, coursebasebean and coursedetailbean.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
    private volatile TableDao _tableDao;

    private volatile CourseDao _courseDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(final DatabaseConfiguration config) {
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(final SupportSQLiteDatabase db) {
                // AUTOINCREMENT keeps ids of deleted tables from being handed out again.
                db.execSQL("CREATE TABLE IF NOT EXISTS `tablebean` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `tableName` TEXT NOT NULL, `nodes` INTEGER NOT NULL, `background` TEXT NOT NULL, `timeTable` INTEGER NOT NULL, `startDate` TEXT NOT NULL, `maxWeek` INTEGER NOT NULL, `itemHeight` INTEGER NOT NULL, `itemAlpha` INTEGER NOT NULL, `itemTextSize` INTEGER NOT NULL, `widgetItemHeight` INTEGER NOT NULL, `widgetItemAlpha` INTEGER NOT NULL, `widgetItemTextSize` INTEGER NOT NULL, `strokeColor` INTEGER NOT NULL, `widgetStrokeColor` INTEGER NOT NULL, `textColor` INTEGER NOT NULL, `widgetTextColor` INTEGER NOT NULL, `courseTextColor` INTEGER NOT NULL, `widgetCourseTextColor` INTEGER NOT NULL, `showSat` INTEGER NOT NULL, `showSun` INTEGER NOT NULL, `sundayFirst` INTEGER NOT NULL, `showOtherWeekCourse` INTEGER NOT NULL, `showTime` INTEGER NOT NULL, `type` INTEGER NOT NULL)");
                // Course ids restart at 1 in every table, so a course is keyed by (id, tableId).
                // No foreign key to tablebean: deleting a table leaves its courses.
                db.execSQL("CREATE TABLE IF NOT EXISTS `coursebasebean` (`id` INTEGER NOT NULL, `courseName` TEXT NOT NULL, `color` TEXT NOT NULL, `tableId` INTEGER NOT NULL, PRIMARY KEY(`id`, `tableId`))");
                // A detail belongs to the course with its (id, tableId) and goes when that course
                // is deleted.
                db.execSQL("CREATE TABLE IF NOT EXISTS `coursedetailbean` (`id` INTEGER NOT NULL, `day` INTEGER NOT NULL, `room` TEXT, `teacher` TEXT, `startNode` INTEGER NOT NULL, `step` INTEGER NOT NULL, `startWeek` INTEGER NOT NULL, `endWeek` INTEGER NOT NULL, `type` INTEGER NOT NULL, `tableId` INTEGER NOT NULL, FOREIGN KEY(`id`, `tableId`) REFERENCES `coursebasebean`(`id`, `tableId`) ON UPDATE NO ACTION ON DELETE CASCADE )");
            }

            @Override
            public void dropAllTables(final SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `coursedetailbean`");
                db.execSQL("DROP TABLE IF EXISTS `coursebasebean`");
                db.execSQL("DROP TABLE IF EXISTS `tablebean`");
            }

            @Override
            public void onCreate(final SupportSQLiteDatabase db) {
                // No callbacks are registered, so there is nothing to tell.
            }

            @Override
            public void onOpen(final SupportSQLiteDatabase db) {
                mDatabase = db;
                // SQLite enforces foreign keys, and so the cascade, only when this is on.
                db.execSQL("PRAGMA foreign_keys = ON");
                internalInitInvalidationTracker(db);
            }

            // There is only version 1, so no migration is ever checked.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(final SupportSQLiteDatabase db) {
                return new RoomOpenHelper.ValidationResult(true, null);
            }
        }, "xingcheng-schema-1");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return new InvalidationTracker(this, "tablebean", "coursebasebean", "coursedetailbean");
    }

    @Override
    public void clearAllTables() {
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Details first, so no foreign key points at a deleted course.
            _db.execSQL("DELETE FROM `coursedetailbean`");
            _db.execSQL("DELETE FROM `coursebasebean`");
            _db.execSQL("DELETE FROM `tablebean`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
        }
    }

    @Override
    public TableDao tableDao() {
        if (_tableDao != null) {
            return _tableDao;
        } else {
            synchronized(this) {
                if(_tableDao == null) {
                    _tableDao = new TableDao_Impl(this);
                }
                return _tableDao;
            }
        }
    }

    @Override
    public CourseDao courseDao() {
        if (_courseDao != null) {
            return _courseDao;
        } else {
            synchronized(this) {
                if(_courseDao == null) {
                    _courseDao = new CourseDao_Impl(this);
                }
                return _courseDao;
            }
        }
    }
}
