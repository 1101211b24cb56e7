/*
 * Connects refresh requests to result delivery: the CofferMessage given to callers hands the
 * matching informer to the goods or purchase requester, and that informer later forwards the
 * received units to the receiver and reporter. The requester, receiver and reporter fields are
 * read each time a callback runs, not captured when the anonymous objects are created.
 */
package com.dordeno.jallarix.vivaiap.coffer;

import com.dordeno.jallarix.vivaiap.base.CofferMessage;
import com.dordeno.jallarix.vivaiap.base.ReceiverUpdateRes;
import com.dordeno.jallarix.vivaiap.base.entity.Res;

import java.util.List;

class CofferDispatcherImpl<T extends Res,R extends Res> extends CofferDispatcher<T,R>{
    private RequesterRes<T> requesterGoods;
    private RequesterRes<R> requesterPurchase;
    private ReceiverUpdateRes<T> receiverUpdateGoods;
    private ReceiverUpdateRes<R> receiverUpdatePurchase;


    //用于接收更新结果
    private InformerRes<T> informerGoods = new InformerRes<T>() {
        @Override
        public void onReceivedRes(ResponseNote responseNote,List<T> unitsReceived) {
            // Receivers are told to reload only on a non-null, successful note; a failed or null
            // note skips them.
            if(responseNote!=null&&responseNote.isSuccess()&&receiverUpdateGoods!=null){
                receiverUpdateGoods.onReceiveToReLoad(unitsReceived);
            }
            // The reporter gets every result, including failures and a null note, so it sees
            // outcomes the receiver never gets.
            if(getReporter()!=null){
                getReporter().onGoodsResult(responseNote,unitsReceived);
            }
        }
    };
    private InformerRes<R> informerPurchase = new InformerRes<R>() {
        @Override
        public void onReceivedRes(ResponseNote responseNote,List<R> unitsReceived) {
            // Mirrors the goods informer for the purchase type R.
            if(responseNote!=null&&responseNote.isSuccess()&&receiverUpdatePurchase!=null){
                receiverUpdatePurchase.onReceiveToReLoad(unitsReceived);
            }
            if(getReporter()!=null){
                getReporter().onPurchaseResult(responseNote,unitsReceived);
            }
        }
    };


    //用于向外返回消息任务
    private CofferMessage cofferMessage = new CofferMessage() {
        @Override
        public void informUpdateGoods() {
            // With no requester configured, the request is silently dropped and no informer fires.
            if(requesterGoods!=null){
                requesterGoods.requestResList(informerGoods);
            }
        }

        @Override
        public void informUpdatePurchase() {
            if(requesterPurchase!=null){
                requesterPurchase.requestResList(informerPurchase);
            }
        }
    };

    @Override
    void setRequesterGoods(RequesterRes<T> requesterGoods) {
        this.requesterGoods = requesterGoods;
    }

    @Override
    void setRequesterPurchase(RequesterRes<R> requesterPurchase) {
        this.requesterPurchase = requesterPurchase;
    }

    @Override
    void setReceiverUpdateGoods(ReceiverUpdateRes<T> receiverUpdateGoods) {
        this.receiverUpdateGoods = receiverUpdateGoods;
    }

    @Override
    void setReceiverUpdatePurchase(ReceiverUpdateRes<R> receiverUpdatePurchase) {
        this.receiverUpdatePurchase = receiverUpdatePurchase;
    }

    @Override
    public CofferMessage getCofferMessage() {
        return cofferMessage;
    }
}
