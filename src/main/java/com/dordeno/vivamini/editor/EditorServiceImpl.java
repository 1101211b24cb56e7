/*
 * Router-exposed EditorService that opens the editor screens and answers a few editor queries.
 * Each go method builds an explicit Intent for one activity, packs its arguments into extras under
 * fixed keys, starts it and returns true. Templates for the export and share screens pass through
 * bean(), which rebuilds them as this module's TemplateInfo. The image, sticker and video editors
 * get the template object as given. The query methods delegate to TemplateApi, ExportActivity and
 * ResolutionSupport.
 */
package com.dordeno.vivamini.editor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dordeno.base.tools.AppContext;
import com.dordeno.base.tools.FirstTimeHelper;
import com.dordeno.mobile.component.template.TemplateApi;
import com.dordeno.vivamini.bean.TemplateInfo;
import com.dordeno.vivamini.editor.ui.CartoonAvatarActivity;
import com.dordeno.vivamini.editor.ui.ExportActivity;
import com.dordeno.vivamini.editor.ui.ImageEditActivity;
import com.dordeno.vivamini.editor.ui.StickerEditActivity;
import com.dordeno.vivamini.editor.ui.TipActivity;
import com.dordeno.vivamini.editor.ui.VideoEditActivity;
import com.dordeno.vivamini.router.app.AppRouter;
import com.dordeno.vivamini.router.editor.EditorService;
import com.dordeno.jallarix.sdk.utils.ResolutionSupport;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;

@Route(path = "/VideoEdit/editService")
public class EditorServiceImpl implements EditorService {

    /**
     * Nothing to set up; every method works from its arguments alone.
     */
    @Override
    public void init(Context context) {
    }

    @Override
    public boolean hasInstalled(long templateId) {
        return TemplateApi.isTemplateExists(templateId);
    }

    /**
     * The export screen for the picked files. A session id means the server asked to go on with
     * the same pictures (error 5100): the make is sent again for that session without
     * pretreatment.
     */
    @Override
    public boolean goEditorPage(Context context, Serializable template, ArrayList<String> selectedMedia, String title, String sessionId) {
        // disablePretreatment follows sessionId: "abc" gives true, null gives false.
        Intent intent = new Intent(context, ExportActivity.class)
                .putExtra("template", bean(template))
                .putStringArrayListExtra("paths", selectedMedia)
                .putExtra("title", title)
                .putExtra("sessionId", sessionId)
                .putExtra("disablePretreatment", sessionId != null);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean goEditImg(Context context, Serializable template, ArrayList<String> pathList, String sessionId, String reportSessionId) {
        // Keys are shifted: sessionId travels under "title" and reportSessionId under "sessionId",
        // which is where the editor screen reads them.
        context.startActivity(new Intent(context, ImageEditActivity.class).putExtra("template", template).putExtra("paths", pathList).putExtra("title", sessionId).putExtra("sessionId", reportSessionId));
        return true;

    }

    @Override
    public boolean goStickerImg(Activity context, Serializable template, ArrayList<String> pathList, String sessionId, String reportSessionId, Boolean isVideoStyle) {
        // Needs an Activity because the sticker editor's result returns to that activity's
        // onActivityResult with request code 1010.
        context.startActivityForResult(new Intent(context, StickerEditActivity.class).putExtra("template", template).putExtra("paths", pathList).putExtra("title", sessionId).putExtra("sessionId", reportSessionId).putExtra("videoThumb", isVideoStyle), 1010);
        return true;
    }

    @Override
    public boolean goEditVideo(Context context, Serializable template, ArrayList<String> pathList, String sessionId, String reportSessionId) {
        context.startActivity(new Intent(context, VideoEditActivity.class).putExtra("template", template).putExtra("paths", pathList).putExtra("title", sessionId).putExtra("sessionId", reportSessionId));
        return true;
    }

    @Override
    public void goCartoonAvatar(Intent intent, Context context) {
        // The first call each day shows the tip and marks the day. Later calls that day open the
        // picker, whose picked path is passed to CartoonAvatarActivity under "path".
        if (FirstTimeHelper.isFirstTimeToday(context, "todayCartoonTip")) {
            context.startActivity(new Intent(context, TipActivity.class));
            FirstTimeHelper.markShownToday(context, "todayCartoonTip");
        } else {
            AppRouter.goCartoon(context, (path -> {
                Intent intent1 = new Intent(context, CartoonAvatarActivity.class);
                intent1.putExtra("path", path);
                context.startActivity(intent1);
                return null;
            }));
        }
    }

    @Override
    public boolean goExportPage(Context context, Intent intent) {
        // Reuses the caller's intent with its extras; setClass only replaces the target.
        intent.setClass(context, ExportActivity.class);
        context.startActivity(intent);
        return true;
    }

    @Override
    public boolean goEditorPageShare(Context context, Serializable template, Serializable projectMine) {
        context.startActivity(new Intent(context, ExportActivity.class).putExtra("template", bean(template)).putExtra("projectMine", projectMine));
        return true;
    }

    @Override
    public Intent getExportIntent(Serializable template, Serializable projectMine) {
        // The target is named by package and class-name string, so the string must match the
        // activity's real class name; a class rename is not followed by it.
        Intent intent = new Intent()
                .setComponent(new ComponentName(AppContext.INSTANCE.getAppContext().getPackageName(), "com.dordeno.vivamini.editor.ui.ExportActivity"))
                .putExtra("template", bean(template))
                .putExtra("projectMine", projectMine);
        return intent;
    }

    /** The app side hands over its model.TemplateInfo; the export and share screens read the bean. */
    private static TemplateInfo bean(Serializable template) {
        // Round-trips through JSON, so fields are matched by name. Fields the bean lacks are
        // dropped and missing ones stay at their defaults. A null template serialises to "null"
        // and comes back as null.
        return new Gson().fromJson(new Gson().toJson(template), TemplateInfo.class);
    }

    @Override
    public Long getCurrentProjectVideoId() {
        // Reads the id that ExportActivity exposes statically.
        return ExportActivity.getPMVideoId();
    }

    @Override
    public boolean issHD1080pSupport() {
        // Whether 1080p HD output is offered is decided by the SDK's resolution check.
        return ResolutionSupport.isHdSupported();
    }


}
