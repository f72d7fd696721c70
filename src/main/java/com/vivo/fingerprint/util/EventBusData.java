/*
 * MessageEvent carries one string that cannot change after the event is built.
 */
package com.vivo.fingerprint.util;

/**
 * The events posted on EventBus.
 */
public class EventBusData {

    public static class MessageEvent {
        private final String mMessage;

        public MessageEvent(String message) {
            mMessage = message;
        }

        public String getMessage() {
            return mMessage;
        }
    }
}
