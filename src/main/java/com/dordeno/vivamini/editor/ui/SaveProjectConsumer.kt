/*
 * When a cover image file arrives, fills the given project record with the video path and its
 * duration, the template product id and the cover file's path, then inserts the record.
 */
package com.dordeno.vivamini.editor.ui

import com.huantansheng.easyphotos.utils.video.VideoUtils
import com.dordeno.vivamini.bean.CartoonTemplate
import com.dordeno.vivamini.bean.ProjectMine
import io.reactivex.functions.Consumer
import java.io.File

/**
 * 封面生成后保存作品信息
 */
internal class SaveProjectConsumer(private val projectMine: ProjectMine?,
                                   private val template: CartoonTemplate,
                                   private val filePath: String) : Consumer<File> {
    override fun accept(it: File) {
        projectMine?.status = 2
        projectMine?.templateProductId = template.templateProductId
        projectMine?.videoSrc = filePath
        projectMine?.localUrl = filePath
        projectMine?.videoDuration = VideoUtils.getDuration(filePath)
        projectMine?.posterSrc = it.absolutePath
        // Insert is still called when projectMine is null, since only the field writes above use
        // safe calls.
        ProjectMine.insert(projectMine)
    }
}
