/*
 * A FirebaseMessagingService subclass with no overrides, so it keeps the default message handling.
 */
package com.brirovel.tibahairport.components;

import com.google.firebase.messaging.FirebaseMessagingService;

public class MyFirebaseInstanceIDService extends FirebaseMessagingService {
}
