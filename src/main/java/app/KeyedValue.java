/*
 * Holds a named value with a fixed kind and size, plus a mutable data object that starts as null.
 */
package app;

public class KeyedValue {
	
	private final String name;
	private final int kind;
	private final int size;
	private Object data;
	
	/**
	 * Defaults kind to 0.
	 */
	public KeyedValue( final String name, final int size ) {
		this(name, 0, size);
	}
	
	public KeyedValue( final String name, final int kind, final int size ) {
		this.name = name;
		this.kind = kind;
		this.size = size;
	}
	
	public final String getName() {
		return name;
	}
	
	public final int getKind() {
		return kind;
	}
	
	public final int getSize() {
		return size;
	}
	
	public final Object getData() {
		return this.data;
	}
	
	public final void setData(final Object data) {
		this.data = data;
	}
	
}
