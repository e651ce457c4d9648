package com.lantatec.yzune.xingcheng.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.lantatec.yzune.xingcheng.bean.CourseBaseBean;
import com.lantatec.yzune.xingcheng.bean.CourseDetailBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room implementation of CourseDao over coursebasebean and coursedetailbean, written in the shape
 * Room generates. Details reference their course through a foreign key with ON DELETE CASCADE, so
 * deleting courses deletes their details too.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class CourseDao_Impl implements CourseDao {
    private final RoomDatabase __db;

    private final EntityInsertionAdapter<CourseBaseBean> __insertionAdapterOfCourseBaseBean;

    private final EntityInsertionAdapter<CourseDetailBean> __insertionAdapterOfCourseDetailBean;

    private final SharedSQLiteStatement __preparedStmtOfDeleteCourseOfTable;

    public CourseDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfCourseBaseBean = new EntityInsertionAdapter<CourseBaseBean>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `coursebasebean` (`id`,`courseName`,`color`,`tableId`) VALUES (?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, CourseBaseBean value) {
                stmt.bindLong(1, value.getId());
                stmt.bindString(2, value.getCourseName());
                stmt.bindString(3, value.getColor());
                stmt.bindLong(4, value.getTableId());
            }
        };
        this.__insertionAdapterOfCourseDetailBean = new EntityInsertionAdapter<CourseDetailBean>(__db) {
            @Override
            protected String createQuery() {
                return "INSERT OR ABORT INTO `coursedetailbean` (`id`,`day`,`room`,`teacher`,`startNode`,`step`,`startWeek`,`endWeek`,`type`,`tableId`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            protected void bind(SupportSQLiteStatement stmt, CourseDetailBean value) {
                stmt.bindLong(1, value.getId());
                stmt.bindLong(2, value.getDay());
                // room and teacher are the two nullable columns.
                if (value.getRoom() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getRoom());
                }
                if (value.getTeacher() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getTeacher());
                }
                stmt.bindLong(5, value.getStartNode());
                stmt.bindLong(6, value.getStep());
                stmt.bindLong(7, value.getStartWeek());
                stmt.bindLong(8, value.getEndWeek());
                stmt.bindLong(9, value.getType());
                stmt.bindLong(10, value.getTableId());
            }
        };
        this.__preparedStmtOfDeleteCourseOfTable = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The cascade removes the details of the deleted courses.
                final String _query = "delete from coursebasebean where tableId = ?";
                return _query;
            }
        };
    }

    // Deletes the courses of the bases' table, then inserts the bases and the details, all in one
    // transaction: a failure part way leaves the table as it was.
    @Override
    public Object coverImport(final List<CourseBaseBean> bases, final List<CourseDetailBean> details,
            Continuation<? super Unit> $completion) {
        return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
            @Override
            public Unit call() throws Exception {
                final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteCourseOfTable.acquire();
                int _argIndex = 1;
                // The table is the one the first base names.
                _stmt.bindLong(_argIndex, bases.get(0).getTableId());
                try {
                    __db.beginTransaction();
                    try {
                        _stmt.executeUpdateDelete();
                        __insertionAdapterOfCourseBaseBean.insert(bases);
                        __insertionAdapterOfCourseDetailBean.insert(details);
                        __db.setTransactionSuccessful();
                        return Unit.INSTANCE;
                    } finally {
                        __db.endTransaction();
                    }
                } finally {
                    __preparedStmtOfDeleteCourseOfTable.release(_stmt);
                }
            }
        }, $completion);
    }

    // Every course of one table; an empty list when it has none.
    @Override
    public Object getCourseBaseBeanOfTable(final int tableId,
            Continuation<? super List<CourseBaseBean>> $completion) {
        final String _sql = "select * from coursebasebean where tableId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, tableId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CourseBaseBean>>() {
            @Override
            public List<CourseBaseBean> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfCourseName = CursorUtil.getColumnIndexOrThrow(_cursor, "courseName");
                    final int _cursorIndexOfColor = CursorUtil.getColumnIndexOrThrow(_cursor, "color");
                    final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "tableId");
                    final List<CourseBaseBean> _result = new ArrayList<CourseBaseBean>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final CourseBaseBean _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final String _tmpCourseName;
                        _tmpCourseName = _cursor.getString(_cursorIndexOfCourseName);
                        final String _tmpColor;
                        _tmpColor = _cursor.getString(_cursorIndexOfColor);
                        final int _tmpTableId;
                        _tmpTableId = _cursor.getInt(_cursorIndexOfTableId);
                        _item = new CourseBaseBean(_tmpId,_tmpCourseName,_tmpColor,_tmpTableId);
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

    // Every time slot of every course of one table; an empty list when it has none.
    @Override
    public Object getDetailOfTable(final int tableId,
            Continuation<? super List<CourseDetailBean>> $completion) {
        final String _sql = "select * from coursedetailbean where tableId = ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, tableId);
        final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
        return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<CourseDetailBean>>() {
            @Override
            public List<CourseDetailBean> call() throws Exception {
                final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
                try {
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
                    final int _cursorIndexOfRoom = CursorUtil.getColumnIndexOrThrow(_cursor, "room");
                    final int _cursorIndexOfTeacher = CursorUtil.getColumnIndexOrThrow(_cursor, "teacher");
                    final int _cursorIndexOfStartNode = CursorUtil.getColumnIndexOrThrow(_cursor, "startNode");
                    final int _cursorIndexOfStep = CursorUtil.getColumnIndexOrThrow(_cursor, "step");
                    final int _cursorIndexOfStartWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "startWeek");
                    final int _cursorIndexOfEndWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "endWeek");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfTableId = CursorUtil.getColumnIndexOrThrow(_cursor, "tableId");
                    final List<CourseDetailBean> _result = new ArrayList<CourseDetailBean>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final CourseDetailBean _item;
                        final int _tmpId;
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                        final int _tmpDay;
                        _tmpDay = _cursor.getInt(_cursorIndexOfDay);
                        final String _tmpRoom;
                        if (_cursor.isNull(_cursorIndexOfRoom)) {
                            _tmpRoom = null;
                        } else {
                            _tmpRoom = _cursor.getString(_cursorIndexOfRoom);
                        }
                        final String _tmpTeacher;
                        if (_cursor.isNull(_cursorIndexOfTeacher)) {
                            _tmpTeacher = null;
                        } else {
                            _tmpTeacher = _cursor.getString(_cursorIndexOfTeacher);
                        }
                        final int _tmpStartNode;
                        _tmpStartNode = _cursor.getInt(_cursorIndexOfStartNode);
                        final int _tmpStep;
                        _tmpStep = _cursor.getInt(_cursorIndexOfStep);
                        final int _tmpStartWeek;
                        _tmpStartWeek = _cursor.getInt(_cursorIndexOfStartWeek);
                        final int _tmpEndWeek;
                        _tmpEndWeek = _cursor.getInt(_cursorIndexOfEndWeek);
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);
                        final int _tmpTableId;
                        _tmpTableId = _cursor.getInt(_cursorIndexOfTableId);
                        _item = new CourseDetailBean(_tmpId,_tmpDay,_tmpRoom,_tmpTeacher,_tmpStartNode,_tmpStep,_tmpStartWeek,_tmpEndWeek,_tmpType,_tmpTableId);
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
}
