/*
 * Builds the profile tab's whole view tree in code: a scrolling column with a user row (avatar,
 * display name, account name) and one rounded card of navigation rows. onCreateView reads login
 * state, nickname, username and avatar from UserManager once, and keeps the name, account and
 * avatar views in fields. onResume reuses those fields to refresh the same data when the user
 * returns from another screen, but only if the view was first built in its logged-in form. Menu
 * rows open settings, course-management, help and about screens, some passing the current table
 * from the host activity's ScheduleViewModel.
 */
package com.lantatec.yzune.xingcheng.schedule

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.lifecycle.ViewModelProviders

import com.bumptech.glide.Glide
import com.lantatec.yzune.xingcheng.R
import com.lantatec.yzune.xingcheng.apply_info.ApplyInfoActivity
import com.lantatec.yzune.xingcheng.base_view.BaseFragment
import com.lantatec.yzune.xingcheng.bean.TableSelectBean
import com.lantatec.yzune.xingcheng.faq.FaqActivity
import com.lantatec.yzune.xingcheng.feedback.FeedbackActivity
import com.lantatec.yzune.xingcheng.intro.AboutActivity
import com.lantatec.yzune.xingcheng.intro.LoginActivity
import com.lantatec.yzune.xingcheng.intro.PersonalInfoActivity
import com.lantatec.yzune.xingcheng.schedule_manage.ScheduleManageActivity
import com.lantatec.yzune.xingcheng.schedule_settings.ScheduleSettingsActivity
import com.lantatec.yzune.xingcheng.settings.SettingsActivity
import com.lantatec.yzune.xingcheng.utils.GoldjucXStyle
import com.lantatec.yzune.xingcheng.utils.SeamlessTransitionHelper
import com.lantatec.yzune.xingcheng.utils.SimpleHud
import com.lantatec.yzune.xingcheng.utils.UserManager
import com.lantatec.yzune.xingcheng.utils.ViewUtils

class ProfileFragment : BaseFragment() {

    companion object {
        /**
         * Takes no arguments; all state is read from UserManager and the host activity when the
         * view is created.
         */
        fun newInstance() = ProfileFragment()
    }

    /**
     * Set to true only in onCreateView's logged-in branch; onResume checks it so it never tries to
     * refresh the logged-out prompt texts, which are not kept in fields.
     */
    private var loggedInSection = false
    /**
     * Assigned inside the TextView builders of the logged-in branch only, so it stays null after a
     * logged-out build.
     */
    private var tvDisplayName: TextView? = null
    private var tvDisplayEmail: TextView? = null
    /**
     * Assigned on every onCreateView, but onResume only reads it when loggedInSection is true.
     */
    private var ivDisplayAvatar: ImageView? = null

    /**
     * Runs each time the fragment returns to the foreground, for example after
     * PersonalInfoActivity closes, and rewrites name, account line and avatar from UserManager. It
     * does not rebuild the layout, so a view built logged out keeps its logged-out row until
     * onCreateView runs again.
     */
    override fun onResume() {
        super.onResume()
        if (loggedInSection && tvDisplayName != null) {
            val ctx = requireContext()
            val username = UserManager.getUsername(ctx)
            val nickname = UserManager.getNickname(ctx)
            // Nickname wins only when non-empty and different from the username: nickname "Ann"
            // with username "ann01" shows "Ann"; nickname "ann01" shows "ann01"; both empty shows
            // the fallback text. onCreateView uses the same rule, so the two must change together.
            val displayName = if (nickname.isNotEmpty() && nickname != username) nickname
                else username.ifEmpty { "未登录" }
            tvDisplayName?.text = displayName
            tvDisplayEmail?.text = username.ifEmpty { "未登录" }
            // Refresh avatar
            val avatarUrl = UserManager.getAvatar(ctx)
            // An empty avatar value leaves whatever image the view already shows.
            if (avatarUrl.isNotEmpty() && ivDisplayAvatar != null) {
                // A value starting with "http" is used as a full URL; anything else, such as
                // "/upload/a.png", is treated as a path and appended to the fixed API host.
                val imgUrl = if (avatarUrl.startsWith("http")) avatarUrl
                    else "https://api.timetable-app.example$avatarUrl"
                // Glide shows the bundled avatar while loading and on failure, and circleCrop
                // rounds the bitmap itself in addition to the view's oval outline clip.
                Glide.with(ctx).load(imgUrl).placeholder(R.drawable.ic_html_avatar).error(R.drawable.ic_html_avatar).circleCrop().into(ivDisplayAvatar!!)
            }
        }
    }

    /**
     * Views are created in nesting order root, ScrollView, content, then user row and menu card,
     * each configured before it is added; -1 and -2 in layout params are MATCH_PARENT and
     * WRAP_CONTENT.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        // Every dp size below is multiplied by density and truncated by toInt(): at density 2.75,
        // 12 dp becomes 33 px and 56 dp becomes 154 px.
        val density = resources.displayMetrics.density
        val statusBarHeight = ViewUtils.getStatusBarHeight(ctx)

        val root = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(GoldjucXStyle.pageBg(requireContext()))
            layoutParams = ViewGroup.LayoutParams(-1, -1)
        }

        val scrollView = ScrollView(ctx).apply {
            setBackgroundColor(GoldjucXStyle.pageBg(requireContext()))
            // Height 0 with weight 1 lets the ScrollView take all of root's height.
            layoutParams = LinearLayout.LayoutParams(-1, 0, 1f)
        }

        val content = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            // Top padding adds the status bar height so the user row starts below it: 10 dp at
            // density 3 plus a 72 px status bar gives 102 px.
            setPadding(0, (10 * density).toInt() + statusBarHeight, 0, (18 * density).toInt())
            layoutParams = LinearLayout.LayoutParams(-1, -2)
        }

        // Top card: avatar + username + email
        val loggedIn = UserManager.isLoggedIn(ctx)

        // User info row (avatar + name + email) — clickable for personal info
        val userInfo = LinearLayout(ctx).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
            layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
                marginStart = (12 * density).toInt()
                marginEnd = (12 * density).toInt()
                bottomMargin = (24 * density).toInt()
            }
            // Logged out opens LoginActivity without a result; logged in starts
            // PersonalInfoActivity with request code 200 through the fragment, so the result is
            // delivered to this fragment.
            setOnClickListener {
                if (!loggedIn) {
                    ctx.startActivity(Intent(ctx, LoginActivity::class.java))
                } else {
                    startActivityForResult(Intent(ctx, PersonalInfoActivity::class.java), 200)
                }
            }
        }

        // Avatar
        val avatar = ImageView(ctx).apply {
            setImageResource(R.drawable.ic_html_avatar)
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = LinearLayout.LayoutParams((56 * density).toInt(), (56 * density).toInt()).apply {
                marginEnd = (16 * density).toInt()
            }
            // The oval outline plus clipToOutline crops even the default drawable to a circle;
            // getOutline reads the view's current width and height, so it follows the 56 dp square
            // after layout.
            clipToOutline = true
            outlineProvider = object : android.view.ViewOutlineProvider() {
                override fun getOutline(view: View, outline: android.graphics.Outline) {
                    outline.setOval(0, 0, view.width, view.height)
                }
            }
        }
        ivDisplayAvatar = avatar
        // Load avatar image
        if (loggedIn && UserManager.getAvatar(ctx).isNotEmpty()) {
            val avatarUrl = UserManager.getAvatar(ctx)
            val imgUrl = if (avatarUrl.startsWith("http")) avatarUrl
                else "https://api.timetable-app.example$avatarUrl"
            Glide.with(ctx).load(imgUrl).placeholder(R.drawable.ic_html_avatar).error(R.drawable.ic_html_avatar).circleCrop().into(avatar)
        }
        userInfo.addView(avatar)

        // Username + email
        val userText = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            // Width 0 with weight 1 makes the text column fill the space right of the avatar.
            layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
        }
        if (loggedIn) {
            // Marks that the name views exist, which enables the refresh in onResume.
            loggedInSection = true
            val username = UserManager.getUsername(ctx)
            val nickname = UserManager.getNickname(ctx)
            val displayName = if (nickname.isNotEmpty() && nickname != username) nickname
                else username.ifEmpty { "未登录" }
            userText.addView(TextView(ctx).apply {
                text = displayName
                textSize = 18f
                setTextColor(GoldjucXStyle.textPrimary(requireContext()))
                typeface = android.graphics.Typeface.DEFAULT_BOLD
                // Keeping this reference is what lets onResume change the text later.
                tvDisplayName = this
            })
            userText.addView(TextView(ctx).apply {
                text = username.ifEmpty { "未登录" }
                textSize = 13f
                setTextColor(GoldjucXStyle.textTertiary(requireContext()))
                layoutParams = LinearLayout.LayoutParams(-2, -2).apply { topMargin = (4 * density).toInt() }
                tvDisplayEmail = this
            })
        } else {
            // The logged-out branch shows a fixed prompt and hint and stores no field references,
            // so onResume has nothing to refresh.
            userText.addView(TextView(ctx).apply {
                text = "点击登录"
                textSize = 18f
                // A fixed ARGB colour rather than one from GoldjucXStyle.
                setTextColor(0xFF4A63B8.toInt())
                typeface = android.graphics.Typeface.DEFAULT_BOLD
            })
            userText.addView(TextView(ctx).apply {
                text = "登录后可同步课程表数据"
                textSize = 13f
                setTextColor(GoldjucXStyle.textTertiary(requireContext()))
                layoutParams = LinearLayout.LayoutParams(-2, -2).apply { topMargin = (4 * density).toInt() }
            })
        }
        userInfo.addView(userText)

        content.addView(userInfo)

        // Menu items — grouped card
        val activity = requireActivity()
        // Null when the host is not a ScheduleActivity; otherwise the ViewModel is
        // activity-scoped, so this is the same instance the activity holds.
        val viewModel = (activity as? ScheduleActivity)?.let {
            ViewModelProviders.of(it).get(ScheduleViewModel::class.java)
        }

        // Each Triple is icon resource, label and click handler; list order is the on-screen
        // order, and the loop below uses the list size to place dividers.
        val menuItems = listOf(
            Triple(R.drawable.ic_fn_course, "课表设置", View.OnClickListener {
                val intent = Intent(ctx, ScheduleSettingsActivity::class.java)
                // Passes the current table, or null when there is no ViewModel.
                intent.putExtra("tableData", viewModel?.table)
                // This row and the global settings row both use request code 102.
                startActivityForResult(intent, 102)
            }),
            Triple(R.drawable.ic_fn_settings, "全局设置", View.OnClickListener {
                startActivityForResult(Intent(ctx, SettingsActivity::class.java), 102)
            }),
            Triple(R.drawable.ic_fn_time, "已添课程", View.OnClickListener {
                // Does nothing when there is no ViewModel; otherwise copies six table fields into
                // a TableSelectBean for ScheduleManageActivity.
                viewModel?.let {
                    ctx.startActivity(Intent(ctx, ScheduleManageActivity::class.java).apply {
                        putExtra("selectedTable", TableSelectBean(
                            it.table.id, it.table.tableName,
                            it.table.background, it.table.maxWeek,
                            it.table.nodes, it.table.type
                        ))
                    })
                }
            }),
            Triple(R.drawable.ic_fn_apply, "申请情况", View.OnClickListener { view ->
                if (!UserManager.isLoggedIn(requireContext())) {
                    // Login is checked at click time here, unlike the user row, so logging in
                    // elsewhere takes effect without rebuilding the view; when logged out it warns
                    // and then opens LoginActivity.
                    SimpleHud.warning(requireContext(), "请先登录")
                    startActivity(Intent(requireContext(), LoginActivity::class.java))
                } else {
                    // The tapped row and 16f are handed to SeamlessTransitionHelper, which starts
                    // the new screen.
                    SeamlessTransitionHelper.startWithSeamless(
                        view, Intent(ctx, ApplyInfoActivity::class.java), 16f
                    )
                }
            }),
            Triple(R.drawable.ic_fn_contact, "帮助与反馈", View.OnClickListener { view ->
                if (!UserManager.isLoggedIn(requireContext())) {
                    SimpleHud.warning(requireContext(), "请先登录")
                    startActivity(Intent(requireContext(), LoginActivity::class.java))
                } else {
                    SeamlessTransitionHelper.startWithSeamless(view, Intent(ctx, FeedbackActivity::class.java), 16f)
                }
            }),
            Triple(R.drawable.ic_fn_faq, "常见问题", View.OnClickListener { view ->
                SeamlessTransitionHelper.startWithSeamless(view, Intent(ctx, FaqActivity::class.java), 16f)
            }),
            Triple(R.drawable.ic_fn_about, "关于", View.OnClickListener { view ->
                SeamlessTransitionHelper.startWithSeamless(view, Intent(ctx, AboutActivity::class.java), 16f)
            }))

        // Grouped CardView containing all menu items
        val groupCard = androidx.cardview.widget.CardView(ctx).apply {
            // Corner radius is 20 dp; elevation 0 keeps the card flat.
            setRadius(20f * density)
            cardElevation = 0f
            setCardBackgroundColor(GoldjucXStyle.cardBg(requireContext()))
            layoutParams = LinearLayout.LayoutParams(-1, -2).apply {
                marginStart = (12 * density).toInt()
                marginEnd = (12 * density).toInt()
            }
        }

        val groupList = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
        }

        // Builds one 60 dp row per menu item, destructuring each Triple into icon, label and
        // listener.
        menuItems.forEachIndexed { idx, (iconRes, label, listener) ->
            val itemRow = LinearLayout(ctx).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = android.view.Gravity.CENTER_VERTICAL
                layoutParams = LinearLayout.LayoutParams(-1, (60 * density).toInt())
                setPadding((16 * density).toInt(), 0, (16 * density).toInt(), 0)
                isClickable = true
                isFocusable = true
                val attrValues = android.util.TypedValue()
                // Resolves the theme's selectableItemBackground and sets it as the foreground, so
                // touch feedback draws over the row's content.
                ctx.theme.resolveAttribute(android.R.attr.selectableItemBackground, attrValues, true)
                foreground = ctx.getDrawable(attrValues.resourceId)
                setOnClickListener(listener)
            }

            // Icon badge (circular)
            val iconSize = (40 * density).toInt()
            // A 40 dp circle with a fixed light grey fill; the 20 dp icon is centred inside it.
            val iconBg = FrameLayout(ctx).apply {
                layoutParams = LinearLayout.LayoutParams(iconSize, iconSize).apply {
                    marginEnd = (14 * density).toInt()
                }
                background = android.graphics.drawable.GradientDrawable().apply {
                    shape = android.graphics.drawable.GradientDrawable.OVAL
                    setColor(0xFFF0F0F0.toInt())
                }
            }
            iconBg.addView(ImageView(ctx).apply {
                setImageResource(iconRes)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                val p = (20 * density).toInt()
                layoutParams = FrameLayout.LayoutParams(p, p).apply { gravity = android.view.Gravity.CENTER }
            })
            itemRow.addView(iconBg)

            // Text
            itemRow.addView(TextView(ctx).apply {
                text = label
                textSize = 17f
                setTextColor(GoldjucXStyle.textPrimary(requireContext()))
                layoutParams = LinearLayout.LayoutParams(0, -2, 1f)
            })

            // Arrow
            itemRow.addView(ImageView(ctx).apply {
                // Arrow drawable, size and tint come from GoldjucXStyle, with the colour filter
                // applied after.
                GoldjucXStyle.applyArrowStyle(this)
                setColorFilter(GoldjucXStyle.textQuaternary(requireContext()))
            })

            groupList.addView(itemRow)

            // Divider line (except after last item)
            if (idx < menuItems.size - 1) {
                groupList.addView(View(ctx).apply {
                    // 1.5 dp is truncated: density 1.0 gives 1 px, 2.0 gives 3 px, and any density
                    // below about 0.67 gives 0 px.
                    layoutParams = LinearLayout.LayoutParams(-1, (1.5 * density).toInt()).apply {
                        marginStart = (16 * density).toInt()
                        marginEnd = (16 * density).toInt()
                    }
                    setBackgroundResource(R.drawable.divider_gradient)
                })
            }
        }

        groupCard.addView(groupList)
        content.addView(groupCard)

        // content is the ScrollView's only child, and the ScrollView is root's only child.
        scrollView.addView(content)
        root.addView(scrollView)

        // Nothing here is cached between calls; each onCreateView rebuilds the tree from
        // UserManager.
        return root
    }
}
