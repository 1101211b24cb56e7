/*
 * Shows a list of feedback question categories and returns the user's pick to the calling screen
 * through setResult. onCreate styles the status bar, wires the back and call buttons, reads the
 * history flag, creates an empty list and then starts loadQuestions. The question request goes
 * through RxJava: buildItems turns the response into typed rows before the result moves to the
 * main thread, where showItems hands them to the adapter. Tapping a question row or the history
 * row finishes the screen with RESULT_OK, and only question rows add the text, type and id extras.
 */
package com.dordeno.moblie.component.feedback.cate

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemClickListener
import com.dordeno.mobile.component.utils.DensityUtils
import com.dordeno.moblie.component.feedback.FeedbackComponent
import com.dordeno.moblie.component.feedback.R
import com.dordeno.moblie.component.feedback.databinding.QvFbkActFeedbackCateBinding
import com.dordeno.moblie.component.feedback.detail.ServiceCallManager
import com.dordeno.moblie.component.feedbackapi.FeedbackApi
import com.dordeno.moblie.component.feedbackapi.model.QuestionResult
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import org.json.JSONObject

class FeedbackCateAct : AppCompatActivity() {

    lateinit var binding: QvFbkActFeedbackCateBinding
    /**
     * Created in setupRecyclerView; both showItems and the click listener use it, so that setup
     * must run before any rows arrive.
     */
    lateinit var listAdapter: FeedbackCateListAdapter

    // 是否有意见历史
    var hasHistory: Boolean = false

    /**
     * Set in onSubscribe so that onDestroy can dispose the request and a late response is not
     * delivered to a finished screen.
     */
    private var questionsDisposable: Disposable? = null

    override fun onDestroy() {
        questionsDisposable?.dispose()
        super.onDestroy()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = QvFbkActFeedbackCateBinding.inflate(layoutInflater)
        setContentView(binding.root)
        //白色状态栏，深色状态栏图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val decorView = window.decorView
            val option = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            var vis = decorView.systemUiVisibility
            // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR only works from API 23, so on API 21 and 22 the bar
            // turns white but the icons keep their default colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                vis = vis or option
                decorView.systemUiVisibility = vis
            }
            // A custom statusBarColor only takes effect with translucent status cleared and system
            // bar background drawing enabled.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.WHITE
        }

        binding.btnBack.setOnClickListener {
            finish()
        }

        setupCallButton()

        // This must run before loadQuestions, because buildItems reads hasHistory to decide
        // whether to add the history row.
        readIntentExtras()

        // The adapter has to exist before loadQuestions can deliver rows to showItems.
        setupRecyclerView()

        loadQuestions()
    }

    private fun setupCallButton() {
        // TextUtils.equals treats a null country code as unequal, so the button shows only for
        // exactly "CN" when ServiceCallManager also reports that a call is possible.
        val isCn = TextUtils.equals(
            FeedbackComponent.getInstance().config.countryCode,
            "CN"
        )
        binding.btnCall.visibility = if (isCn && ServiceCallManager.getInstance().canCall()) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.btnCall.setOnClickListener {
            ServiceCallManager.getInstance().startCall(this)
        }
    }

    // 获取界面参数
    private fun readIntentExtras() {
        // A missing intent or a missing extra leaves hasHistory at false.
        if (intent == null) return
        hasHistory = intent.getBooleanExtra(
            "intent_param_has_history",
            false
        )
    }

    private fun setupRecyclerView() {
        listAdapter = FeedbackCateListAdapter(ArrayList())
        binding.recyclerView.apply {
            adapter = listAdapter
            layoutManager = LinearLayoutManager(
                this@FeedbackCateAct, RecyclerView.VERTICAL, false
            )
            // Adds a 20dp top gap above adapter position 0 only, and leaves the other rows'
            // offsets unchanged.
            addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    view: View,
                    parent: RecyclerView,
                    state: RecyclerView.State
                ) {
                    super.getItemOffsets(outRect, view, parent, state)
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.top = DensityUtils.dpToPxInt(
                            this@FeedbackCateAct,
                            20
                        )
                    }
                }
            })
            addOnItemTouchListener(object : OnItemClickListener() {
                // Type 1 title rows match neither branch below, so tapping them does nothing.
                override fun onSimpleItemClick(
                    adapter: BaseQuickAdapter<*, *>,
                    view: View,
                    position: Int
                ) {
                    // 点击事件
                    val item: FeedbackCateItem = listAdapter.getItem(position) ?: return

                    // 2: 问题条目, 4: 最后一个问题条目
                    if (item.cateType == 2 ||
                        item.cateType == 4
                    ) {
                        // The caller receives the chosen question through these three extras.
                        val intent = Intent()
                        intent.putExtra(
                            "result_param_question_text",
                            item.text
                        )
                        intent.putExtra(
                            "result_param_question_type",
                            item.questionType
                        )
                        intent.putExtra(
                            "result_param_question_id",
                            item.questionId
                        )
                        // Question picks return OK with extras, while the history branch below
                        // returns OK with no intent, so the two results differ only in whether
                        // data is present.
                        setResult(Activity.RESULT_OK, intent)
                        finish()
                    } else if (item.cateType == 3) {
                        // 3: 意见历史
                        setResult(Activity.RESULT_OK)
                        finish()
                    }
                }

            })
        }

    }

    /**
     * Sends lang and countryCode from the component config as a JSON object. Errors are only
     * printed, so the list stays empty because nothing else fills it.
     */
    private fun loadQuestions() {
        val config = FeedbackComponent.getInstance().config
        val json = JSONObject()
        json.put("lang", config.lang)
        json.put("countryCode", config.countryCode)
        FeedbackApi
            .fetchQuestions(json)
            .subscribeOn(Schedulers.io())
            .map(object : Function<QuestionResult, List<FeedbackCateItem>> {
                override fun apply(t: QuestionResult): List<FeedbackCateItem> {
                    return buildItems(t)
                }
            })
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<List<FeedbackCateItem>> {
                override fun onSuccess(value: List<FeedbackCateItem>) {
                    showItems(value)
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onSubscribe(d: Disposable) {
                    questionsDisposable = d
                }

            })
    }

    // 构建列表内容
    private fun buildItems(questionResult: QuestionResult): List<FeedbackCateItem> {
        // For example, hasHistory true with three questions gives types [3, 1, 2, 2, 4]. A failed
        // or empty result gives only the history row, or an empty list when hasHistory is false.
        val list = mutableListOf<FeedbackCateItem>()

        if(hasHistory) {
            // 构建事件历史列表
            val item = FeedbackCateItem(3)
            item.text = getString(R.string.qv_fbk_question_history_title)
            list.add(item)
        }

        // 构建types 列表
        if (questionResult.success && questionResult.data.isNotEmpty()) {
            // 添加title
            var item = FeedbackCateItem(1)
            item.text = getString(R.string.qv_fbk_question_list_title)
            list.add(item)

            // 添加types内容
            for (i in 0 until questionResult.data.size) {
                val info: QuestionResult.QuestionInfo = questionResult.data[i]
                // Only the final question gets type 4 so that it uses the end layout; with one
                // question, i == 0 is also the last index, so that single row is type 4.
                val itemType = if (i == questionResult.data.size - 1) 4 else 2
                item = FeedbackCateItem(itemType)
                item.text = info.title
                item.questionId = info.id
                item.questionType = info.type
                list.add(item)
            }
        }
        return list
    }


    private fun showItems(list: List<FeedbackCateItem>) {
        // setNewData replaces any rows shown before.
        listAdapter.setNewData(list)
    }


}
