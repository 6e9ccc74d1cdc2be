/*
 * Generic interface with no methods; implementing it only tags a type with T.
 */
package app.common.callbacks;

public interface TypedMarker<T> { /* marker */ }
