// Stand-in for the OneSignal push SDK: what a handler receives when a notification is opened.
package com.onesignal;

/**
 * This class is empty, unlike OneSignal's, which holds the notification and the action.
 */
public class OSNotificationOpenResult {
}
