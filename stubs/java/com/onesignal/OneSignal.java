package com.onesignal;

import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for the OneSignal push SDK. It keeps the handlers that the app gives it; its service
 * side (deliverIds, deliverPush, tapPush) lets a test or an example play the push service.
 */
public class OneSignal {

    public enum OSInFocusDisplayOption { None }

    public interface NotificationReceivedHandler {
        void notificationReceived(OSNotification notification);
    }

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotification notification);
    }

    public interface IdsAvailableHandler {
        void idsAvailable(String userId, String registrationId);
    }

    private static Builder initialized;
    private static IdsAvailableHandler idsHandler;

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void idsAvailable(IdsAvailableHandler handler) {
        idsHandler = handler;
    }

    /**
     * The push service hands the device's ids to the app.
     */
    public static void deliverIds(String userId, String registrationId) {
        idsHandler.idsAvailable(userId, registrationId);
    }

    /**
     * The push service delivers a push with this additional data to the app.
     */
    public static OSNotification deliverPush(JSONObject additionalData) {
        OSNotification notification = new OSNotification(additionalData);
        initialized.receivedHandler.notificationReceived(notification);
        return notification;
    }

    /**
     * The user taps a delivered push.
     */
    public static void tapPush(OSNotification notification) {
        initialized.openedHandler.notificationOpened(notification);
    }

    public static class Builder {
        NotificationReceivedHandler receivedHandler;
        NotificationOpenedHandler openedHandler;

        /**
         * This option, like those of inFocusDisplaying and disableGmsMissingPrompt, is ignored
         * here, whereas OneSignal's builder applies them.
         */
        public Builder autoPromptLocation(boolean enable) {
            return this;
        }

        public Builder setNotificationReceivedHandler(NotificationReceivedHandler handler) {
            receivedHandler = handler;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder disableGmsMissingPrompt(boolean disable) {
            return this;
        }

        public void init() {
            // Here init only keeps the builder for deliverPush and tapPush, while OneSignal's init
            // starts the SDK and registers the device.
            initialized = this;
        }
    }
}
