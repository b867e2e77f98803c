// Stand-in for the OneSignal push SDK (a push service can't be reached here): only the calls the
// app makes. No push ever arrives, so the handler it is given is never called by it.
package com.onesignal;

import android.content.Context;

public class OneSignal {

    public enum OSInFocusDisplayOption {
        None, InAppAlert, Notification
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static class Builder {

        public Builder inFocusDisplaying(OSInFocusDisplayOption displayOption) {
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            return this;
        }

        /**
         * This init registers nothing, unlike OneSignal's init, which starts the SDK.
         */
        public void init() {
        }
    }
}
