/*
 * Shows the signed-in user's applications as a paged, scroll-loaded list of cards, and each card
 * opens a detail dialog. onCreate builds the whole view tree in code and starts the first load.
 * onResume resets the paging state and reloads. loadApplies fetches one page, parses each JSON
 * item into a map and appends it to applyList, then renderList rebuilds every card from that list.
 * The fields currentPage, hasMore and isLoading link the scroll listener, the lifecycle methods
 * and the network callback, and all of them run on the main thread.
 */
package com.lantatec.yzune.xingcheng.apply_info

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.widget.NestedScrollView

import com.google.gson.JsonParser
import com.lantatec.yzune.xingcheng.R
import com.lantatec.yzune.xingcheng.base_view.BaseActivity
import com.lantatec.yzune.xingcheng.schedule_import.LoginWebActivity
import com.lantatec.yzune.xingcheng.utils.DialogStyleHelper
import com.lantatec.yzune.xingcheng.utils.GoldjucXStyle
import com.lantatec.yzune.xingcheng.utils.MyRetrofitUtils
import com.lantatec.yzune.xingcheng.utils.SimpleHud
import com.lantatec.yzune.xingcheng.utils.UserManager
import com.lantatec.yzune.xingcheng.utils.ViewUtils

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ApplyInfoActivity : BaseActivity() {
    private lateinit var scrollView: NestedScrollView
    private lateinit var listContainer: LinearLayout
    private lateinit var emptyView: TextView
    private lateinit var loadingBar: ProgressBar

    /**
     * Accumulated items from every page loaded so far, each a map keyed by JSON field name. It is
     * cleared only in onResume, and renderList redraws from it in full.
     */
    private val applyList = mutableListOf<Map<String, Any?>>()
    /**
     * The next page to request, starting at 1. It advances only after a response with code 0 and a
     * data object.
     */
    private var currentPage = 1
    /**
     * The server's total item count, read from data.total on each successful page. hasMore is
     * derived from it.
     */
    private var totalItems = 0
    private var hasMore = true
    /**
     * Set before a request is enqueued and cleared in onResponse or in a non-cancelled onFailure.
     * It keeps the scroll listener from firing duplicate requests.
     */
    private var isLoading = false
    /**
     * The most recent request, kept so that onResume can cancel a later page still in flight.
     */
    private var pageCall: Call<ResponseBody>? = null

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        // Pixels per dp. Every size below is multiplied by it, so 16 * dp gives 32 px on a
        // density-2 screen.
        val dp = resources.displayMetrics.density
        val statusBarHeight = ViewUtils.getStatusBarHeight(this)
        
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(GoldjucXStyle.pageBg(context))
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        
        // Nav Bar
        val navBar = LinearLayout(this).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = android.view.Gravity.CENTER_VERTICAL
            // Top padding equal to the status bar height pushes the back button and title below
            // the status bar.
            setPadding(0, statusBarHeight, 0, 0)
            setBackgroundColor(GoldjucXStyle.navBarBg(context))
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        val backBtn = androidx.appcompat.widget.AppCompatImageButton(this).apply {
            setImageResource(R.drawable.ic_back)
            background = null
            val padding = (8 * dp).toInt()
            setPadding(padding, padding, padding, padding)
            setOnClickListener { finish() }
        }
        navBar.addView(backBtn)
        navBar.addView(TextView(this).apply {
            text = "申请情况"
            textSize = 20f
            setTextColor(GoldjucXStyle.textPrimary(context))
            typeface = android.graphics.Typeface.create(null as android.graphics.Typeface?, android.graphics.Typeface.BOLD)
            gravity = android.view.Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(0, (54 * dp).toInt(), 1f)
        })
        navBar.addView(TextView(this).apply {
            text = "提交申请"
            textSize = 14f
            setTextColor(0xFF4A63B8.toInt())
            setPadding(0, 0, (16 * dp).toInt(), 0)
            // Opens the web screen with import_type set to "apply". When the user comes back,
            // onResume reloads from page 1, so a new submission appears.
            setOnClickListener {
                val intent = Intent(this@ApplyInfoActivity, LoginWebActivity::class.java)
                intent.putExtra("import_type", "apply")
                startActivity(intent)
            }
        })
        root.addView(navBar)

        // Loading
        loadingBar = ProgressBar(this).apply {
            isIndeterminate = true
            visibility = View.GONE
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                gravity = android.view.Gravity.CENTER
                topMargin = (24 * dp).toInt()
            }
        }
        root.addView(loadingBar)

        // Empty
        emptyView = TextView(this).apply {
            text = "暂无申请记录"
            textSize = 15f
            setTextColor(0xFF999999.toInt())
            gravity = android.view.Gravity.CENTER
            visibility = View.GONE
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (200 * dp).toInt())
        }
        root.addView(emptyView)

        // ScrollView with list
        scrollView = NestedScrollView(this).apply {
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
            // Infinite scroll: loading triggers when the bottom edge comes within 50 dp of the end
            // of the content. For example, with content 2000 px tall, a viewport of 1500 px and dp
            // = 2, the threshold is 2000 − 1500 − 100 = 400, so scrolling to y ≥ 400 calls
            // loadApplies unless a load is running or no pages remain.
            setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, scrollY, _, _ ->
                val child = getChildAt(0)
                if (!isLoading && hasMore && scrollY >= child.measuredHeight - measuredHeight - 50 * dp) {
                    loadApplies()
                }
            })
        }

        listContainer = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding((16 * dp).toInt(), (12 * dp).toInt(), (16 * dp).toInt(), (24 * dp).toInt())
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        // A NestedScrollView takes a single direct child, so every card goes into listContainer
        // rather than into the scroll view itself.
        scrollView.addView(listContainer)
        root.addView(scrollView)

        // The content view and every lateinit field are assigned before the login check, so
        // nothing later touches an uninitialised view.
        setContentView(root)

        // Without a login the screen closes before any request. Calling finish() inside onCreate
        // makes Android skip onStart and onResume, so the reload in onResume does not run either.
        if (!UserManager.isLoggedIn(this)) {
            SimpleHud.warning(this, "请先登录")
            finish()
            return
        }

        loadApplies()
    }

    /**
     * onResume always restarts from page 1, so returning from the submit screen shows new
     * applications. On first launch it runs right after onCreate's own loadApplies; the isLoading
     * guard turns the second call into a no-op. A later page still in flight is cancelled, so its
     * items never land in the reset list.
     */
    override fun onResume() {
        super.onResume()
        if (currentPage > 1) { pageCall?.cancel(); isLoading = false }
        currentPage = 1
        hasMore = true
        applyList.clear()
        loadApplies()
    }

    /**
     * Single entry point for paging; the isLoading guard drops calls from the scroll listener,
     * onCreate and onResume that arrive while a request is still in flight (onResume first cancels
     * a later page), so a page is never fetched twice concurrently.
     */
    private fun loadApplies() {
        if (isLoading) return
        isLoading = true
        // The bar is visible only when the list is empty, which is the first page after a reset.
        // During a later page the list stays on screen with its footer spinner.
        loadingBar.visibility = if (applyList.isEmpty()) View.VISIBLE else View.GONE

        val apiService = MyRetrofitUtils.getInstance().newService
        // Requests the current page with a fixed page size of 10. The call is stored so that
        // onResume can cancel it.
        pageCall = apiService.getMyApplies(currentPage, 10)
        pageCall?.enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                isLoading = false
                loadingBar.visibility = View.GONE
                try {
                    // Retrofit leaves body() null on a non-2xx status, so HTTP errors arrive here
                    // as an empty-data message rather than as onFailure. string() reads the body
                    // once.
                    val jsonStr = response.body()?.string()
                    if (jsonStr.isNullOrEmpty()) {
                        SimpleHud.error(this@ApplyInfoActivity, "服务器返回空数据")
                        return
                    }
                    val json = JsonParser.parseString(jsonStr).asJsonObject
                    // A missing code becomes -1 and falls through to the server-message branch,
                    // which shows a generic failure text if no message is present.
                    val code = json.get("code")?.asInt ?: -1
                    if (code == 0) {
                        // When data is absent the callback returns quietly: the list and
                        // currentPage are unchanged and nothing is re-rendered.
                        val data = json.getAsJsonObject("data") ?: return
                        totalItems = data.get("total")?.asInt ?: 0
                        val items = data.getAsJsonArray("items")
                        items?.forEach { element ->
                            val item = element.asJsonObject
                            val map = mutableMapOf<String, Any?>()
                            map["id"] = item.get("id")?.asInt
                            map["applyType"] = item.get("applyType")?.asInt
                            map["title"] = item.get("title")?.asString ?: ""
                            map["content"] = item.get("content")?.asString ?: ""
                            map["status"] = item.get("status")?.asInt
                            // A JSON null here becomes a JsonNull element, and asString throws on
                            // it. The local try turns that into an empty string, so one missing
                            // reply or time does not abort the whole page.
                            map["replyContent"] = try { item.get("replyContent")?.asString ?: "" } catch(e: Exception) { "" }
                            map["contactInfo"] = item.get("contactInfo")?.asString ?: ""
                            map["createTime"] = try { item.get("createTime")?.asString ?: "" } catch(e: Exception) { "" }
                            applyList.add(map)
                        }
                        // Paging stops once the list holds the server total. With a total of 23
                        // and pages of 10, the sizes run 10, 20, 23, so hasMore is true, true,
                        // then false and the footer spinner disappears.
                        hasMore = applyList.size < totalItems
                        currentPage++
                        renderList()
                    } else {
                        SimpleHud.error(this@ApplyInfoActivity, json.get("message")?.asString ?: "加载失败")
                    }
                } catch (e: Exception) {
                    SimpleHud.error(this@ApplyInfoActivity, "加载失败: ${e.message}")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                // A call cancelled by onResume ends here; the reload already owns the loading state.
                if (call.isCanceled) return
                isLoading = false
                loadingBar.visibility = View.GONE
                SimpleHud.error(this@ApplyInfoActivity, "网络错误")
            }
        })
    }

    /**
     * Rebuilds the list from scratch on each call, removing all existing cards and adding one card
     * per item in applyList. An empty list swaps in emptyView and hides the scroll view.
     */
    private fun renderList() {
        val dp = resources.displayMetrics.density
        listContainer.removeAllViews()

        if (applyList.isEmpty()) {
            emptyView.visibility = View.VISIBLE
            scrollView.visibility = View.GONE
            return
        }

        emptyView.visibility = View.GONE
        scrollView.visibility = View.VISIBLE

        applyList.forEachIndexed { index, item ->
            val card = androidx.cardview.widget.CardView(this).apply {
                radius = 14f * dp
                cardElevation = 0f
                setCardBackgroundColor(Color.WHITE)
                useCompatPadding = false
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    bottomMargin = (10 * dp).toInt()
                }
            }

            val cardContent = LinearLayout(this).apply {
                orientation = LinearLayout.VERTICAL
                setPadding((16 * dp).toInt(), (12 * dp).toInt(), (16 * dp).toInt(), (12 * dp).toInt())
            }

            // applyType and status are read back as Number with a default of 0. A null or missing
            // value falls into the else branches below, labelled 其他 and 未知 and coloured grey.
            val applyType = (item["applyType"] as? Number)?.toInt() ?: 0
            val status = (item["status"] as? Number)?.toInt() ?: 0

            // Tag row
            val tagRow = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = android.view.Gravity.CENTER_VERTICAL
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    bottomMargin = (8 * dp).toInt()
                }
            }

            // Type codes map to a label and a tag colour: 1 and 2 have their own, and any other
            // value is treated as "other".
            val typeName = when (applyType) { 1 -> "适配申请"; 2 -> "功能申请"; else -> "其他" }
            val typeColor = when (applyType) { 1 -> 0xFF4A63B8.toInt(); 2 -> 0xFF4CAF50.toInt(); else -> 0xFF999999.toInt() }
            tagRow.addView(createTag(dp, typeName, typeColor))

            tagRow.addView(View(this).apply {
                layoutParams = LinearLayout.LayoutParams((8 * dp).toInt(), 0)
            })

            // Status codes 1 to 4 map to a label and colour each, and any other code shows as
            // unknown in grey.
            val statusName = when (status) { 1 -> "待处理"; 2 -> "处理中"; 3 -> "已完成"; 4 -> "已驳回"; else -> "未知" }
            val statusColor = when (status) { 1 -> 0xFFFF9800.toInt(); 2 -> 0xFF2196F3.toInt(); 3 -> 0xFF4CAF50.toInt(); 4 -> 0xFFF44336.toInt(); else -> 0xFF999999.toInt() }
            tagRow.addView(createTag(dp, statusName, statusColor))
            cardContent.addView(tagRow)

            // Title
            val title = item["title"] as? String ?: ""
            cardContent.addView(TextView(this).apply {
                text = title
                textSize = 15f
                setTextColor(0xFF111111.toInt())
                typeface = android.graphics.Typeface.DEFAULT_BOLD
                maxLines = 1
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    bottomMargin = (4 * dp).toInt()
                }
            })

            // Content and time row
            val bottomRow = LinearLayout(this).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = android.view.Gravity.CENTER_VERTICAL
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            val content = item["content"] as? String ?: ""
            // Content longer than 30 characters is cut to its first 30 and followed by "...".
            // Shorter text is shown whole.
            val contentPreview = if (content.length > 30) content.substring(0, 30) + "..." else content
            bottomRow.addView(TextView(this).apply {
                text = contentPreview
                textSize = 13f
                setTextColor(0xFF888888.toInt())
                layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                maxLines = 1
            })

            val createdAt = item["createTime"] as? String ?: ""
            // Only the first 10 characters of createTime are kept for the card, and a shorter
            // string is shown as-is. The detail dialog shows the full value.
            val dateStr = if (createdAt.length >= 10) createdAt.substring(0, 10) else createdAt
            bottomRow.addView(TextView(this).apply {
                text = dateStr
                textSize = 12f
                setTextColor(0xFFBBBBBB.toInt())
                setPadding((8 * dp).toInt(), 0, 0, 0)
            })

            cardContent.addView(bottomRow)
            card.addView(cardContent)
            // Each card captures its own item map, so tapping it opens the dialog for that entry
            // even after later pages rebuild the list.
            card.setOnClickListener { showDetailDialog(item) }

            listContainer.addView(card)
        }

        // Loading indicator at the bottom
        if (hasMore) {
            // A visual footer only. The next page is fetched by the scroll listener, not by this
            // view.
            val loadMore = ProgressBar(this).apply {
                isIndeterminate = true
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, (48 * dp).toInt()).apply {
                    gravity = android.view.Gravity.CENTER
                }
            }
            listContainer.addView(loadMore)
        }
    }

    /**
     * Builds a small pill label: white text on a GradientDrawable filled with the given colour and
     * rounded by 6 dp. Sizes scale with the dp value passed in.
     */
    private fun createTag(dp: Float, text: String, color: Int): TextView {
        return TextView(this).apply {
            this.text = text
            textSize = 11f
            setTextColor(Color.WHITE)
            setPadding((10 * dp).toInt(), (3 * dp).toInt(), (10 * dp).toInt(), (3 * dp).toInt())
            val bg = GradientDrawable().apply {
                setColor(color)
                cornerRadius = 6f * dp
            }
            background = bg
        }
    }

    /**
     * Shows the full submission time and content of one item in a themed dialog. The reply section
     * is added only when replyContent is non-empty.
     */
    private fun showDetailDialog(item: Map<String, Any?>) {
        val dp = resources.displayMetrics.density
        val title = item["title"] as? String ?: ""
        val content = item["content"] as? String ?: ""
        val reply = item["replyContent"] as? String ?: ""
        val createdAt = item["createTime"] as? String ?: ""

        val dialogView = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            setPadding((20 * dp).toInt(), (16 * dp).toInt(), (20 * dp).toInt(), (8 * dp).toInt())
        }

        dialogView.addView(TextView(this).apply {
            text = "提交时间: $createdAt"
            textSize = 12f
            setTextColor(0xFF999999.toInt())
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                bottomMargin = (12 * dp).toInt()
            }
        })

        dialogView.addView(TextView(this).apply {
            text = content
            textSize = 14f
            setTextColor(0xFF333333.toInt())
            layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // The gap under the content is needed only when the reply heading follows.
                // Otherwise the dialog ends directly after the content.
                bottomMargin = if (reply.isNotEmpty()) (16 * dp).toInt() else 0
            }
        })

        if (reply.isNotEmpty()) {
            dialogView.addView(TextView(this).apply {
                text = "官方回复"
                textSize = 13f
                setTextColor(0xFF4A63B8.toInt())
                typeface = android.graphics.Typeface.DEFAULT_BOLD
                layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    bottomMargin = (4 * dp).toInt()
                }
            })
            dialogView.addView(TextView(this).apply {
                text = reply
                textSize = 14f
                setTextColor(0xFF666666.toInt())
            })
        }

        // The positive button has a null listener, so pressing it only dismisses the dialog.
        // Styling is applied after create() and before show().
        val dialog = DialogStyleHelper.themedBuilder(this)
            .setTitle(title)
            .setView(dialogView)
            .setPositiveButton("确定", null)
            .create()
        DialogStyleHelper.styleDialog(dialog)
        dialog.show()
    }
}
