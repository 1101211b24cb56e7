/*
 * Holds the output of a face detection pass: a face count, a maximum face id and one FaceInfo per
 * face, each with a bounding rectangle, feature points, a rotation array and expression ratios.
 * The nested types are inner (non-static) classes, so each instance must be created through an
 * enclosing FaceDetectResult. getFaceRatio turns the first face's rectangle into a single
 * area-style ratio.
 */
package com.dordeno.vivamini.bean;

import java.io.Serializable;

public class FaceDetectResult implements Serializable {
    final class FaceRect implements Serializable {
        public int left;     // left x-axis of face rect.
        public int top;       // top y-axis of face rect.
        public int right;    // right x-axis of face rect.
        public int bottom; // bottom y-axis of face rect.

        public FaceRect() {
            left = 0;
            top = 0;
            right = 0;
            bottom = 0;
        }

        public FaceRect(int l, int t, int r, int b) {
            left = l;
            top = t;
            right = r;
            bottom = b;
        }

        public FaceRect(FaceRect fr) {
            this.left = fr.left;
            this.top = fr.top;
            this.right = fr.right;
            this.bottom = fr.bottom;
        }

        public void set(int l, int t, int r, int b) {
            this.left = l;
            this.top = t;
            this.right = r;
            this.bottom = b;
        }

        /**
         * Flips the sign of every edge in place, so a rect of (10, 20, 30, 40) becomes (-10, -20,
         * -30, -40).
         */
        public void negate() {
            left = -left;
            top = -top;
            right = -right;
            bottom = -bottom;
        }

        /**
         * Moves the rect without resizing it: dx shifts left and right, dy shifts top and bottom.
         */
        public void offset(int dx, int dy) {
            left += dx;
            right += dx;
            top += dy;
            bottom += dy;
        }

        public boolean equals(int l, int t, int r, int b) {
            return left == l && top == t && right == r && bottom == b;
        }

        @Override
        public boolean equals(Object face) {
            if (face instanceof FaceRect) {
                FaceRect fr = (FaceRect) face;
                return left == fr.left &&
                        top == fr.top &&
                        right == fr.right &&
                        bottom == fr.bottom;
            }
            return false;
        }
    }

    class FacePoint implements Serializable {
        public FacePoint() {
            x = 0.f;
            y = 0.f;
        }

        public FacePoint(float xx, float yy) {
            x = xx;
            y = yy;
        }

        public FacePoint(FacePoint fp) {
            x = fp.x;
            y = fp.y;
        }

        public float x;      // x-axis of feature point.
        public float y;      // y-axis of feature point.
    }

    public class FaceInfo implements Serializable {
        /**
         * Each FaceInfo field starts null in its constructor and is filled by whoever builds the
         * result.
         */
        public FacePoint[] featurePoint;
        public FaceRect faceRect;
        public float[] rotation;
        public ExpressionInfo expressionInfo;

        public FaceInfo() {
            featurePoint = null;
            faceRect = null;
            rotation = null;
            expressionInfo = null;
        }
    }

    public class ExpressionInfo implements Serializable {
        public float fLEyeOpenRatio;
        public float fREyeOpenRatio;
        public float fLEyebrowRaiseRatio;
        public float fREyebrowRaiseRatio;
        public float fMouthOpenRatio;

        public ExpressionInfo() {
            fLEyeOpenRatio          = 0;
            fREyeOpenRatio          = 0;
            fLEyebrowRaiseRatio     = 0;
            fREyebrowRaiseRatio     = 0;
            fMouthOpenRatio         = 0;
        }
    };

    public int faceCount;
    public int maxFaceID;
    public FaceInfo[] faceinfo;

    public FaceDetectResult() {
        faceCount = 0;
        maxFaceID = 0;
        faceinfo = null;
    }

    /**
     * @return 1st face ratio
     */
    public float getFaceRatio() {
        // With no faces, a null array or an empty one, a small fixed 0.01 is returned instead of
        // zero.
        if (faceinfo == null || faceinfo.length <= 0) {
            return 0.01f;
        }

        // Only the first face is measured, so faceinfo[0] and its faceRect must be non-null
        // whenever the array has entries.
        FaceRect info = faceinfo[0].faceRect;
        // Width and height are each divided by 10000 before multiplying, for example left 1000,
        // right 6000, top 2000, bottom 6000 gives 0.5 times 0.4, which is 0.2.
        return (info.right - info.left) / 10000.f * ((info.bottom - info.top) / 10000.f);
    }
}
