/*
 * How an integer field is written by the schema encoders; the SchemaRegistrar descriptors use
 * DEFAULT.
 */
package app.core;

public enum NumberEncoding {
    DEFAULT
}
