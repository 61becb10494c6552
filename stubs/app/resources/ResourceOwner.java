/*
 * Stand-in for the obfuscated owner holding a ClosableLazy's resource.
 */
package app.resources;

import java.util.concurrent.atomic.AtomicReference;

public final class ResourceOwner {
    public final AtomicReference<Object> ref = new AtomicReference<>();
}
