/*
 * Single-method source of a T value; LazyValue implements it.
 */
package app.rest;

public interface Supplier<T> {

	T get();
	
	
}
