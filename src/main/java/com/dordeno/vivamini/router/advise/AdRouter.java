/*
 * Forwards ad actions by name to the AdService that ServiceManager resolves. With no service
 * registered, it returns -1, false or an error Observable for four known actions, and null for all
 * others.
 */
package com.dordeno.vivamini.router.advise;

import com.dordeno.vivamini.router.service.ServiceManager;

import io.reactivex.Observable;

public class AdRouter {
	
	public static Object execute(String action, Object... param) {
		AdService service = ServiceManager.getService(AdService.class);
		Object result = null;
		if (service != null) {
			result = service.execute(action, param);
		}else{
			if("getAdProvider".equals(action) || "getAdPositionRewardVideo".equals(action))
			{
				result = -1;
			}else if("isAdAvailable".equals(action))
			{
				result = false;
			}else if("observableShowUnlockTemplate".equals(action))
			{
				result = Observable.error(new Exception("unknown"));
			}
		}
		return result;
	}
}
