package com.dordeno.mobile.component.push;

/**
 * Has no members. PushManager only stores it.
 */
interface PushHandler {
}
