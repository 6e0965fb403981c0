/*
 * Unchecked exception for event bus failures, built from a message, a cause, or both.
 */
package com.fendatro.demo.eventbus.event;

public class EventBusException extends RuntimeException {

    /**
     * A fixed identifier keeps serialized instances compatible across builds.
     */
    private static final long serialVersionUID = -2912559384646531479L;

    public EventBusException(String detailMessage) {
        super(detailMessage);
    }

    public EventBusException(Throwable throwable) {
        super(throwable);
    }

    public EventBusException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
