package com.dordeno.jallarix.sdk.model;

/**
 * Parameters of a GIF export; its presence alone switches an export to GIF.
 */
public class GifExpModel {
}
