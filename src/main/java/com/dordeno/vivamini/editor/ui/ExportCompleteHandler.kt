/*
 * Handles an export result by first hiding the loading indicator. On COMPLETE it stores the
 * returned URL and image id and loads the URL into ivChooseImg through CoverImageTarget. On FAIL
 * it passes the error to ErrorMessageHelper with retry, detail and close actions.
 */
package com.dordeno.vivamini.editor.ui

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.bumptech.glide.Glide
import com.dordeno.base.tools.LoadingHelper
import com.dordeno.vivamini.bean.ProjectGetImgBean
import com.dordeno.vivamini.editor.R
import com.dordeno.vivamini.editor.utils.ErrorMessageHelper

internal class ExportCompleteHandler(val activity: CartoonAvatarActivity) :
    Function4<ProjectGetImgBean?, String?, ExportPresenter.ExportStatus, Throwable?, Unit> {
    override fun invoke(
        t1: ProjectGetImgBean?,
        t2: String?,
        exportStatus: ExportPresenter.ExportStatus,
        t4: Throwable?
    ) {
        LoadingHelper.hide()
        when (exportStatus) {
            ExportPresenter.ExportStatus.COMPLETE -> {
                // A null URL on COMPLETE loads nothing and keeps the previous madeUrl.
                t2?.let { url ->
                    activity.madeUrl = url
                    // A missing id becomes an empty string; PayImgAction later sends madeImgId to
                    // payImg.
                    activity.madeImgId = t1?.id?.toString() ?: ""
                    Glide.with(activity)
                        .load(activity.madeUrl)
                        .into(CoverImageTarget(this, t1, activity.findViewById(R.id.ivChooseImg)))
                }
            }
            ExportPresenter.ExportStatus.FAIL -> {
                ErrorMessageHelper.handleMessage(
                    t4, activity,
                    FailRetryAction(this),
                    FailDetailAction(this, t4),
                    FailCloseAction(this)
                )
            }
            else -> {

            }
        }
        // The lottie mask is hidden for every status, including those the when ignores.
        activity.findViewById<ConstraintLayout>(R.id.rlLottieMask).visibility = View.GONE
    }

}
