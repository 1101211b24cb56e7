/*
 * Plain data holder for one mask on an effect, read and written directly through public fields.
 * maskType takes one of the five MASK_ constants and starts as MASK_NONE, so a new model has no
 * mask. Geometry uses a centred coordinate system and percentage-like ranges. The shape comes from
 * maskId and maskPath, and maskChanged flags edits. toString prints every field for logging.
 */
package com.dordeno.jallarix.sdk.editor;

public class EffectMaskModel {
    /**
     * Consecutive codes 1010 to 1014, one per mask shape; nothing in this class checks that
     * maskType stays within them.
     */
    public static final int MASK_NONE = 1010;
    public static final int MASK_LINEAR = 1011;
    public static final int MASK_MIRROR = 1012;
    public static final int MASK_RADIAL = 1013;
    public static final int MASK_RECTANGLE = 1014;
    public int maskType = MASK_NONE;
    public int centerX;             //中心点x,范围是-100到100;中心点在画面中心时，坐标为0,0.
    public int centerY;             //中心点y
    public int radiusY;             //圆形遮罩直径Y，椭圆遮罩短轴
    public int radiusX;             //圆形遮罩直径X，椭圆遮罩长轴
    public int rotation;            //遮罩旋转度数，单位度
    public int softness;            //遮罩边缘羽化程度，范围是0到100
    public int reverse;             //遮罩取反，0 未取反, 1取反

    public long maskId;               //遮罩resourceid，只用来获取resource path
    public String maskPath;          //遮罩enginePath，engine只会识别到path

    /**
     * This class never sets or clears the flag; code that edits the fields is responsible for it.
     */
    public boolean maskChanged;     //标识遮罩是否更改

    @Override
    public String toString() {
        return "EffectMaskModel{" +
                "maskType=" + maskType +
                ", centerX=" + centerX +
                ", centerY=" + centerY +
                ", radiusY=" + radiusY +
                ", radiusX=" + radiusX +
                ", rotation=" + rotation +
                ", softness=" + softness +
                ", reverse=" + reverse +
                ", maskId=" + maskId +
                ", maskPath='" + maskPath + '\'' +
                ", maskChanged=" + maskChanged +
                '}';
    }
}
