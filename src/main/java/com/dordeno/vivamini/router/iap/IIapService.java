/*
 * Purchase provider contract: membership status and end timestamp, a CoinAccount read locally or
 * by network, coin refresh and reduction (the count as a String), IapObserver registration, and
 * screens opened from a FragmentActivity; the two launchIapHalfPage overloads take either an int
 * position or a Bundle.
 */
package com.dordeno.vivamini.router.iap;

import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.dordeno.vivamini.model.CoinAccount;

public interface IIapService extends IProvider {
    void tryRefreshIap();

    boolean isProBefore();

    boolean isPro();

    void reduceCoin(String coinCount);

    void refreshCoin();

    CoinAccount getCoinAccount();

    CoinAccount getCoinAccountByNet();

    void addObserver(IapObserver observer);

    void removeObserver(IapObserver observer);

    void flagTemplateInfo(String templateCode, String templateTitle);

    void launchIapPage(FragmentActivity fragmentActivity);

    void launchIapPage(FragmentActivity fragmentActivity, int position);

    void launchIapHalfPage(FragmentActivity fragmentActivity, int position);

    void launchIapHalfPage(FragmentActivity fragmentActivity, Bundle bundle);

    Dialog showIapFuncDesDialog(FragmentActivity fragmentActivity);

    long getEndTimestamp();

    void goCoinActivity(FragmentActivity fragmentActivity);

    void flagIapFrom(String iapFrom);

    void flagShareFrom(String shareFrom);
}
