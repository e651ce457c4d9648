/*
 * Stores timetable settings rows in the tablebean table and reads them back through a Room
 * database passed in at construction. Writes go through one insert adapter, one update adapter and
 * four reusable one-parameter statements, and each runs inside its own transaction. Suspend
 * variants hand their work to CoroutinesRoom.execute, the two Sync readers block the caller, and
 * one method returns LiveData that reruns its query whenever tablebean changes. A row whose type
 * column is 1 counts as the default table; the default-table readers and the two type-changing
 * statements all rely on that marker. Full rows are rebuilt into TableBean by column name, while
 * selector rows use fixed positions.
 */
package com.lantatec.yzune.xingcheng.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomDatabaseKt;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lantatec.yzune.xingcheng.bean.TableBean;
import com.lantatec.yzune.xingcheng.bean.TableSelectBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Every method follows the same resource rule: a statement or query is acquired, used once and
 * released in a finally block. The LiveData query is the exception, because its statement is rerun
 * on every change and must live as long as the observable. When TableBean gains or loses a field,
 * the column lists in the SQL strings, the bind indices, the cursor reads and the constructor
 * argument order all have to change together.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TableDao_Impl implements TableDao {
    // The one database that all adapters, shared statements and queries are bound to. It also
    // supplies the transactions used by every write and the invalidation tracker that
    // getTableSelectListLiveData listens to.
    private final RoomDatabase __db;

    // Writes a whole TableBean as a new row and reports the row id SQLite gives it. Only
    // insertTable uses it.
    private final EntityInsertionAdapter<TableBean> __insertionAdapterOfTableBean;
    // Rewrites every column of the row whose id equals the bean's id. Only updateTable uses it.
    private final EntityDeletionOrUpdateAdapter<TableBean> __updateAdapterOfTableBean;

    // Reusable statement that clears the default marker on one row by setting type to 0 for a
    // given id.
    private final SharedSQLiteStatement __preparedStmtOfResetOldDefaultTable;

    // Reusable statement that puts the default marker on one row by setting type to 1 for a given
    // id.
    private final SharedSQLiteStatement __preparedStmtOfSetNewDefaultTable;

    // Reusable statement that removes one tablebean row by id. It leaves other tables alone.
    private final SharedSQLiteStatement __preparedStmtOfDeleteTable;

    // Reusable statement that works on coursebasebean rather than tablebean. It removes every
    // course row whose tableId matches.
    private final SharedSQLiteStatement __preparedStmtOfClearTable;

    // Only wires up the statement holders; no SQL runs here. Each holder asks its createQuery for
    // the SQL when a statement is needed, and all of them share the database passed in, so they
    // share its connection and transactions.
    public TableDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        // Insertion adapter for TableBean. createQuery supplies the SQL and bind fills the 25
        // placeholders from one bean each time a row is written.
        this.__insertionAdapterOfTableBean = new EntityInsertionAdapter<TableBean>(__db) {
            @Override
            protected String createQuery() {
                // nullif(?, 0) turns a bound id of 0 into NULL, so a bean whose id is 0 is
                // inserted with a NULL id rather than the literal 0; a bean with id 12 is inserted
                // as 12. OR ABORT makes a constraint conflict, such as an id that already exists,
                // abort the statement with an exception instead of replacing or skipping the row.
                return "INSERT OR ABORT INTO `TableBean` (`id`,`tableName`,`nodes`,`background`,`timeTable`,`startDate`,`maxWeek`,`itemHeight`,`itemAlpha`,`itemTextSize`,`widgetItemHeight`,`widgetItemAlpha`,`widgetItemTextSize`,`strokeColor`,`widgetStrokeColor`,`textColor`,`widgetTextColor`,`courseTextColor`,`widgetCourseTextColor`,`showSat`,`showSun`,`sundayFirst`,`showOtherWeekCourse`,`showTime`,`type`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, TableBean value) {
                // Indices 1 to 25 follow the column list in the INSERT string one for one.
                // Shifting one index without the other would write values into the wrong columns
                // without any error, because most of the columns are plain integers.
                stmt.bindLong(1, value.getId());
                // The three text columns, tableName, background and startDate, are bound as
                // strings; all the others are bound as longs, with ints widened.
                stmt.bindString(2, value.getTableName());
                stmt.bindLong(3, value.getNodes());
                stmt.bindString(4, value.getBackground());
                stmt.bindLong(5, value.getTimeTable());
                stmt.bindString(6, value.getStartDate());
                stmt.bindLong(7, value.getMaxWeek());
                stmt.bindLong(8, value.getItemHeight());
                stmt.bindLong(9, value.getItemAlpha());
                stmt.bindLong(10, value.getItemTextSize());
                stmt.bindLong(11, value.getWidgetItemHeight());
                stmt.bindLong(12, value.getWidgetItemAlpha());
                stmt.bindLong(13, value.getWidgetItemTextSize());
                stmt.bindLong(14, value.getStrokeColor());
                stmt.bindLong(15, value.getWidgetStrokeColor());
                stmt.bindLong(16, value.getTextColor());
                stmt.bindLong(17, value.getWidgetTextColor());
                stmt.bindLong(18, value.getCourseTextColor());
                stmt.bindLong(19, value.getWidgetCourseTextColor());
                // SQLite has no boolean type, so each of the five flags is stored as 1 for true
                // and 0 for false. The readers below turn any nonzero value back into true.
                final int _tmp;
                _tmp = value.getShowSat() ? 1 : 0;
                stmt.bindLong(20, _tmp);
                final int _tmp_1;
                _tmp_1 = value.getShowSun() ? 1 : 0;
                stmt.bindLong(21, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.getSundayFirst() ? 1 : 0;
                stmt.bindLong(22, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.getShowOtherWeekCourse() ? 1 : 0;
                stmt.bindLong(23, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.getShowTime() ? 1 : 0;
                stmt.bindLong(24, _tmp_4);
                // type carries the default marker. The shared statements write only 0 or 1 here,
                // and the default-table queries look for 1.
                stmt.bindLong(25, value.getType());
            }
        };
        // Update adapter for TableBean. It reuses the insert's column order and adds one more
        // parameter for the WHERE clause.
        this.__updateAdapterOfTableBean = new EntityDeletionOrUpdateAdapter<TableBean>(__db) {
            @Override
            protected String createQuery() {
                // The SET list repeats every column, including id, so one call overwrites the
                // whole row with the bean's values. WHERE id = ? picks the row. If no row has that
                // id the statement changes nothing and raises no error. OR ABORT throws on a
                // constraint conflict.
                return "UPDATE OR ABORT `TableBean` SET `id` = ?,`tableName` = ?,`nodes` = ?,`background` = ?,`timeTable` = ?,`startDate` = ?,`maxWeek` = ?,`itemHeight` = ?,`itemAlpha` = ?,`itemTextSize` = ?,`widgetItemHeight` = ?,`widgetItemAlpha` = ?,`widgetItemTextSize` = ?,`strokeColor` = ?,`widgetStrokeColor` = ?,`textColor` = ?,`widgetTextColor` = ?,`courseTextColor` = ?,`widgetCourseTextColor` = ?,`showSat` = ?,`showSun` = ?,`sundayFirst` = ?,`showOtherWeekCourse` = ?,`showTime` = ?,`type` = ? WHERE `id` = ?";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, TableBean value) {
                // Indices 1 to 25 mirror the insert binding exactly, so a change to one bind
                // method must be copied to the other. Only index 26 is extra.
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, value.getTableName());
                stmt.bindLong(3, value.getNodes());
                stmt.bindString(4, value.getBackground());
                stmt.bindLong(5, value.getTimeTable());
                stmt.bindString(6, value.getStartDate());
                stmt.bindLong(7, value.getMaxWeek());
                stmt.bindLong(8, value.getItemHeight());
                stmt.bindLong(9, value.getItemAlpha());
                stmt.bindLong(10, value.getItemTextSize());
                stmt.bindLong(11, value.getWidgetItemHeight());
                stmt.bindLong(12, value.getWidgetItemAlpha());
                stmt.bindLong(13, value.getWidgetItemTextSize());
                stmt.bindLong(14, value.getStrokeColor());
                stmt.bindLong(15, value.getWidgetStrokeColor());
                stmt.bindLong(16, value.getTextColor());
                stmt.bindLong(17, value.getWidgetTextColor());
                stmt.bindLong(18, value.getCourseTextColor());
                stmt.bindLong(19, value.getWidgetCourseTextColor());
                final int _tmp;
                _tmp = value.getShowSat() ? 1 : 0;
                stmt.bindLong(20, _tmp);
                final int _tmp_1;
                _tmp_1 = value.getShowSun() ? 1 : 0;
                stmt.bindLong(21, _tmp_1);
                final int _tmp_2;
                _tmp_2 = value.getSundayFirst() ? 1 : 0;
                stmt.bindLong(22, _tmp_2);
                final int _tmp_3;
                _tmp_3 = value.getShowOtherWeekCourse() ? 1 : 0;
                stmt.bindLong(23, _tmp_3);
                final int _tmp_4;
                _tmp_4 = value.getShowTime() ? 1 : 0;
                stmt.bindLong(24, _tmp_4);
                stmt.bindLong(25, value.getType());
                // Parameter 26 fills the WHERE clause with the same id written to parameter 1, so
                // the id column keeps its value. Example: a bean with id 4 updates the row with id
                // 4 and sets its id to 4 again.
                stmt.bindLong(26, value.getId());
            }
        };
        // Statement for resetOldDefaultTable. Its single placeholder is the row id whose type
        // becomes 0.
        this.__preparedStmtOfResetOldDefaultTable = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "update tablebean set type = 0 where id = ?";
                return _query;
            }
        };
        // Statement for setNewDefaultTable. Its single placeholder is the row id whose type
        // becomes 1. It does not touch any other row's type.
        this.__preparedStmtOfSetNewDefaultTable = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "update tablebean set type = 1 where id = ?";
                return _query;
            }
        };
        // Statement for deleteTable. Deleting an id that does not exist simply affects no rows.
        this.__preparedStmtOfDeleteTable = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from tablebean where id = ?";
                return _query;
            }
        };
        // Statement for clearTable. Note that the table and column it targets,
        // coursebasebean.tableId, belong to course rows, not to tablebean.
        this.__preparedStmtOfClearTable = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                final String _query = "delete from coursebasebean where tableId = ?";
                return _query;
            }
        };
    }

    // Inserts one table row and resumes the caller with the id SQLite reports for the new row.
    // Passing true to CoroutinesRoom.execute marks the callable as transactional work for Room's
    // coroutine support; the callable still opens its own transaction.
    @Override
    public Object insertTable(final TableBean table, Continuation<? super Long> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                // Transaction protocol used by every write here: begin, do the work, mark success,
                // end in finally. endTransaction commits only if setTransactionSuccessful was
                // reached. An exception from the insert skips that call, so the transaction is
                // rolled back and the exception reaches the caller.
                __db.beginTransaction();
                try {
                    long _result = __insertionAdapterOfTableBean.insertAndReturnId(table);
                    __db.setTransactionSuccessful();
                    return _result;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    // Overwrites an existing row with the bean's values inside a transaction, using the same
    // begin, mark and end pattern as insertTable. handle reports how many rows changed, but that
    // count is not returned, so callers cannot tell from this method whether a row with that id
    // existed.
    @Override
    public Object updateTable(final TableBean table, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                __db.beginTransaction();
                try {
                    __updateAdapterOfTableBean.handle(table);
                    __db.setTransactionSuccessful();
                    return Unit.INSTANCE;
                } finally {
                    __db.endTransaction();
                }
            }
        }, $completion);
    }

    // Runs the interface's own default body for changeDefaultTable inside
    // RoomDatabaseKt.withTransaction and passes this DAO as its receiver. Any statements that body
    // runs through this DAO then belong to one outer transaction and are committed or rolled back
    // together. The begin and end calls inside the other methods nest inside that outer
    // transaction instead of committing on their own.
    @Override
    public Object changeDefaultTable(final int oldId, final int newId,
            Continuation<? super Unit> $completion) {
        return RoomDatabaseKt.withTransaction(__db, (__cont) -> {
            return TableDao.DefaultImpls.changeDefaultTable(TableDao_Impl.this, oldId, newId, __cont);
        }, $completion);
    }

    // Clears the default marker on one row. Example: oldId 3 sets type to 0 on the row with id 3.
    // An id with no matching row changes nothing and reports nothing.
    @Override
    public Object resetOldDefaultTable(final int oldId, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The id is bound before the transaction starts. release sits in the outer
                // finally, so the shared statement is handed back to its holder even when the
                // update or the transaction throws, and the holder can hand the same compiled
                // statement out again.
                final SupportSQLiteStatement _stmt = __preparedStmtOfResetOldDefaultTable.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, oldId);
                try {
                    __db.beginTransaction();
                    try {
                        // executeUpdateDelete returns the number of affected rows. The number is
                        // dropped here, so zero matches goes unnoticed.
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfResetOldDefaultTable.release(_stmt);
                }
            }
        }, $completion);
    }

    // Puts the default marker on one row by setting its type to 1. It does not clear the marker
    // elsewhere, so calling it on its own can leave two rows with type 1. In that case the default
    // readers return only the first row their query yields.
    @Override
    public Object setNewDefaultTable(final int newId, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Same acquire, bind, transaction and release order as resetOldDefaultTable. Only
                // the statement holder and the value written differ.
                final SupportSQLiteStatement _stmt = __preparedStmtOfSetNewDefaultTable.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, newId);
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfSetNewDefaultTable.release(_stmt);
                }
            }
        }, $completion);
    }

    // Removes the tablebean row with the given id inside a transaction. This statement touches
    // only tablebean; course rows pointing at the same id through coursebasebean.tableId are
    // handled by clearTable, not here.
    @Override
    public Object deleteTable(final int id, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // Acquired from the holder and released in the outer finally for the same reason
                // as in resetOldDefaultTable.
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteTable.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, id);
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfDeleteTable.release(_stmt);
                }
            }
        }, $completion);
    }

    // Empties one table's course list without removing the table itself. Example: id 2 deletes
    // every coursebasebean row whose tableId is 2, while the tablebean row with id 2 stays.
    @Override
    public Object clearTable(final int id, Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                // The single placeholder is the tableId to match. An id with no courses deletes
                // nothing and raises no error.
                final SupportSQLiteStatement _stmt = __preparedStmtOfClearTable.acquire();
                int _argIndex = 1;
                _stmt.bindLong(_argIndex, id);
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfClearTable.release(_stmt);
                }
            }
        }, $completion);
    }

    // Resumes with the largest id in tablebean, or null when the table is empty. Example: ids 1, 4
    // and 9 give 9. With no rows at all, max(id) still returns one row holding NULL, so the isNull
    // check, not the moveToFirst branch, is what produces null in that case.
    @Override
    public Object getLastId(Continuation<? super Integer> $completion) {
        final String _sql = "select max(id) from tablebean";
        // Acquired with zero arguments because the SQL has no placeholders. It is released in
        // finally after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The cancellation signal lets CoroutinesRoom stop the running query when the calling
        // coroutine is cancelled. Passing false means this read is not wrapped in a transaction.
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Integer _result;
                    if (_cursor.moveToFirst()) {
                        final Integer _tmp;
                        // max over an empty table gives NULL, so the column is tested for NULL
                        // before getInt; this is what turns an empty table into a null result.
                        if (_cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = _cursor.getInt(0);
                        }
                        _result = _tmp;
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    // Loads one complete row by id and rebuilds it as TableBean, or resumes with null when no row
    // has that id.
    @Override
    public Object getTableById(final int id, Continuation<? super TableBean> $completion) {
        final String _sql = "select * from tablebean where id = ?";
        // The id is bound here, on the caller's thread, before the work is handed to
        // CoroutinesRoom; the callable only runs the query that is already bound.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TableBean>() {
            @Override
            public TableBean call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Column positions are looked up by name because select * returns columns in
                    // whatever order the table defines. getColumnIndexOrThrow throws if a column
                    // the bean needs is missing, which surfaces a schema mismatch at once instead
                    // of reading wrong data.
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTableName = CursorUtil.getColumnIndexOrThrow(_cursor, "tableName");
                    final int _cursorIndexOfNodes = CursorUtil.getColumnIndexOrThrow(_cursor, "nodes");
                    final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
                    final int _cursorIndexOfTimeTable = CursorUtil.getColumnIndexOrThrow(_cursor, "timeTable");
                    final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
                    final int _cursorIndexOfMaxWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "maxWeek");
                    final int _cursorIndexOfItemHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "itemHeight");
                    final int _cursorIndexOfItemAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "itemAlpha");
                    final int _cursorIndexOfItemTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "itemTextSize");
                    final int _cursorIndexOfWidgetItemHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetItemHeight");
                    final int _cursorIndexOfWidgetItemAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetItemAlpha");
                    final int _cursorIndexOfWidgetItemTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetItemTextSize");
                    final int _cursorIndexOfStrokeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "strokeColor");
                    final int _cursorIndexOfWidgetStrokeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetStrokeColor");
                    final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
                    final int _cursorIndexOfWidgetTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetTextColor");
                    final int _cursorIndexOfCourseTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "courseTextColor");
                    final int _cursorIndexOfWidgetCourseTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetCourseTextColor");
                    final int _cursorIndexOfShowSat = CursorUtil.getColumnIndexOrThrow(_cursor, "showSat");
                    final int _cursorIndexOfShowSun = CursorUtil.getColumnIndexOrThrow(_cursor, "showSun");
                    final int _cursorIndexOfSundayFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "sundayFirst");
                    final int _cursorIndexOfShowOtherWeekCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "showOtherWeekCourse");
                    final int _cursorIndexOfShowTime = CursorUtil.getColumnIndexOrThrow(_cursor, "showTime");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final TableBean _result;
                    // Only the first row is read; filtering on id is expected to match at most
                    // one. An empty cursor leaves the result null.
                    if (_cursor.moveToFirst()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpTableName;
                        _tmpTableName = _cursor.getString(_cursorIndexOfTableName);
                        final int _tmpNodes;
                        _tmpNodes = _cursor.getInt(_cursorIndexOfNodes);
                        final String _tmpBackground;
                        _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
                        final int _tmpTimeTable;
                        _tmpTimeTable = _cursor.getInt(_cursorIndexOfTimeTable);
                        final String _tmpStartDate;
                        _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
                        final int _tmpMaxWeek;
                        _tmpMaxWeek = _cursor.getInt(_cursorIndexOfMaxWeek);
                        final int _tmpItemHeight;
                        _tmpItemHeight = _cursor.getInt(_cursorIndexOfItemHeight);
                        final int _tmpItemAlpha;
                        _tmpItemAlpha = _cursor.getInt(_cursorIndexOfItemAlpha);
                        final int _tmpItemTextSize;
                        _tmpItemTextSize = _cursor.getInt(_cursorIndexOfItemTextSize);
                        final int _tmpWidgetItemHeight;
                        _tmpWidgetItemHeight = _cursor.getInt(_cursorIndexOfWidgetItemHeight);
                        final int _tmpWidgetItemAlpha;
                        _tmpWidgetItemAlpha = _cursor.getInt(_cursorIndexOfWidgetItemAlpha);
                        final int _tmpWidgetItemTextSize;
                        _tmpWidgetItemTextSize = _cursor.getInt(_cursorIndexOfWidgetItemTextSize);
                        final int _tmpStrokeColor;
                        _tmpStrokeColor = _cursor.getInt(_cursorIndexOfStrokeColor);
                        final int _tmpWidgetStrokeColor;
                        _tmpWidgetStrokeColor = _cursor.getInt(_cursorIndexOfWidgetStrokeColor);
                        final int _tmpTextColor;
                        _tmpTextColor = _cursor.getInt(_cursorIndexOfTextColor);
                        final int _tmpWidgetTextColor;
                        _tmpWidgetTextColor = _cursor.getInt(_cursorIndexOfWidgetTextColor);
                        final int _tmpCourseTextColor;
                        _tmpCourseTextColor = _cursor.getInt(_cursorIndexOfCourseTextColor);
                        final int _tmpWidgetCourseTextColor;
                        _tmpWidgetCourseTextColor = _cursor.getInt(_cursorIndexOfWidgetCourseTextColor);
                        // Each flag comes back as an integer and is compared with 0. A stored 1
                        // reads as true, 0 reads as false, and any other nonzero value also reads
                        // as true.
                        final boolean _tmpShowSat;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfShowSat);
                        _tmpShowSat = _tmp != 0;
                        final boolean _tmpShowSun;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfShowSun);
                        _tmpShowSun = _tmp_1 != 0;
                        final boolean _tmpSundayFirst;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfSundayFirst);
                        _tmpSundayFirst = _tmp_2 != 0;
                        final boolean _tmpShowOtherWeekCourse;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfShowOtherWeekCourse);
                        _tmpShowOtherWeekCourse = _tmp_3 != 0;
                        final boolean _tmpShowTime;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfShowTime);
                        _tmpShowTime = _tmp_4 != 0;
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        // The constructor arguments follow the same 25-column order as the insert
                        // and update bindings, so TableBean's constructor parameter order must
                        // match it.
                        _result = new TableBean(_tmpId,_tmpTableName,_tmpNodes,_tmpBackground,_tmpTimeTable,_tmpStartDate,_tmpMaxWeek,_tmpItemHeight,_tmpItemAlpha,_tmpItemTextSize,_tmpWidgetItemHeight,_tmpWidgetItemAlpha,_tmpWidgetItemTextSize,_tmpStrokeColor,_tmpWidgetStrokeColor,_tmpTextColor,_tmpWidgetTextColor,_tmpCourseTextColor,_tmpWidgetCourseTextColor,_tmpShowSat,_tmpShowSun,_tmpSundayFirst,_tmpShowOtherWeekCourse,_tmpShowTime,_tmpType);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    // Blocking twin of getTableById, with the same SQL, the same mapping and the same null result
    // when no row matches. It runs on the calling thread instead of through CoroutinesRoom.
    @Override
    public TableBean getTableByIdSync(final int id) {
        final String _sql = "select * from tablebean where id = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        // Room checks that this blocking read is not made from inside a suspending transaction,
        // such as the one changeDefaultTable opens, before it touches the database.
        __db.assertNotSuspendingTransaction();
        // The cursor is opened outside the try, so the finally block only closes a cursor that was
        // actually created.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTableName = CursorUtil.getColumnIndexOrThrow(_cursor, "tableName");
            final int _cursorIndexOfNodes = CursorUtil.getColumnIndexOrThrow(_cursor, "nodes");
            final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
            final int _cursorIndexOfTimeTable = CursorUtil.getColumnIndexOrThrow(_cursor, "timeTable");
            final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
            final int _cursorIndexOfMaxWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "maxWeek");
            final int _cursorIndexOfItemHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "itemHeight");
            final int _cursorIndexOfItemAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "itemAlpha");
            final int _cursorIndexOfItemTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "itemTextSize");
            final int _cursorIndexOfWidgetItemHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetItemHeight");
            final int _cursorIndexOfWidgetItemAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetItemAlpha");
            final int _cursorIndexOfWidgetItemTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetItemTextSize");
            final int _cursorIndexOfStrokeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "strokeColor");
            final int _cursorIndexOfWidgetStrokeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetStrokeColor");
            final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
            final int _cursorIndexOfWidgetTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetTextColor");
            final int _cursorIndexOfCourseTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "courseTextColor");
            final int _cursorIndexOfWidgetCourseTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetCourseTextColor");
            final int _cursorIndexOfShowSat = CursorUtil.getColumnIndexOrThrow(_cursor, "showSat");
            final int _cursorIndexOfShowSun = CursorUtil.getColumnIndexOrThrow(_cursor, "showSun");
            final int _cursorIndexOfSundayFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "sundayFirst");
            final int _cursorIndexOfShowOtherWeekCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "showOtherWeekCourse");
            final int _cursorIndexOfShowTime = CursorUtil.getColumnIndexOrThrow(_cursor, "showTime");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final TableBean _result;
            // As in the suspend version, only the first row is mapped; a missing id yields null.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpTableName;
                _tmpTableName = _cursor.getString(_cursorIndexOfTableName);
                final int _tmpNodes;
                _tmpNodes = _cursor.getInt(_cursorIndexOfNodes);
                final String _tmpBackground;
                _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
                final int _tmpTimeTable;
                _tmpTimeTable = _cursor.getInt(_cursorIndexOfTimeTable);
                final String _tmpStartDate;
                _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
                final int _tmpMaxWeek;
                _tmpMaxWeek = _cursor.getInt(_cursorIndexOfMaxWeek);
                final int _tmpItemHeight;
                _tmpItemHeight = _cursor.getInt(_cursorIndexOfItemHeight);
                final int _tmpItemAlpha;
                _tmpItemAlpha = _cursor.getInt(_cursorIndexOfItemAlpha);
                final int _tmpItemTextSize;
                _tmpItemTextSize = _cursor.getInt(_cursorIndexOfItemTextSize);
                final int _tmpWidgetItemHeight;
                _tmpWidgetItemHeight = _cursor.getInt(_cursorIndexOfWidgetItemHeight);
                final int _tmpWidgetItemAlpha;
                _tmpWidgetItemAlpha = _cursor.getInt(_cursorIndexOfWidgetItemAlpha);
                final int _tmpWidgetItemTextSize;
                _tmpWidgetItemTextSize = _cursor.getInt(_cursorIndexOfWidgetItemTextSize);
                final int _tmpStrokeColor;
                _tmpStrokeColor = _cursor.getInt(_cursorIndexOfStrokeColor);
                final int _tmpWidgetStrokeColor;
                _tmpWidgetStrokeColor = _cursor.getInt(_cursorIndexOfWidgetStrokeColor);
                final int _tmpTextColor;
                _tmpTextColor = _cursor.getInt(_cursorIndexOfTextColor);
                final int _tmpWidgetTextColor;
                _tmpWidgetTextColor = _cursor.getInt(_cursorIndexOfWidgetTextColor);
                final int _tmpCourseTextColor;
                _tmpCourseTextColor = _cursor.getInt(_cursorIndexOfCourseTextColor);
                final int _tmpWidgetCourseTextColor;
                _tmpWidgetCourseTextColor = _cursor.getInt(_cursorIndexOfWidgetCourseTextColor);
                final boolean _tmpShowSat;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfShowSat);
                _tmpShowSat = _tmp != 0;
                final boolean _tmpShowSun;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfShowSun);
                _tmpShowSun = _tmp_1 != 0;
                final boolean _tmpSundayFirst;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfSundayFirst);
                _tmpSundayFirst = _tmp_2 != 0;
                final boolean _tmpShowOtherWeekCourse;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfShowOtherWeekCourse);
                _tmpShowOtherWeekCourse = _tmp_3 != 0;
                final boolean _tmpShowTime;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfShowTime);
                _tmpShowTime = _tmp_4 != 0;
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                // The argument order must match TableBean's constructor, the same order used by
                // the other full-row readers.
                _result = new TableBean(_tmpId,_tmpTableName,_tmpNodes,_tmpBackground,_tmpTimeTable,_tmpStartDate,_tmpMaxWeek,_tmpItemHeight,_tmpItemAlpha,_tmpItemTextSize,_tmpWidgetItemHeight,_tmpWidgetItemAlpha,_tmpWidgetItemTextSize,_tmpStrokeColor,_tmpWidgetStrokeColor,_tmpTextColor,_tmpWidgetTextColor,_tmpCourseTextColor,_tmpWidgetCourseTextColor,_tmpShowSat,_tmpShowSun,_tmpSundayFirst,_tmpShowOtherWeekCourse,_tmpShowTime,_tmpType);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Both are released even when mapping throws. release returns the query object to
            // Room's pool so a later query can reuse it.
            _cursor.close();
            _statement.release();
        }
    }

    // Resumes with the id of the row marked default (type = 1). Unlike getLastId this never yields
    // null: with no default row the result is 0. Example: rows with (id 2, type 0) and (id 5, type
    // 1) give 5. With several default rows, whichever the query returns first is used, since there
    // is no ORDER BY.
    @Override
    public Object getDefaultTableId(Continuation<? super Integer> $completion) {
        final String _sql = "select id from tablebean where type = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final Integer _result;
                    if (_cursor.moveToFirst()) {
                        final int _tmp;
                        // id is the only selected column, so position 0 is read directly without a
                        // name lookup.
                        _tmp = _cursor.getInt(0);
                        _result = _tmp;
                    } else {
                        // A missing default table is reported as 0 rather than null, so callers
                        // have to treat 0 as "none".
                        _result = 0;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    // Full-row form of getDefaultTableId. It maps the row whose type is 1 into a TableBean, or
    // resumes with null, not a placeholder bean, when no row carries the marker.
    @Override
    public Object getDefaultTable(Continuation<? super TableBean> $completion) {
        // No parameters are bound; the marker value 1 is written into the SQL itself, so this must
        // stay in step with the value setNewDefaultTable writes.
        final String _sql = "select * from tablebean where type = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<TableBean>() {
            @Override
            public TableBean call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfTableName = CursorUtil.getColumnIndexOrThrow(_cursor, "tableName");
                    final int _cursorIndexOfNodes = CursorUtil.getColumnIndexOrThrow(_cursor, "nodes");
                    final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
                    final int _cursorIndexOfTimeTable = CursorUtil.getColumnIndexOrThrow(_cursor, "timeTable");
                    final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
                    final int _cursorIndexOfMaxWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "maxWeek");
                    final int _cursorIndexOfItemHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "itemHeight");
                    final int _cursorIndexOfItemAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "itemAlpha");
                    final int _cursorIndexOfItemTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "itemTextSize");
                    final int _cursorIndexOfWidgetItemHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetItemHeight");
                    final int _cursorIndexOfWidgetItemAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetItemAlpha");
                    final int _cursorIndexOfWidgetItemTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetItemTextSize");
                    final int _cursorIndexOfStrokeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "strokeColor");
                    final int _cursorIndexOfWidgetStrokeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetStrokeColor");
                    final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
                    final int _cursorIndexOfWidgetTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetTextColor");
                    final int _cursorIndexOfCourseTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "courseTextColor");
                    final int _cursorIndexOfWidgetCourseTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetCourseTextColor");
                    final int _cursorIndexOfShowSat = CursorUtil.getColumnIndexOrThrow(_cursor, "showSat");
                    final int _cursorIndexOfShowSun = CursorUtil.getColumnIndexOrThrow(_cursor, "showSun");
                    final int _cursorIndexOfSundayFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "sundayFirst");
                    final int _cursorIndexOfShowOtherWeekCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "showOtherWeekCourse");
                    final int _cursorIndexOfShowTime = CursorUtil.getColumnIndexOrThrow(_cursor, "showTime");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final TableBean _result;
                    // Only the first matching row is mapped. If more than one row has type 1, the
                    // rest are ignored.
                    if (_cursor.moveToFirst()) {
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpTableName;
                        _tmpTableName = _cursor.getString(_cursorIndexOfTableName);
                        final int _tmpNodes;
                        _tmpNodes = _cursor.getInt(_cursorIndexOfNodes);
                        final String _tmpBackground;
                        _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
                        final int _tmpTimeTable;
                        _tmpTimeTable = _cursor.getInt(_cursorIndexOfTimeTable);
                        final String _tmpStartDate;
                        _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
                        final int _tmpMaxWeek;
                        _tmpMaxWeek = _cursor.getInt(_cursorIndexOfMaxWeek);
                        final int _tmpItemHeight;
                        _tmpItemHeight = _cursor.getInt(_cursorIndexOfItemHeight);
                        final int _tmpItemAlpha;
                        _tmpItemAlpha = _cursor.getInt(_cursorIndexOfItemAlpha);
                        final int _tmpItemTextSize;
                        _tmpItemTextSize = _cursor.getInt(_cursorIndexOfItemTextSize);
                        final int _tmpWidgetItemHeight;
                        _tmpWidgetItemHeight = _cursor.getInt(_cursorIndexOfWidgetItemHeight);
                        final int _tmpWidgetItemAlpha;
                        _tmpWidgetItemAlpha = _cursor.getInt(_cursorIndexOfWidgetItemAlpha);
                        final int _tmpWidgetItemTextSize;
                        _tmpWidgetItemTextSize = _cursor.getInt(_cursorIndexOfWidgetItemTextSize);
                        final int _tmpStrokeColor;
                        _tmpStrokeColor = _cursor.getInt(_cursorIndexOfStrokeColor);
                        final int _tmpWidgetStrokeColor;
                        _tmpWidgetStrokeColor = _cursor.getInt(_cursorIndexOfWidgetStrokeColor);
                        final int _tmpTextColor;
                        _tmpTextColor = _cursor.getInt(_cursorIndexOfTextColor);
                        final int _tmpWidgetTextColor;
                        _tmpWidgetTextColor = _cursor.getInt(_cursorIndexOfWidgetTextColor);
                        final int _tmpCourseTextColor;
                        _tmpCourseTextColor = _cursor.getInt(_cursorIndexOfCourseTextColor);
                        final int _tmpWidgetCourseTextColor;
                        _tmpWidgetCourseTextColor = _cursor.getInt(_cursorIndexOfWidgetCourseTextColor);
                        final boolean _tmpShowSat;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfShowSat);
                        _tmpShowSat = _tmp != 0;
                        final boolean _tmpShowSun;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfShowSun);
                        _tmpShowSun = _tmp_1 != 0;
                        final boolean _tmpSundayFirst;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfSundayFirst);
                        _tmpSundayFirst = _tmp_2 != 0;
                        final boolean _tmpShowOtherWeekCourse;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfShowOtherWeekCourse);
                        _tmpShowOtherWeekCourse = _tmp_3 != 0;
                        final boolean _tmpShowTime;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(_cursorIndexOfShowTime);
                        _tmpShowTime = _tmp_4 != 0;
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        // Same constructor order as the other full-row readers.
                        _result = new TableBean(_tmpId,_tmpTableName,_tmpNodes,_tmpBackground,_tmpTimeTable,_tmpStartDate,_tmpMaxWeek,_tmpItemHeight,_tmpItemAlpha,_tmpItemTextSize,_tmpWidgetItemHeight,_tmpWidgetItemAlpha,_tmpWidgetItemTextSize,_tmpStrokeColor,_tmpWidgetStrokeColor,_tmpTextColor,_tmpWidgetTextColor,_tmpCourseTextColor,_tmpWidgetCourseTextColor,_tmpShowSat,_tmpShowSun,_tmpSundayFirst,_tmpShowOtherWeekCourse,_tmpShowTime,_tmpType);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    // Blocking twin of getDefaultTable. It runs on the calling thread with the same query and
    // mapping, and returns null when no row has type 1.
    @Override
    public TableBean getDefaultTableSync() {
        final String _sql = "select * from tablebean where type = 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // Same guard as getTableByIdSync: this blocking read must not be made from inside a
        // suspending transaction.
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfTableName = CursorUtil.getColumnIndexOrThrow(_cursor, "tableName");
            final int _cursorIndexOfNodes = CursorUtil.getColumnIndexOrThrow(_cursor, "nodes");
            final int _cursorIndexOfBackground = CursorUtil.getColumnIndexOrThrow(_cursor, "background");
            final int _cursorIndexOfTimeTable = CursorUtil.getColumnIndexOrThrow(_cursor, "timeTable");
            final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(_cursor, "startDate");
            final int _cursorIndexOfMaxWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "maxWeek");
            final int _cursorIndexOfItemHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "itemHeight");
            final int _cursorIndexOfItemAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "itemAlpha");
            final int _cursorIndexOfItemTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "itemTextSize");
            final int _cursorIndexOfWidgetItemHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetItemHeight");
            final int _cursorIndexOfWidgetItemAlpha = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetItemAlpha");
            final int _cursorIndexOfWidgetItemTextSize = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetItemTextSize");
            final int _cursorIndexOfStrokeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "strokeColor");
            final int _cursorIndexOfWidgetStrokeColor = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetStrokeColor");
            final int _cursorIndexOfTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "textColor");
            final int _cursorIndexOfWidgetTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetTextColor");
            final int _cursorIndexOfCourseTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "courseTextColor");
            final int _cursorIndexOfWidgetCourseTextColor = CursorUtil.getColumnIndexOrThrow(_cursor, "widgetCourseTextColor");
            final int _cursorIndexOfShowSat = CursorUtil.getColumnIndexOrThrow(_cursor, "showSat");
            final int _cursorIndexOfShowSun = CursorUtil.getColumnIndexOrThrow(_cursor, "showSun");
            final int _cursorIndexOfSundayFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "sundayFirst");
            final int _cursorIndexOfShowOtherWeekCourse = CursorUtil.getColumnIndexOrThrow(_cursor, "showOtherWeekCourse");
            final int _cursorIndexOfShowTime = CursorUtil.getColumnIndexOrThrow(_cursor, "showTime");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final TableBean _result;
            // First row only, null when none is marked default.
            if (_cursor.moveToFirst()) {
                final int _tmpId;
                _tmpId = _cursor.getInt(_cursorIndexOfId);
                final String _tmpTableName;
                _tmpTableName = _cursor.getString(_cursorIndexOfTableName);
                final int _tmpNodes;
                _tmpNodes = _cursor.getInt(_cursorIndexOfNodes);
                final String _tmpBackground;
                _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
                final int _tmpTimeTable;
                _tmpTimeTable = _cursor.getInt(_cursorIndexOfTimeTable);
                final String _tmpStartDate;
                _tmpStartDate = _cursor.getString(_cursorIndexOfStartDate);
                final int _tmpMaxWeek;
                _tmpMaxWeek = _cursor.getInt(_cursorIndexOfMaxWeek);
                final int _tmpItemHeight;
                _tmpItemHeight = _cursor.getInt(_cursorIndexOfItemHeight);
                final int _tmpItemAlpha;
                _tmpItemAlpha = _cursor.getInt(_cursorIndexOfItemAlpha);
                final int _tmpItemTextSize;
                _tmpItemTextSize = _cursor.getInt(_cursorIndexOfItemTextSize);
                final int _tmpWidgetItemHeight;
                _tmpWidgetItemHeight = _cursor.getInt(_cursorIndexOfWidgetItemHeight);
                final int _tmpWidgetItemAlpha;
                _tmpWidgetItemAlpha = _cursor.getInt(_cursorIndexOfWidgetItemAlpha);
                final int _tmpWidgetItemTextSize;
                _tmpWidgetItemTextSize = _cursor.getInt(_cursorIndexOfWidgetItemTextSize);
                final int _tmpStrokeColor;
                _tmpStrokeColor = _cursor.getInt(_cursorIndexOfStrokeColor);
                final int _tmpWidgetStrokeColor;
                _tmpWidgetStrokeColor = _cursor.getInt(_cursorIndexOfWidgetStrokeColor);
                final int _tmpTextColor;
                _tmpTextColor = _cursor.getInt(_cursorIndexOfTextColor);
                final int _tmpWidgetTextColor;
                _tmpWidgetTextColor = _cursor.getInt(_cursorIndexOfWidgetTextColor);
                final int _tmpCourseTextColor;
                _tmpCourseTextColor = _cursor.getInt(_cursorIndexOfCourseTextColor);
                final int _tmpWidgetCourseTextColor;
                _tmpWidgetCourseTextColor = _cursor.getInt(_cursorIndexOfWidgetCourseTextColor);
                final boolean _tmpShowSat;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfShowSat);
                _tmpShowSat = _tmp != 0;
                final boolean _tmpShowSun;
                final int _tmp_1;
                _tmp_1 = _cursor.getInt(_cursorIndexOfShowSun);
                _tmpShowSun = _tmp_1 != 0;
                final boolean _tmpSundayFirst;
                final int _tmp_2;
                _tmp_2 = _cursor.getInt(_cursorIndexOfSundayFirst);
                _tmpSundayFirst = _tmp_2 != 0;
                final boolean _tmpShowOtherWeekCourse;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIndexOfShowOtherWeekCourse);
                _tmpShowOtherWeekCourse = _tmp_3 != 0;
                final boolean _tmpShowTime;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIndexOfShowTime);
                _tmpShowTime = _tmp_4 != 0;
                final int _tmpType;
                _tmpType = _cursor.getInt(_cursorIndexOfType);
                _result = new TableBean(_tmpId,_tmpTableName,_tmpNodes,_tmpBackground,_tmpTimeTable,_tmpStartDate,_tmpMaxWeek,_tmpItemHeight,_tmpItemAlpha,_tmpItemTextSize,_tmpWidgetItemHeight,_tmpWidgetItemAlpha,_tmpWidgetItemTextSize,_tmpStrokeColor,_tmpWidgetStrokeColor,_tmpTextColor,_tmpWidgetTextColor,_tmpCourseTextColor,_tmpWidgetCourseTextColor,_tmpShowSat,_tmpShowSun,_tmpSundayFirst,_tmpShowOtherWeekCourse,_tmpShowTime,_tmpType);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    // Builds LiveData that Room recomputes whenever its invalidation tracker reports a write to
    // tablebean. Inserts, updates, deletes and marker changes made through this DAO therefore
    // refresh observers. The query runs while the LiveData has active observers, not when this
    // method is called.
    @Override
    public LiveData<List<TableSelectBean>> getTableSelectListLiveData() {
        // Only six columns are selected, enough for TableSelectBean. The fixed indices below
        // depend on this exact order.
        final String _sql = "select id, tableName, background, maxWeek, nodes, type from tablebean";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // "tablebean" is the only table watched, so a write to coursebasebean, for example by
        // clearTable, does not trigger a recomputation. false means the computation is not wrapped
        // in a transaction.
        return __db.getInvalidationTracker().createLiveData(new String[] {"tablebean"}, false, new Callable<List<TableSelectBean>>() {
            @Override
            public List<TableSelectBean> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Indices are positions in the SELECT list, not names looked up at run time.
                    // Reordering the SELECT without changing them would, for example, read
                    // background into tableName.
                    final int _cursorIndexOfId = 0;
                    final int _cursorIndexOfTableName = 1;
                    final int _cursorIndexOfBackground = 2;
                    final int _cursorIndexOfMaxWeek = 3;
                    final int _cursorIndexOfNodes = 4;
                    final int _cursorIndexOfType = 5;
                    // The list is sized from getCount. An empty table yields an empty list, never
                    // null.
                    final List<TableSelectBean> _result = new ArrayList<TableSelectBean>(_cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits each row once,
                    // in the order the database returns them.
                    while (_cursor.moveToNext()) {
                        final TableSelectBean _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpTableName;
                        _tmpTableName = _cursor.getString(_cursorIndexOfTableName);
                        final String _tmpBackground;
                        _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
                        final int _tmpMaxWeek;
                        _tmpMaxWeek = _cursor.getInt(_cursorIndexOfMaxWeek);
                        final int _tmpNodes;
                        _tmpNodes = _cursor.getInt(_cursorIndexOfNodes);
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        // TableSelectBean's constructor takes id, tableName, background, maxWeek,
                        // nodes and type in this order, which differs from the SELECT order for
                        // maxWeek and nodes.
                        _item = new TableSelectBean(_tmpId,_tmpTableName,_tmpBackground,_tmpMaxWeek,_tmpNodes,_tmpType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    // Only the cursor is closed here. The same statement is reused on every
                    // recomputation, so releasing it after one run would return it to the pool
                    // while the LiveData may still rerun it.
                    _cursor.close();
                }
            }

            // Releases the query only when the callable itself is garbage collected, which is the
            // point where no further recomputation can use it.
            @Override
            protected void finalize() {
                _statement.release();
            }
        });
    }

    // One-shot suspend variant of getTableSelectListLiveData with the identical query and mapping.
    // Here the statement is released in finally because it runs only once.
    @Override
    public Object getTableSelectList(Continuation<? super List<TableSelectBean>> $completion) {
        final String _sql = "select id, tableName, background, maxWeek, nodes, type from tablebean";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<TableSelectBean>>() {
            @Override
            public List<TableSelectBean> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    // Fixed positions matching the SELECT list, exactly as in the LiveData
                    // version; both must change together with the SQL.
                    final int _cursorIndexOfId = 0;
                    final int _cursorIndexOfTableName = 1;
                    final int _cursorIndexOfBackground = 2;
                    final int _cursorIndexOfMaxWeek = 3;
                    final int _cursorIndexOfNodes = 4;
                    final int _cursorIndexOfType = 5;
                    // Empty table gives an empty list; each row becomes one TableSelectBean in
                    // cursor order.
                    final List<TableSelectBean> _result = new ArrayList<TableSelectBean>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final TableSelectBean _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpTableName;
                        _tmpTableName = _cursor.getString(_cursorIndexOfTableName);
                        final String _tmpBackground;
                        _tmpBackground = _cursor.getString(_cursorIndexOfBackground);
                        final int _tmpMaxWeek;
                        _tmpMaxWeek = _cursor.getInt(_cursorIndexOfMaxWeek);
                        final int _tmpNodes;
                        _tmpNodes = _cursor.getInt(_cursorIndexOfNodes);
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        _item = new TableSelectBean(_tmpId,_tmpTableName,_tmpBackground,_tmpMaxWeek,_tmpNodes,_tmpType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, $completion);
    }

    // No type converters are needed because every column these queries read or write is stored as
    // an integer or a string, with the booleans mapped to 0 and 1 by hand.
    public static List<Class<?>> getRequiredConverters() {
        return Collections.emptyList();
    }
}
