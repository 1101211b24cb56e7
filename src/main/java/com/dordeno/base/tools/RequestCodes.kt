package com.dordeno.base.tools

/**
 * Request codes of screens started for a result across modules.
 */
object RequestCodes {
    /** The purchase (charge) page, which returns "PaySuccess", "goodsId" and "templateId". */
    const val iapRequestCode = 43213
}
