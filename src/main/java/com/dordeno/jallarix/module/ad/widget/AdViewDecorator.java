package com.dordeno.jallarix.module.ad.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.jallarix.module.ad.R;

/**
 * The "广告" (ad) mark put over an ad view: a small label at the top end of the view with the
 * given id, for parents that lay out relative to it.
 */
public final class AdViewDecorator {

    private AdViewDecorator() {
    }

    public static View decorate(Context context, int positionId, int anchorViewId) {
        if (context == null) {
            return null;
        }
        TextView mark = new TextView(context);
        mark.setText(R.string.iap_ad_mark);
        mark.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mark.setTextColor(Color.WHITE);
        mark.setBackgroundResource(R.drawable.iap_ad_mark_bg);
        mark.setGravity(Gravity.CENTER);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_TOP, anchorViewId);
        params.addRule(RelativeLayout.ALIGN_END, anchorViewId);
        mark.setLayoutParams(params);
        mark.setTag(positionId);
        return mark;
    }
}
