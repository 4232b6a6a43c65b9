package app.component;

import dagger.hilt.internal.GeneratedComponent;

/**
 * Marks each component of the graph as a generated one, so Hilt's entry point lookups cast it
 * directly.
 */
public interface ComponentMarker extends GeneratedComponent {
}
