/*
 * Property of a field descriptor giving the field's tag number and integer encoding; the
 * SchemaRegistrar classes key their descriptor properties by TagAnnotation.class.
 */
package app.core;

public interface TagAnnotation {
    int tag();

    NumberEncoding intEncoding();
}
