package com.dordeno.vivamini.editor.utils

import android.view.Gravity
import androidx.appcompat.app.AppCompatActivity
import com.dordeno.base.tools.CompileWrongDialog
import com.dordeno.base.tools.SpanTextBuilder
import com.dordeno.base.tools.errors.MessageException
import com.dordeno.base.tools.errors.SessionPathException
import com.dordeno.vivamini.editor.R
import java.lang.ref.WeakReference

/**
 * Shows a dialog that matches the kind of error and lets the user pick the images again.
 */
object ErrorMessageHelper {

    /**
     * The server's two kinds of refusal: a message for the user (MessageException, code 5200),
     * after which the user picks again; or pictures that do not fit (SessionPathException, code
     * 5100), after which the user picks again or goes on with the same ones. Anything else is a
     * failed make.
     */
    fun handleMessage(
        e: Throwable?, act: AppCompatActivity, reChooseMethod: () -> Unit,
        continueChoose: () -> Unit
    ) {
        if (e is MessageException) {
            val title = act.getString(R.string.video_made_pic_error_title, e.message)
            val builder = CompileWrongDialog.Builder().apply {
                message = SpanTextBuilder(title)
                    .colorResource(R.color.black)
                    .colorResourceFor(R.color.color_fe4741, e.message)
                    .build()
                messageGravity = Gravity.START
                // The single-button layout shows the cancel button only.
                cancelText = act.getString(R.string.made_image_again)
                cancelListener = { reChooseMethod.invoke() }
                layoutMode = 1
            }
            val dialog = builder.create(act)
            dialog.show()
            WeakReference(dialog)
        } else if (e is SessionPathException) {
            val title = act.getString(R.string.video_made_pic_not_fit_title, e.message)
            val builder = CompileWrongDialog.Builder().apply {
                message = SpanTextBuilder(title)
                    .colorResource(R.color.black)
                    .colorResourceFor(R.color.color_fe4741, e.message)
                    .build()
                messageGravity = Gravity.START
                cancelText = act.getString(R.string.choice_image_again)
                continueText = act.getString(R.string.continue_choose_img)
                layoutMode = 2
                cancelListener = { reChooseMethod.invoke() }
                continueListener = {
                    continueChoose()
                }
            }
            val dialog = builder.create(act)
            dialog.show()
            WeakReference(dialog)
        } else {
            val title = act.getString(R.string.video_made_error_title)
                .plus("\n")
                .plus(act.getString(R.string.video_made_error_message))
            val builder = CompileWrongDialog.Builder().apply {
                message = SpanTextBuilder(title).bold(act.getString(R.string.video_made_error_title)).build()
                messageGravity = Gravity.START
                cancelText = act.getString(R.string.choice_image_again)
                cancelListener = {
                    reChooseMethod.invoke()
                }
                layoutMode = 1
            }
            val dialog = builder.create(act)
            dialog.show()
            WeakReference(dialog)
        }
    }
}
