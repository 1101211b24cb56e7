/*
 * Describes one sticker by its unique name, extracted path and rotation in radians.
 */
package com.dordeno.vivamini.bean;

import java.io.Serializable;

public class StickerItem implements Serializable {
    public String uniqueName;
    public String url;//解压路径
    public double rotationAngle;//（弧度）
}
