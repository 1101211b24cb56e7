/*
 * Shows a member purchase screen: it inflates a layout holding a goods view and a functions list,
 * sets the goods view's pay view type, and gives the list a binder that fixes each item icon's
 * aspect ratio.
 */
package com.dordeno.vivamini.iap.biz.home;

import kotlin.Unit;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.dordeno.base.tools.widget.RatioImageView;
import com.dordeno.vivamini.iap.R;
import com.dordeno.vivamini.iap.biz.model.UserAccount;

public class IapHalfFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_iap_half_member, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both views are looked up in the inflated layout, so a layout without these ids makes the
        // calls below fail with a null pointer.
        IapGoodsView iapGoodsView = view.findViewById(R.id.iapView);
        VipFunctionsView vipFunctionsView = view.findViewById(R.id.vfvFunc);
        iapGoodsView.setPayViewType(2);
        vipFunctionsView.setOnItemBind((itemView, item) -> {
            return bindItemIcon(itemView, item);
        });
    }

    private static Unit bindItemIcon(View view, UserAccount item) {
        RatioImageView ivIcon = view.findViewById(R.id.ivIcon);
        // Item views without an ivIcon are left untouched; returning Unit satisfies the Kotlin
        // function type the binder expects.
        if (ivIcon != null) {
            ivIcon.setRatio(0.7477477f);
        }
        return Unit.INSTANCE;
    }
}
