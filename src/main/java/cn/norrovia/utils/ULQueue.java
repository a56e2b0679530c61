package cn.norrovia.utils;

import java.util.LinkedList;

/**
 * First in, first out; deQueue gives null when the queue is empty.
 */
public class ULQueue {
    private final LinkedList<Object> items = new LinkedList<>();

    public void enQueue(Object item) {
        items.addLast(item);
    }

    public Object deQueue() {
        // pollFirst, unlike removeFirst, returns null on empty instead of throwing.
        return items.pollFirst();
    }
}
