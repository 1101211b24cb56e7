/*
 * Maps a data type string to the template data source serving it. Any unrecognised type returns
 * null, so callers must handle a missing source.
 */
package com.dordeno.vivamini.app.homeeffect

/**
 * 获取对应DataSource
 */
object TemplateDataSourceProvider {

    /**
     * 创建数据源
     */
    fun createDataSource(dataType: String): TemplateDataSource? {
        return when (dataType) {
            "vipType" -> TemplateVipDataSource()
            "groupType" -> TemplateGroupDataSource()
            "searchType" -> TemplateSearchDataSource()
            "suggestType" -> TemplateSuggestDataSource()
            else -> {
                null
            }
        }
    }
}
