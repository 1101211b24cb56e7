/*
 * Stand-in for the Alipay SDK's PayTask: a billing stand-in that answers unpaid. Each order is
 * recorded; the answer is a user cancel (resultStatus "6001") unless a test's own call to answerNext
 * has set the next answer, which is used once.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayTask {
    private static final List<String> orders = new ArrayList<>();
    private static Map<String, String> nextAnswer;

    public PayTask(Activity activity) {
    }

    /** Blocks in the real SDK while the user pays; called off the main thread. */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        synchronized (PayTask.class) {
            orders.add(orderInfo);
            Map<String, String> answer = nextAnswer;
            nextAnswer = null;
            return answer != null ? answer : answer("6001", "", "用户中途取消");
        }
    }

    /** Sets the answer of the next payV2 call only (a test's own call). */
    public static synchronized void answerNext(String resultStatus, String result, String memo) {
        nextAnswer = answer(resultStatus, result, memo);
    }

    /** The order strings paid so far, oldest first. */
    public static synchronized List<String> orders() {
        return new ArrayList<>(orders);
    }

    static Map<String, String> answer(String resultStatus, String result, String memo) {
        Map<String, String> map = new HashMap<>();
        map.put("resultStatus", resultStatus);
        map.put("result", result);
        map.put("memo", memo);
        return map;
    }
}
