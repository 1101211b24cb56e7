/*
 * Stand-in for Fabric (io.fabric.sdk.android), which is not served: a kit Fabric starts. The
 * stand-in sends nothing anywhere; it only records what was set up.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
