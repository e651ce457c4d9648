package com.lantatec.yzune.xingcheng.dao

import androidx.lifecycle.LiveData
import androidx.room.Transaction

import com.lantatec.yzune.xingcheng.bean.TableBean
import com.lantatec.yzune.xingcheng.bean.TableSelectBean

/**
 * Access to tablebean (see TableDao_Impl for the SQL). The table marked type 1 is the default one.
 */
interface TableDao {

    suspend fun insertTable(table: TableBean): Long

    suspend fun updateTable(table: TableBean)

    /**
     * Moves the default mark from oldId to newId in one transaction.
     */
    @Transaction
    suspend fun changeDefaultTable(oldId: Int, newId: Int) {
        resetOldDefaultTable(oldId)
        setNewDefaultTable(newId)
    }

    suspend fun resetOldDefaultTable(oldId: Int)

    suspend fun setNewDefaultTable(newId: Int)

    suspend fun deleteTable(id: Int)

    suspend fun clearTable(id: Int)

    suspend fun getLastId(): Int?

    suspend fun getTableById(id: Int): TableBean?

    fun getTableByIdSync(id: Int): TableBean?

    suspend fun getDefaultTableId(): Int

    suspend fun getDefaultTable(): TableBean?

    fun getDefaultTableSync(): TableBean?

    fun getTableSelectListLiveData(): LiveData<List<TableSelectBean>>

    suspend fun getTableSelectList(): List<TableSelectBean>
}
