/*
 * Wraps one int position, fixed at construction and read through getPosition.
 */
package com.fendatro.demo.eventbus;

public class EventInt {

    private int position;

    public EventInt(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

}
