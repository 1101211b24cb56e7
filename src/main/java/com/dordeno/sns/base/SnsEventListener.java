package com.dordeno.sns.base;

/**
 * Listener that AbstractSnsAuth.initAuth keeps for a sign-in provider. No caller reads an event
 * from it, so it declares none.
 */
public interface SnsEventListener {
}
