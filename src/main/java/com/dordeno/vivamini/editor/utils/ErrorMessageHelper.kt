package com.dordeno.vivamini.editor.utils

import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import com.dordeno.base.tools.ChoiceDialog
import com.dordeno.base.tools.ConfirmDialog
import com.dordeno.base.tools.SpannableText
import com.dordeno.base.tools.exception.PicErrorException
import com.dordeno.base.tools.exception.PicNotFitException
import com.dordeno.vivamini.editor.R
import java.lang.ref.WeakReference

/**
 * Shows a dialog that matches the kind of error and lets the user pick the images again.
 */
object ErrorMessageHelper {

    /**
     * Null and any exception other than the two picture types fall through to the generic dialog,
     * so every call shows exactly one dialog.
     */
    fun handleMessage(
        e: Throwable?, act: AppCompatActivity, reChooseMethod: () -> Unit,
        continueChoose: () -> Unit
    ) {
        if (e is PicErrorException) {
            // The exception message fills the title and is then highlighted, so the highlighted
            // text is the same text that appears inside the title.
            val title = act.getString(R.string.video_made_pic_error_title, e.message)
            val builder = ConfirmDialog.ConfirmDialogBuilder().apply {
                text(SpannableText(title)
                    .color(R.color.black)
                    .highlight(R.color.color_fe4741, e.message)
                    .build())
                textGravity(Gravity.START)
                iconText(act.getString(R.string.made_image_again))
                textListener { reChooseMethod.invoke() }
                // Only one button is shown here, so re-choosing the images is the only action
                // offered.
                buttonCount(1)
            }
            val dialog = builder.build(act)
            dialog.show()
            WeakReference(dialog)
        } else if (e is PicNotFitException) {
            val title = act.getString(R.string.video_made_pic_not_fit_title, e.message)
            val builder = ConfirmDialog.ConfirmDialogBuilder().apply {
                text(SpannableText(title)
                    .color(R.color.black)
                    .highlight(R.color.color_fe4741, e.message)
                    .build())
                textGravity(Gravity.START)
                iconText(act.getString(R.string.choice_image_again))
                textText(act.getString(R.string.continue_choose_img))
                // Two buttons are shown: the text action re-chooses the images and the icon action
                // goes on with the current choice.
                buttonCount(2)
                textListener { reChooseMethod.invoke() }
                iconListener {
                    continueChoose()
                }
            }
            val dialog = builder.build(act)
            dialog.show()
            WeakReference(dialog)
        } else {
            // The heading and the message are joined by a newline, and only the heading part is
            // emphasized.
            val title = act.getString(R.string.video_made_error_title)
                .plus("\n")
                .plus(act.getString(R.string.video_made_error_message))
            val builder = ChoiceDialog.ChoiceDialogBuilder().apply {
                text(SpannableText(title).emphasize(act.getString(R.string.video_made_error_title)).build())
                textGravity(Gravity.START)
                iconText(act.getString(R.string.choice_image_again))
                iconListener {
                    reChooseMethod.invoke()
                }
            }
            val dialog = builder.build(act)
            dialog.show()
            WeakReference(dialog)
        }
    }
}
