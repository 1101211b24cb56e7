/*
 * Shows one feedback chat thread: it loads the message history, lets the user send text or pick an
 * image or video, and polls for new replies while the screen is open. onCreate must run initList,
 * initHandlers and initChatPolling in that order. ChatDataCenter drives the screen through one
 * DataListener, whose callbacks switch between the loading, error and list views and feed the
 * adapter. ChatInputHandler, ResolvedAskHandler and MediaFileUploader share that data center. The
 * category page supplies the current question when there is none, and its result returns the
 * question to the data center.
 */
package com.dordeno.moblie.component.feedback.detail

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.dordeno.mobile.component.utils.DensityUtils
import com.dordeno.moblie.component.feedback.FeedbackComponent
import com.dordeno.moblie.component.feedback.R
import com.dordeno.moblie.component.feedback.binding.ChatDetailBinding
import com.dordeno.moblie.component.feedback.binding.GalleryPickDialogBinding
import com.dordeno.moblie.component.feedback.cate.FeedbackCateAct
import com.dordeno.moblie.component.feedback.detail.upload.MediaFileUploader
import com.dordeno.moblie.component.feedback.util.StoragePermissionUtils
import com.dordeno.moblie.component.feedback.widget.FbkBottomDialog
import io.reactivex.android.schedulers.AndroidSchedulers
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Picker, permission and category results all come back to this activity and are routed by request
 * code.
 */
class FeedbackDetailAct : AppCompatActivity() {

    /**
     * Both permissions are requested together under request code 1, which
     * onRequestPermissionsResult checks for.
     */
    companion object {
        private val storagePermissions = arrayOf(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }

    /**
     * Starts at creation time, so upload taps in the first 500 ms after launch are ignored as
     * well.
     */
    private var lastPickTime = System.currentTimeMillis()

    /**
     * Every lateinit field is set during onCreate; reading one before its init step throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ChatDetailBinding
    lateinit var listAdapter: FeedbackDetailListAdapter
    lateinit var dataCenter: ChatDataCenter
    lateinit var chatInputViewHandler : ChatInputHandler
    lateinit var resolvedAskViewHandler : ResolvedAskHandler
    /**
     * A 48 dp spacer kept as one instance so onResolvedStatusChanged can check whether it is
     * already attached and remove it later.
     */
    lateinit var headGapView : View
    lateinit var mediaFileUploader: MediaFileUploader

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChatDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // On M and above, the light status bar flag makes the status bar icons dark so they stay
        // visible on the white bar. Clearing the translucent flag and drawing bar backgrounds is
        // what lets statusBarColor take effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val systemUiVisibility = window.decorView.systemUiVisibility
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                window.decorView.systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            }
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.statusBarColor = Color.WHITE
        }
        // The listeners set up here read dataCenter only when they fire, so they work as long as
        // initHandlers runs before any user input or load-more event.
        initList()
        initHandlers()
        initChatPolling()
    }

    private fun initList() {
        headGapView = createGapView(48)
        binding.backButton.setOnClickListener {
            finish()
        }
        val config = FeedbackComponent.getInstance().config
        // A headImg of 0 or below means no header image is configured, so the header view is left
        // as it is.
        if(config.headImg > 0) {
            Glide.with(this).load(config.headImg)
                .apply(RequestOptions.bitmapTransform(CircleCrop())).into(binding.headerImage)
        }

        binding.loadingView.setLoadImg(R.mipmap.qv_fbk_icon_refresh)
        binding.loadingView.visibility = View.VISIBLE
        binding.loadingView.startLoading()

        // Starts reversed so position 0, the newest message, sits at the bottom;
        // onInitDataReceived may switch this for short histories.
        binding.recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL,true)
        binding.recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration(){
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Every item, header views included, gets a 20 dp top gap.
                outRect.top = DensityUtils.dpToPxInt(this@FeedbackDetailAct , 20)
            }
        })
        listAdapter = FeedbackDetailListAdapter(mutableListOf())
        binding.recyclerView.adapter = listAdapter
        listAdapter.setOnLoadMoreListener({ dataCenter.loadMore() },binding.recyclerView)
        listAdapter.disableLoadMoreIfNotFullPage()
        listAdapter.setLoadMoreView(LoadMoreFooterView())
        listAdapter.setRetryListener(object : FeedbackDetailListAdapter.RetryListener{
            override fun onRetry(item: ChatMessage) {
                dataCenter.retrySend(item)
            }

        })

        binding.tvUploadHint.setOnClickListener {
            binding.tvUploadHint.visibility = View.GONE
            StoragePermissionUtils.startSetPermissionForceIfNeeded(this)
        }

        initUploadButton()
        initCallButton()
        initRetryButton()
    }

    private fun createGapView(gapDp : Int) : View {
        val gapView =  View(this)
        gapView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPxInt(this , gapDp))
        return gapView
    }

    private fun initUploadButton() {
        binding.layoutInput.btnUpload.setOnClickListener {
            // Debounce: a second tap within 500 ms of the last accepted tap does nothing.
            if (System.currentTimeMillis() - lastPickTime < 500) {
                return@setOnClickListener
            }
            lastPickTime = System.currentTimeMillis()

            // Without write permission the request goes out and the dialog opens later from
            // onRequestPermissionsResult, if the grant succeeds.
            if (ActivityCompat.checkSelfPermission(
                    this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                ActivityCompat.requestPermissions(this, storagePermissions, 1)
                return@setOnClickListener
            }
            binding.tvUploadHint.visibility = View.GONE
            StoragePermissionUtils.startSetPermissionForceIfNeeded(this)
            // A media message needs a current question, so the user is sent to pick a category
            // first.
            if(dataCenter.getCurrentQuestion() == null){
                openCategoryPage(false)
                return@setOnClickListener
            }

            createGalleryDialog()
        }
    }

    private fun createGalleryDialog(): DialogFragment {
        val pickDialogBinding =
            GalleryPickDialogBinding.bind(LayoutInflater.from(this).inflate(R.layout.qv_fbk_dialog_gallery_pick,null))
        val galleryDialog = FbkBottomDialog(pickDialogBinding.root)

        pickDialogBinding.btnImage.setOnClickListener {
            var intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            intent.type = "image/jpeg"
            // Both picker intents use request code 1111. Their result reaches onActivityResult,
            // where mediaFileUploader is asked first.
            ActivityCompat.startActivityForResult(this, intent, 1111, null)
            galleryDialog.dismiss()
        }
        pickDialogBinding.btnVideo.setOnClickListener {
            var intent = Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
            intent.type = "video/mp4"
            ActivityCompat.startActivityForResult(this, intent, 1111, null)
            galleryDialog.dismiss()
        }

        pickDialogBinding.btnCancel.setOnClickListener {
            galleryDialog.dismiss()
        }

        galleryDialog.show(
            supportFragmentManager,
            "fbk_gallery_pick_dialog"
        )
        return  galleryDialog
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // If request is cancelled, the result arrays are empty.
        if (requestCode == 1) {
            // Only the first result is checked, and it belongs to the first entry of
            // storagePermissions.
            if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                createGalleryDialog()
            }
        }
    }

    private fun initCallButton() {
        // show call button when device country is CN
        val isChineseEnvironment = TextUtils.equals(FeedbackComponent.getInstance().config.countryCode, "CN")
        // Hidden unless the configured country is exactly "CN" and ServiceCallManager reports that
        // a call can be made.
        binding.btnCall.visibility = if (isChineseEnvironment && ServiceCallManager.getInstance().canCall()) View.VISIBLE else View.GONE
        binding.btnCall.setOnClickListener {
            ServiceCallManager.getInstance().startCall(this)
        }
    }

    private fun initHandlers(){
        val callback = object :DataListener {
            override fun onInitDataReceived(chatDetail: MutableList<ChatMessage>, hasUnresolved: Boolean) {
                binding.loadingView.stopLoading()
                binding.loadingView.visibility = View.GONE

                binding.recyclerView.visibility = View.VISIBLE
                binding.layoutInput.root.visibility = View.VISIBLE
                binding.layoutError.root.visibility = View.GONE
                val originalList = mutableListOf<ChatMessage>()
                val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager

                // The history is indexed newest first, as the chatDetail[0] checks below rely on.
                // With fewer than 5 messages, it is reversed and shown top-down without a header
                // or load-more. For example, [c, b, a] becomes [a, b, c] from the top. With 5 or
                // more, the reversed layout keeps the newest at the bottom, a single 24 dp header
                // is added and paging is enabled.
                if(chatDetail.size < 5) {
                    originalList.addAll(chatDetail.reversed())
                    layoutManager.reverseLayout = false
                    listAdapter.removeAllHeaderView()
                    listAdapter.setEnableLoadMore(false)
                } else {
                    originalList.addAll(chatDetail)
                    layoutManager.reverseLayout = true
                    if(listAdapter.headerLayoutCount == 0){
                        listAdapter.addHeaderView(createGapView(24))
                    }
                    listAdapter.setEnableLoadMore(true)
                }
                listAdapter.setNewData(originalList)
                // loadMoreEnd marks a short list as complete; loadMoreComplete lets the next page
                // be requested.
                if(chatDetail.size < 5) {
                    listAdapter.loadMoreEnd()
                } else {
                    listAdapter.loadMoreComplete()
                }

                // Latest question resolved or none at all: open the category page
                if ((chatDetail.isNullOrEmpty() || chatDetail[0].isResolved) && hasUnresolved) {
                    openCategoryPage(!chatDetail.isNullOrEmpty())
                    resolvedAskViewHandler.handleResolvedAskIfNeeded(false)
                } else {
                    // The resolved prompt shows only when the latest message has isSolved equal to
                    // 1 and is not yet marked resolved.
                    resolvedAskViewHandler.handleResolvedAskIfNeeded(!chatDetail.isNullOrEmpty() && chatDetail[0].isSolved == 1 && !chatDetail[0].isResolved)
                }

                chatInputViewHandler.handleInputAvailabilityIfNeeded()
            }

            override fun onInitDataFail(errorMsg: String?) {
                binding.loadingView.stopLoading()
                binding.loadingView.visibility = View.GONE

                binding.recyclerView.visibility = View.GONE
                binding.layoutInput.root.visibility = View.GONE
                binding.layoutError.root.visibility = View.VISIBLE
            }

            // Refreshed data is already in the adapter's list, so only a redraw is needed.
            override fun onChatDetailRefreshSuccess() {
                listAdapter.notifyDataSetChanged()
                chatInputViewHandler.handleInputAvailabilityIfNeeded()
            }

            override fun onChatDetailRefreshFail() {
                listAdapter.loadMoreEnd()
            }

            override fun onMediaUrlsReceived(answer: ChatMessage) {
                // For other answer types, the whole answer text is the image URL and there is no
                // video URL.
                var imgUrl: String = answer.fdkAnswer
                var videoUrl: String? = null
                // answer type 2: the answer holds a JSON with image and video urls
                if(answer.answerType == 2) {
                    // JSONObject throws JSONException if the text is not valid JSON. optString
                    // gives an empty string for a missing key, so absent URLs reach startUpload as
                    // "" rather than null.
                    val json = JSONObject(answer.fdkAnswer)
                    videoUrl = json.optString("videoUrl")
                    imgUrl = json.optString("imgUrl")
                }

                mediaFileUploader.startUpload(imgUrl,videoUrl, answer)
                chatInputViewHandler.handleInputAvailabilityIfNeeded()
            }

            override fun addNewData(answer: ChatMessage) {
                val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
                // In the reversed layout, index 0 is drawn at the bottom, so the new message goes
                // there and the list scrolls to it. The top-down layout appends instead.
                if(layoutManager.reverseLayout) {
                    //倒置的RecyclerView，添加元素到0位置
                    listAdapter.addData(0,answer)
                    binding.recyclerView.smoothScrollToPosition(0)
                } else {
                    listAdapter.addData(answer)
                }
                chatInputViewHandler.handleInputAvailabilityIfNeeded()
            }
        }
        dataCenter = ChatDataCenter(callback)
        chatInputViewHandler = ChatInputHandler(binding,dataCenter)
        chatInputViewHandler.setInputListener(object : ChatInputHandler.InputCallback{
            override fun requestOpenCategoryPage() {
                if(dataCenter.getCurrentQuestion() == null){
                    openCategoryPage(false)
                }
            }

            // Returning false stops the send and opens the category page. When it returns true,
            // the upload hint appears about a second later if write permission is still missing.
            override fun onSendTextButtonClick(): Boolean {
                if(dataCenter.getCurrentQuestion() == null){
                    openCategoryPage(false)
                    return false
                }
                AndroidSchedulers.mainThread().scheduleDirect({
                    if ( !StoragePermissionUtils.hasWriteExternalStoragePermissions(this@FeedbackDetailAct)) {
                        binding.tvUploadHint.visibility = View.VISIBLE
                    }
                },1, TimeUnit.SECONDS)
                resolvedAskViewHandler.handleResolvedAskIfNeeded(false)
                return true
            }
        })
        val  resolvedAskHandlerCallback = object : ResolvedAskHandler.ResolvedAskListener {
            override fun onResolvedStatusChanged(shouldShow: Boolean) {
                // Headers exist only in the reversed layout, so short top-down lists never get the
                // spacer. The parent check stops headGapView being added twice, since a view can
                // have only one parent.
                if(listAdapter.headerLayoutCount > 0) {
                    if (shouldShow ) {
                        if (headGapView.parent == null) {
                            listAdapter.addHeaderView(headGapView)
                        }
                    } else {
                        listAdapter.removeHeaderView(headGapView)
                    }
                }
            }
        }
        resolvedAskViewHandler = ResolvedAskHandler(binding,dataCenter, resolvedAskHandlerCallback)

        mediaFileUploader = MediaFileUploader(dataCenter)
    }

    private fun initChatPolling() {
        // The poller is a lifecycle observer, so the activity lifecycle starts and stops it. This
        // needs dataCenter, so it must run after initHandlers.
        val observer = ChatMsgPollingMgr(dataCenter)
        observer.setPollCallback(object : ChatMsgPollingMgr.PollGuard{
            override fun canPoll(): Boolean {
                val layoutManager = binding.recyclerView.layoutManager as LinearLayoutManager
                // Polling is allowed only while one of the first two adapter positions is the
                // first visible item. In the reversed layout, that means the user is at the newest
                // messages.
                return layoutManager.findFirstVisibleItemPosition() < 2
            }
        })
        lifecycle.addObserver(observer)
    }

    private fun openCategoryPage(hasHistory: Boolean) {
        startActivityForResult(Intent(this, FeedbackCateAct::class.java).apply {
            putExtra("intent_param_has_history", hasHistory)
        }, 0x6001)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The uploader gets first claim on every result. When it returns true, the result is
        // consumed and the category check is skipped.
        if(mediaFileUploader.handleActivityResult(this,requestCode, resultCode, data)){
            return
        }

        if (requestCode == 0x6001 ) {
            if (resultCode == RESULT_OK && data != null) {
                val resultQuestionText = data.getStringExtra("result_param_question_text")
                // A cancelled or empty selection changes nothing, so the non-null assertion below
                // is reached only with text.
                if (TextUtils.isEmpty(resultQuestionText)) {
                    return
                }
                // Missing type and id default to 0, and a type of 0 triggers the upload-permission
                // hint check.
                val resultQuestionType = data.getIntExtra("result_param_question_type", 0)
                val resultQuestionId = data.getIntExtra("result_param_question_id", 0)
                dataCenter.onCategoryPageResult(resultQuestionText!!, resultQuestionType, resultQuestionId)
                if (resultQuestionType == 0) {
                    if ( !StoragePermissionUtils.hasWriteExternalStoragePermissions(this)) {
                        binding.tvUploadHint.visibility = View.VISIBLE
                    }
                }
            }
        }
    }

    private fun initRetryButton() {
        binding.layoutError.btnRetry.setOnClickListener {
            // Reloads the history after onInitDataFail; its result arrives through the same
            // DataListener callbacks.
            dataCenter.getFeedbackDetail(1,false)
        }
    }

}
