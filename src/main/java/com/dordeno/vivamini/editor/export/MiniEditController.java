/*
 * Builds a slideshow project from a list of image paths and a template id, then exports it to
 * video and reports progress, success, failure or cancel through one IEditListener. beginExport
 * registers a local broadcast receiver first, then creates and saves the project on an io thread.
 * The save-finish broadcast triggers onProjectCreated, which reads the stream size, and then
 * either handleStickerExport or handleExport, which build export parameters and hand them to a
 * ProjectExportManager. Progress is one scale for the caller: project creation fills 0 to
 * PROGRESS_CREATE, and export adds up to PROGRESS_EXPORT more. The listener may be cleared by
 * release, so every callback checks it for null first.
 */
package com.dordeno.vivamini.editor.export;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.dordeno.mobile.component.template.TemplateApi;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.AppContext;
import com.dordeno.vivamini.bean.StickerInfoBean;
import com.dordeno.jallarix.sdk.editor.cache.EffectDataModel;
import com.dordeno.jallarix.sdk.editor.cache.TrimedClipItemDataModel;
import com.dordeno.jallarix.sdk.editor.dao.XYEffectDao;
import com.dordeno.jallarix.sdk.model.StylePositionModel;
import com.dordeno.jallarix.sdk.model.editor.DataItemProject;
import com.dordeno.jallarix.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.jallarix.sdk.model.editor.VideoExportParamsModel;
import com.dordeno.jallarix.sdk.slide.SlideProjectItem;
import com.dordeno.jallarix.sdk.slide.SlideProjectMgr;
import com.dordeno.jallarix.sdk.template.ThemeType;
import com.dordeno.jallarix.sdk.utils.VeMSize;
import com.dordeno.jallarix.sdk.utils.editor.ProjectMgr;
import com.dordeno.jallarix.sdk.utils.editor.XYStoryBoardUtil;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dordeno.vivamini.router.setting.SettingRouter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import jallarix.engine.base.QStyle;
import jallarix.utils.QSize;

public class MiniEditController {
    /**
     * Share of the overall progress scale given to the export phase. Export progress of 0 to 100
     * maps onto PROGRESS_CREATE up to PROGRESS_CREATE plus this value, which is 62 to 80.
     */
    private static final int PROGRESS_EXPORT = 18;
    private static final int PROGRESS_UPLOAD = 20;
    public static final int PROGRESS_CREATE = 62;
    public static final int ERR_CREATE_AND_SAVE_FAIL = 51;
    public static final int ERR_CREATE_RESULT_FAIL = 52;
    public static final int ERR_CURRENT_PRJ_NULL = 53;
    public static final String TAG = "MiniEditController";

    private boolean isVideo;
    private Context context;
    private VeMSize mStreamSize;
    private long mThemeId;
    private ArrayList<String> mPicPathList;
    private SlideProjectMgr mProjectMgr;
    private ProjectExportManager mPrjExportMgr;
    private BroadcastReceiver mPrjCreateReceiver;
    private Boolean isAddWaterMark = false;

    public boolean needSticker = false;
    private List<StickerInfoBean> stickeList = null;

    /**
     * Volatile because export callbacks write it while cancelExport reads it on the caller's
     * thread. It starts true, so before an export manager exists cancelExport chooses its branch
     * by the null manager alone.
     */
    private volatile boolean isExporting = true;
    /**
     * Last engine error from onFailExport. It is kept on the instance so a later export by this
     * controller can check it in isHWError and fall back to software encoding.
     */
    private int lastErrorCode = 0;
    /**
     * Overall progress reported so far. It is only ever raised, so late or repeated progress
     * values never make the reported number go backwards.
     */
    private int mProgress = 0;
    private IEditListener mIEditListener;
    private String targetPath = "";

    public MiniEditController(Context context, long templateId, boolean isVideo, final ArrayList<String> list, boolean isAddWaterMark, String targetPath, IEditListener iEditListener) {
        // Keeps the application context so the controller and its receiver do not hold on to the
        // caller's context.
        this.context = context.getApplicationContext();
        mThemeId = templateId;
        this.isAddWaterMark = isAddWaterMark;
        this.isVideo = isVideo;
        this.mPicPathList = list;
        this.targetPath = targetPath;
        mIEditListener = iEditListener;
        mProjectMgr = SlideProjectMgr.getInstance();
        mProjectMgr.init();
    }

    public void beginExport() {
        // The receiver is registered before the project work starts, so a save-finish broadcast
        // that arrives quickly is not missed.
        regPrjCreateReceiver();
        Observable.just(true)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        // Runs on an io thread. If createProject throws, onError below reports
                        // ERR_CREATE_AND_SAVE_FAIL and the receiver stays registered until release
                        // or cancel.
                        createProject();
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (mIEditListener != null) {
                            mIEditListener.onFail(ERR_CREATE_AND_SAVE_FAIL);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    // 取消导出
    public void cancelExport() {
        // Once an export manager exists and is running, cancellation goes through it and is
        // reported back through exportListener.onCancelExport. Otherwise nothing is encoding yet,
        // so the receiver is dropped and onCancel is called directly.
        if (isExporting && mPrjExportMgr != null) {
            mPrjExportMgr.onUserCancel();
        } else {
            if (mPrjCreateReceiver != null) {
                LocalBroadcastManager.getInstance(context).unregisterReceiver(mPrjCreateReceiver);
                mPrjCreateReceiver = null;
            }
            if (mIEditListener != null) {
                mIEditListener.onCancel();
            }
        }
    }

    // add empty project
    private void createProject() {
        // Opens a new empty story-theme project for the template before the clips are built. Each
        // image path becomes a clip model with only its raw file path set.
        SlideTaskInstance.getInstance().addEmptyProject(ThemeType.STORY_THEME, mThemeId, "");
        ArrayList<TrimedClipItemDataModel> imageList = new ArrayList<>();
        for (String imgPath : mPicPathList) {
            TrimedClipItemDataModel dataModel = new TrimedClipItemDataModel();
            dataModel.mRawFilePath = imgPath;
            imageList.add(dataModel);
        }
        saveProject(mThemeId, imageList);
    }

    // read the theme export size and save project
    private void saveProject(long templateCode, ArrayList<TrimedClipItemDataModel> mSlideClipDataModelList) {
        QSize qThemeExportSize = new QSize();
        long tId = templateCode;
        XytInfo downloadTemplateXytInfo = TemplateApi.getInfoById(tId);
        String templateFilePath = downloadTemplateXytInfo != null ? downloadTemplateXytInfo.filePath : null;
        boolean isVertical = true;
        // The export size is read only when the template is installed and its file path is known.
        // If QStyle fails to load it, the size keeps the values QSize's constructor gave it. The
        // style is destroyed in either case.
        if (!TextUtils.isEmpty(templateFilePath)) {
            QStyle mThemeStyle = new QStyle();
            if (mThemeStyle.create(templateFilePath, null, 1) == 0) {
                mThemeStyle.getThemeExportSize(qThemeExportSize);
                mThemeStyle.getSlideShowSceCfgInfo();
            }
            mThemeStyle.destroy();
        }
        // A project counts as vertical only when height is strictly greater than width. For
        // example, 720x1280 gives true, while 1280x720 and 1080x1080 both give false.
        isVertical = qThemeExportSize.mWidth >= qThemeExportSize.mHeight ? false : true;

        // Saving finishes asynchronously, and its result arrives as the save-finish broadcast
        // handled by the receiver registered in beginExport.
        SlideTaskInstance.getInstance().saveProject(context, isVertical, mSlideClipDataModelList);
    }

    // register project create receiver
    private void regPrjCreateReceiver() {
        // Drops any earlier receiver so that a repeated beginExport never leaves two receivers
        // handling the same broadcasts.
        if (mPrjCreateReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mPrjCreateReceiver);
            mPrjCreateReceiver = null;
        }

        mPrjCreateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if ("slideshow.intent.action.prj.save.finish".equals(intent.getAction())) {
                    boolean isResultSuccess = intent.getBooleanExtra("result_key", false);
                    if (mIEditListener != null) {
                        // onProjectCreated is checked only when the save reported success, so a
                        // failed save never touches the current project.
                        if (isResultSuccess && onProjectCreated() == 0) {
                            mProgress = PROGRESS_CREATE;
                            mIEditListener.onExportProgress(mProgress);
                            if (needSticker && stickeList != null) {
                                handleStickerExport();
                            } else {
                                handleExport();
                            }
                        } else {
                            // A reported save failure gives ERR_CREATE_RESULT_FAIL. A save that
                            // succeeded but has no usable project gives ERR_CURRENT_PRJ_NULL.
                            mIEditListener.onFail(isResultSuccess ? ERR_CURRENT_PRJ_NULL : ERR_CREATE_RESULT_FAIL);
                        }
                    }
                    // The receiver is removed after the first finish broadcast, success or
                    // failure, so later saves by other code do not start another export.
                    if (mPrjCreateReceiver != null) {
                        LocalBroadcastManager.getInstance(context).unregisterReceiver(mPrjCreateReceiver);
                        mPrjCreateReceiver = null;
                    }
                } else if ("slideshow.intent.action.prj.save.progress".equals(intent.getAction())) {
                    int progress = intent.getIntExtra("intent_task_progress_key", 0);
                    int total = intent.getIntExtra("intent_task_total", 0);
                    // A missing or zero total is ignored, which avoids dividing by zero below.
                    if (total <= 0) {
                        return;
                    }
                    if (progress >= total) {
                        progress = total;
                    }
                    // Scales creation progress onto 0 to PROGRESS_CREATE. For example, progress 3
                    // of total 6 gives 3 * 62 / 6 = 31. A progress past the total is clamped
                    // first, so this never exceeds 62.
                    int percent = progress * PROGRESS_CREATE / total;
                    if (mIEditListener != null && mProgress < percent) {
                        mProgress = percent;
                        mIEditListener.onExportProgress(mProgress);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("slideshow.intent.action.prj.save.finish");
        intentFilter.addAction("slideshow.intent.action.prj.save.progress");
        LocalBroadcastManager.getInstance(context).registerReceiver(mPrjCreateReceiver, intentFilter);
    }

    private void handleStickerExport() {
        // Relies on onProjectCreated having returned 0, which guarantees the current project item
        // is non-null.
        SlideProjectItem currentProjectItem = mProjectMgr.getCurrentProjectItem();
        DataItemProject dataItemProject = currentProjectItem.mProjectDataItem;
        //删除模板里面没有的贴图
        ArrayList<EffectDataModel> effectDataModelList = XYEffectDao.getEffectInfos(
                currentProjectItem.getStoryboard(), -6, isVideo, mStreamSize);
        // Walks the effects from last to first so that deleting index i does not shift the indices
        // of effects not yet visited.
        for (int i = effectDataModelList.size() - 1; i >= 0; i--) {
            EffectDataModel dataModel = effectDataModelList.get(i);
            boolean isDeleted = true;
            // An effect is kept when its file path contains some sticker's unique name. If several
            // stickers match one effect, each applies its update in turn, so the last match in
            // stickeList decides the final state.
            for (int j = 0; j < stickeList.size(); j++) {
                StickerInfoBean stickInfo = stickeList.get(j);
                String stickName = stickInfo.getUniqueStickerName() == null ? "" : stickInfo.getUniqueStickerName();
                // 根据uniqueKey辨别哪一个贴图
                if (dataModel.filePathUrl != null && dataModel.filePathUrl.contains(stickName)) {
                    isDeleted = false;
                    // 更新贴图的模板数据
                    ScaleRotateViewState scaleRotateViewState = dataModel.getScaleRotateViewState();
                    scaleRotateViewState.mDegree = stickInfo.getmRotaion();
                    StylePositionModel pStyleInfo = scaleRotateViewState.mPosInfo;
                    pStyleInfo.setmCenterPosX(stickInfo.getmCenterPosX());
                    pStyleInfo.setmCenterPosY(stickInfo.getmCenterPosY());
                    // Width and height are applied only when positive, so a sticker without a size
                    // keeps the template's size.
                    if (stickInfo.getmHeight() > 0) {
                        pStyleInfo.setmHeight(stickInfo.getmHeight());
                    }
                    if (stickInfo.getmWidth() > 0) {
                        pStyleInfo.setmWidth(stickInfo.getmWidth());
                    }
                    dataModel.setScaleRotateViewState(scaleRotateViewState);
                    // 更新贴图
                    XYEffectDao.updateEffect(currentProjectItem.getStoryboard(), dataModel, i, mStreamSize, mStreamSize, isVideo, 0);
                }
            }
            // Effects that match no sticker in stickeList are removed from the storyboard before
            // export.
            if (isDeleted) {
                XYEffectDao.deleteEffect(currentProjectItem.getStoryboard(), -6, i, isVideo);
            }
        }

        boolean isMVPrj = dataItemProject.isMVPrj();
        int resType = 1;
        // Resolution type 1 is normal and 2 is used when the HD setting is on, and it is passed on
        // to build the export parameters.
        if (SettingRouter.isHDStatus()) {
            resType = 2;
        }
        VideoExportParamsModel exportParamsModel = ProjectExportPreManager.getVideoExpParamsModel(dataItemProject.strPrjURL, isMVPrj, resType, null);
        exportParamsModel.bShowWaterMark = isAddWaterMark;
        // An explicit target path overrides the default output location and turns off the media
        // scanner refresh for the file.
        if (!TextUtils.isEmpty(targetPath)) {
            exportParamsModel.assignedPath = targetPath;
            exportParamsModel.isRefreshMediaScanner = false;
        }
        exportParamsModel.videoBitrateScales = ProjectMgr.getInstance().videoBitrateScale;
        mPrjExportMgr = new ProjectExportManager(AppContext.getApplication().getApplicationContext(), currentProjectItem, exportParamsModel, exportListener);
        // The parameters are updated after the manager is built, so a previous hardware-encoder
        // failure switches this export to the SDK's software encoder.
        if (isHWError()) {
            exportParamsModel.encodeType = com.dordeno.jallarix.sdk.utils.XYSDKUtil.getSWEncodeType();
            mPrjExportMgr.updateExportParams(exportParamsModel);
        }
        mPrjExportMgr.exportVideo();
    }

    /**
     * Same export setup as handleStickerExport but without editing any sticker effects. It also
     * relies on onProjectCreated having confirmed a current project.
     */
    private void handleExport() {
        SlideProjectItem currentProjectItem = mProjectMgr.getCurrentProjectItem();
        DataItemProject dataItemProject = currentProjectItem.mProjectDataItem;

        boolean isMVPrj = dataItemProject.isMVPrj();
        int resType = 1;
        if (SettingRouter.isHDStatus()) {
            resType = 2;
        }
        VideoExportParamsModel exportParamsModel = ProjectExportPreManager.getVideoExpParamsModel(dataItemProject.strPrjURL, isMVPrj, resType, null);
        exportParamsModel.videoBitrateScales = ProjectMgr.getInstance().videoBitrateScale;
        exportParamsModel.bShowWaterMark = isAddWaterMark;
        if (!TextUtils.isEmpty(targetPath)) {
            exportParamsModel.assignedPath = targetPath;
            exportParamsModel.isRefreshMediaScanner = false;
        }
        mPrjExportMgr = new ProjectExportManager(AppContext.getApplication().getApplicationContext(), currentProjectItem, exportParamsModel, exportListener);
        if (isHWError()) {
            exportParamsModel.encodeType = com.dordeno.jallarix.sdk.utils.XYSDKUtil.getSWEncodeType();
            mPrjExportMgr.updateExportParams(exportParamsModel);
        }
        mPrjExportMgr.exportVideo();
    }

    private boolean isHWError() {
        // True when the last failure matches one of two engine error codes. Both callers then
        // choose software encoding. Until an export has failed, lastErrorCode is 0 and this
        // returns false.
        return lastErrorCode == 9429005 || lastErrorCode == 20495;
    }

    /**
     * Turns export-manager callbacks into listener calls and keeps isExporting current. Every
     * terminal callback clears isExporting, so a later cancelExport takes the direct-cancel
     * branch.
     */
    private ProjectExportManager.ExportOpListener exportListener = new ProjectExportManager.ExportOpListener() {
        @Override
        public void onPreExport() {
            isExporting = true;
        }

        @Override
        public void onCancelExport() {
            isExporting = false;
            if (mIEditListener != null) {
                mIEditListener.onCancel();
            }
        }

        @Override
        public void onGoingExport(int progress) {
            if (isExporting && mIEditListener != null) {
                // Maps export progress of 0 to 100 into the range after creation. For example, 50
                // gives 62 + 50 * 18 / 100 = 71, and 100 gives 80.
                int percent = PROGRESS_CREATE + progress * PROGRESS_EXPORT / 100;
                if (mProgress < percent) {
                    mProgress = percent;
                    mIEditListener.onExportProgress(mProgress);
                }
            }
        }

        @Override
        public void onFinishExport(String outputVideoFilePath) {
            isExporting = false;
            if (mIEditListener != null) {
                mIEditListener.onSuccess(outputVideoFilePath);
            }
        }

        @Override
        public void onFailExport(int nError) {
            // Recorded before reporting so a retry by this controller can switch to software
            // encoding through isHWError.
            lastErrorCode = nError;
            isExporting = false;
            if (mIEditListener != null) {
                mIEditListener.onFail(nError);
            }
        }
    };

    // called when project create
    private int onProjectCreated() {
        // Returns 0 when the current project and its slideshow session exist, and 1 otherwise. The
        // receiver turns 1 into ERR_CURRENT_PRJ_NULL.
        SlideProjectItem currentProjectItem = mProjectMgr.getCurrentProjectItem();

        if (currentProjectItem == null) {
            return 1;
        }
        if (currentProjectItem.mSlideShowSession == null) {
            return 1;
        }
        // The stream size is taken from the project's data item. Without one, mStreamSize keeps
        // its previous value, which is null on first use, and that value is still passed to the
        // session update below.
        if (currentProjectItem.mProjectDataItem != null) {
            mStreamSize = new VeMSize(currentProjectItem.mProjectDataItem.streamWidth,
                    currentProjectItem.mProjectDataItem.streamHeight);
        }
        XYStoryBoardUtil.updateSlideSessionResolution(currentProjectItem.mSlideShowSession, mStreamSize);
        return 0;
    }

    /**
     * Unregisters the receiver, clears the listener so no callback reaches the caller afterward,
     * and deletes the current project. The export manager reference is dropped without calling its
     * cancel.
     */
    public void release() {
        if (mPrjCreateReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(mPrjCreateReceiver);
            mPrjCreateReceiver = null;
        }
        mIEditListener = null;
        SlideTaskInstance.getInstance().deleteCurrPrj(context.getApplicationContext());
        mPrjExportMgr = null;
    }

    public List<StickerInfoBean> getStickeList() {
        return stickeList;
    }

    /**
     * Must be set, with needSticker true, before the save-finish broadcast arrives for the sticker
     * path to run. Otherwise the plain export is used.
     */
    public void setStickeList(List<StickerInfoBean> stickeList) {
        this.stickeList = stickeList;
    }
}
