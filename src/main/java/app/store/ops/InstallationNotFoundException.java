package app.store.ops;

/**
 * Thrown when no {@link app.store.model.Installation} with the requested start time exists.
 */
public final class InstallationNotFoundException extends RuntimeException {
}
