/*
 * Adapts a Java Iterable to a Kotlin Sequence by delegating iterator(), so each iteration starts
 * afresh from the iterable.
 */
package app.core;

import java.util.Iterator;

import kotlin.sequences.Sequence;

/** An Iterable seen as a Kotlin Sequence. */
public final class IterableSequence<T> implements Sequence<T> {
    private final Iterable<T> iterable;

    public IterableSequence(Iterable<T> iterable) {
        this.iterable = iterable;
    }

    @Override
    public Iterator<T> iterator() {
        return iterable.iterator();
    }
}
