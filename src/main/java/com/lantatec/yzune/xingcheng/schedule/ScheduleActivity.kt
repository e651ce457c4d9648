package com.lantatec.yzune.xingcheng.schedule

import android.os.Bundle

import androidx.lifecycle.ViewModelProviders

import com.lantatec.yzune.xingcheng.AppDatabase
import com.lantatec.yzune.xingcheng.base_view.BaseActivity
import com.lantatec.yzune.xingcheng.bean.TableBean
import com.lantatec.yzune.xingcheng.sync.ScheduleSyncManager
import com.lantatec.yzune.xingcheng.utils.MyRetrofitUtils
import com.lantatec.yzune.xingcheng.utils.UpdateUtils
import com.lantatec.yzune.xingcheng.utils.UserManager
import com.lantatec.yzune.xingcheng.utils.getPrefer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 启动页：读取默认课表（首次运行时新建一张），放进 ScheduleViewModel，再显示 ProfileFragment。
 */
class ScheduleActivity : BaseActivity() {

    private lateinit var viewModel: ScheduleViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProviders.of(this).get(ScheduleViewModel::class.java)

        UpdateUtils.tranOldData(this)
        // 安装量只统计一次，活跃度每天最多上报一次
        if (!getPrefer(this).getBoolean("has_count", false)) {
            MyRetrofitUtils.instance.addCount(this)
        }
        MyRetrofitUtils.instance.reportActivity(this)
    }

    /**
     * 每次回到这里都重新读取默认课表，课表设置里的修改随之生效。
     */
    override fun onResume() {
        super.onResume()
        CoroutineScope(Dispatchers.IO).launch {
            val tableDao = AppDatabase.getDatabase(this@ScheduleActivity).tableDao()
            val table = tableDao.getDefaultTable() ?: run {
                tableDao.insertTable(TableBean(type = 1))
                tableDao.getDefaultTable()!!
            }
            withContext(Dispatchers.Main) { showTable(table) }
        }
    }

    private fun showTable(table: TableBean) {
        if (isDestroyed) return
        viewModel.table = table
        if (supportFragmentManager.findFragmentById(android.R.id.content) == null) {
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, ProfileFragment.newInstance())
                .commitAllowingStateLoss()
            if (UserManager.isLoggedIn(this)) {
                ScheduleSyncManager.autoSync(this, table.id)
            }
        }
    }
}
