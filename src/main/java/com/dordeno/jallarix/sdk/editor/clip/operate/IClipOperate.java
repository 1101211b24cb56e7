/*
 * Abstract base for clip edit operations. It keeps the engine passed to the constructor and leaves
 * subclasses to report the operation type, the clips affected, an index and whether the operation
 * succeeded. By default an operation supports undo but returns no undo operation, asks for the
 * project to be saved and reports observer type 1; subclasses override these as needed. Operation
 * types are int constants in the nested ClipOperateType annotation.
 */
package com.dordeno.jallarix.sdk.editor.clip.operate;

import com.dordeno.jallarix.b.a.c_2;
import com.dordeno.jallarix.sdk.editor.cache.ClipModelV2;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.List;

public abstract class IClipOperate implements c_2 {
    private IEngine engine;


    public IClipOperate(IEngine engine) {
        this.engine = engine;
    }

    public IEngine getEngine() {
        return engine;
    }

    /**
     * The annotation marks the returned int as one of the ClipOperateType constants, 0 to 14.
     */
    @ClipOperateType
    public abstract int operateType();

    /*选中的clip，如果有的操作针对所有如 deleteAll，可返回null*/
    public abstract List<ClipModelV2> getOPClipModels();

    public abstract int index();

    public abstract boolean success();

    public boolean supportUndo() {
        return true;
    }

    /**
     * Returns null by default even though supportUndo is true; an undoable subclass overrides this
     * to supply its reverse operation.
     */
    public c_2 getUndoOperate() {
        return null;
    }

    public boolean needSaveProject() {
        return true;
    }

    public int observerType() {
        return 1;
    }

    /**
     * With SOURCE retention the annotation is dropped at compile time; it only documents and
     * lint-checks int values.
     */
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    public @interface ClipOperateType {
        int ADD = 0;
        int DELETE = 1;
        int SORT = 2;
        int MODIFY_RANGE = 3;
        int MODIFY_CROSS = 4;
        int MODIFY_FILTER = 5;
        int DUPLICATE = 6;
        int MODIFY_SPLIT = 7;
        int MODIFY_RATIO =8;    //视频比例更改
        int MODIFY_MUTE = 9;     //视频静音与否修改
        int MODIFY_SPILT_RANGE=10;  //视频分割，范围修改
        int TRANSFORM_PARAMS = 11;
        int TRANSFORM_ROTATE = 12;

        int TRANSFORM_MIRROR = 13;
        int ADJUST_PARAMS = 14;
    }
}
