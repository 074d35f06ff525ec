/*
 * Stand-in for the RSA mobile SDK's CapacityBlockingQueue (com.rsa.mobilesdk), which no registry
 * serves: a bounded queue of the latest readings.
 */
package com.rsa.mobilesdk.sdk.sensors;

import java.util.concurrent.LinkedBlockingQueue;

public class CapacityBlockingQueue<E> extends LinkedBlockingQueue<E> {

    public CapacityBlockingQueue(int capacity) {
        super(capacity);
    }

    /** Adds the item; when the queue is full the oldest item makes room for it. */
    public synchronized void addItem(E item) {
        while (!offer(item)) {
            poll();
        }
    }
}
