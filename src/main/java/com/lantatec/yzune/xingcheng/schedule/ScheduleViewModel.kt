package com.lantatec.yzune.xingcheng.schedule

import androidx.lifecycle.ViewModel

import com.lantatec.yzune.xingcheng.bean.TableBean

class ScheduleViewModel : ViewModel() {
    lateinit var table: TableBean
}
