package com.lantatec.yzune.xingcheng.schedule_manage

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.lantatec.yzune.xingcheng.AppDatabase
import com.lantatec.yzune.xingcheng.base_view.BaseActivity
import com.lantatec.yzune.xingcheng.bean.CourseBaseBean
import com.lantatec.yzune.xingcheng.bean.TableSelectBean
import com.lantatec.yzune.xingcheng.utils.GoldjucXStyle

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 已添课程：列出所选课表的课程，每门一行，名称前是它的颜色。
 */
class ScheduleManageActivity : BaseActivity() {

    private lateinit var listContainer: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val table = intent.getSerializableExtra("selectedTable") as? TableSelectBean ?: run {
            finish()
            return
        }
        val d = resources.displayMetrics.density

        val root = createPageWithNavBar("已添课程")

        listContainer = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding((16f * d).toInt(), (12f * d).toInt(), (16f * d).toInt(), (24f * d).toInt())
        }
        root.addView(ScrollView(this).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
            addView(listContainer)
        })

        setContentView(root)

        CoroutineScope(Dispatchers.IO).launch {
            val courses = AppDatabase.getDatabase(this@ScheduleManageActivity).courseDao()
                .getCourseBaseBeanOfTable(table.id)
            withContext(Dispatchers.Main) { renderCourses(courses) }
        }
    }

    private fun renderCourses(courses: List<CourseBaseBean>) {
        val d = resources.displayMetrics.density
        listContainer.removeAllViews()
        if (courses.isEmpty()) {
            listContainer.addView(TextView(this).apply {
                text = "暂无课程"
                textSize = 15f
                setTextColor(0xFF999999.toInt())
                gravity = Gravity.CENTER
                setPadding(0, (40f * d).toInt(), 0, 0)
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            })
            return
        }
        for (course in courses) {
            listContainer.addView(CardView(this).apply {
                radius = 14f * d
                cardElevation = 0f
                setCardBackgroundColor(GoldjucXStyle.cardBg(this@ScheduleManageActivity))
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    bottomMargin = (10f * d).toInt()
                }
                addView(LinearLayout(this@ScheduleManageActivity).apply {
                    orientation = LinearLayout.HORIZONTAL
                    gravity = Gravity.CENTER_VERTICAL
                    setPadding((16f * d).toInt(), (14f * d).toInt(), (16f * d).toInt(), (14f * d).toInt())
                    addView(View(this@ScheduleManageActivity).apply {
                        background = GradientDrawable().apply {
                            shape = GradientDrawable.OVAL
                            setColor(Color.parseColor(course.color))
                        }
                        layoutParams = LinearLayout.LayoutParams((14f * d).toInt(), (14f * d).toInt()).apply {
                            marginEnd = (12f * d).toInt()
                        }
                    })
                    addView(TextView(this@ScheduleManageActivity).apply {
                        text = course.courseName
                        textSize = 16f
                        setTextColor(GoldjucXStyle.textPrimary(this@ScheduleManageActivity))
                    })
                })
            })
        }
    }
}
