/*
 * Runs one SQL statement against a database, with bind arguments when they are given, then runs a
 * chained task on the same database if one is set; execute returns null whenever it returns.
 */
package com.dataeye.tracking.sdk.persist;

import android.database.sqlite.SQLiteDatabase;

class SqlExecTask extends DbTask {
    private String sql;
    private Object[] bindArgs;
    private ChainedDbTask nextTask;

    public SqlExecTask(String sql, Object[] bindArgs) {
        this.sql = sql;
        this.bindArgs = bindArgs;
    }

    @Override
    public Object execute(SQLiteDatabase db) {
        if (null == this.bindArgs) {
            db.execSQL(this.sql);
        } else {
            db.execSQL(this.sql, this.bindArgs);
        }

        // 执行下一个任务
        if (null != nextTask) {
            nextTask.execute(db);
        }
        return null;
    }


}
