/*
 * Pairs an algorithm name with a key object of type I.
 */
package app.core;

public interface KeyDetails<I> {
	String getAlgorithm();
	
	I getKey();
}
