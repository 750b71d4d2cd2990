/*
 * Declares a class whose only member is a private log tag string.
 */
package com.veldanex.captain.module.common;

public class BirdPushIntentService {
    private static final String TAG         = "BirdPushIntentService";
}
