/*
 * Provider contract that UserBehaviourProxy calls with an event id and a string map, plus hooks
 * that take an Activity on pause and on resume.
 */
package com.dordeno.vivamini.router.app.ub;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.HashMap;

public interface IUserBehaviour extends IProvider {

    void onKVEvent(String eventId, HashMap<String, String> hashMap);

    void onPause(Activity page);

    void onResume(Activity page);
}
