/*
 * Single-method interface producing a value of type T.
 */
package app.rest;

public interface Getter<T> {

	public T get();
	
	
}
