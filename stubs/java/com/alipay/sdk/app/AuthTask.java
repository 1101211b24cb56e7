/*
 * Stand-in for the Alipay SDK's AuthTask: no Alipay client exists here, so an authorization is
 * recorded and answered as a user cancel (resultStatus "6001") unless a test's own call to
 * answerNext has set the next answer, which is used once.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AuthTask {
    private static final List<String> requests = new ArrayList<>();
    private static Map<String, String> nextAnswer;

    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        synchronized (AuthTask.class) {
            requests.add(authInfo);
            Map<String, String> answer = nextAnswer;
            nextAnswer = null;
            return answer != null ? answer : PayTask.answer("6001", "", "用户中途取消");
        }
    }

    /** Sets the answer of the next authV2 call only (a test's own call). */
    public static synchronized void answerNext(String resultStatus, String result, String memo) {
        nextAnswer = PayTask.answer(resultStatus, result, memo);
    }

    /** The auth strings sent so far, oldest first. */
    public static synchronized List<String> requests() {
        return new ArrayList<>(requests);
    }
}
