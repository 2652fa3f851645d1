/*
 * Caches create()'s result on the first get; a null result is not kept, so create runs again on
 * the next get.
 */
package app.rest;

public abstract class LazyValue<T> implements Supplier<T> {

	private T value;

	@Override
	public T get() {
		if (value != null) {
			return value;
		} else {
			value = create();
			return value;
		}
	}

	protected abstract T create();

}
