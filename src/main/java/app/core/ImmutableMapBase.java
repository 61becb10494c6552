/*
 * Base of the immutable maps whose entry sets are ImmutableEntrySet views (ImmutableEntrySet
 * looks values up through get). Writes keep AbstractMap's UnsupportedOperationException.
 */
package app.core;

import java.util.AbstractMap;

public abstract class ImmutableMapBase extends AbstractMap {
}
