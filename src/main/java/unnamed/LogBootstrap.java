package unnamed;

/**
 * Triggers the static initializer of {@link Log}.
 *
 */
final class LogBootstrap {

    LogBootstrap() {
        // Creating an instance forces Log's class initialization, which allocates the ring buffer.
        // The instance itself is discarded.
        Log dummy = new Log();
        dummy = null;
    }
}
