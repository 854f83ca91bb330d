// A small stand-in of the app's backend, for tests and local runs: one route's handler.
package stubs.backend;

/**
 * Answers one request path. The returned object is sent as JSON with HTTP 200; an ApiError thrown
 * here becomes the error reply {"code": N, "message": "..."} with status N.
 */
public interface Handler {
    Object handle(Request req);
}
