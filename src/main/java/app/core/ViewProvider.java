/*
 * Lets a component expose the SessionView that receives session updates.
 */
package app.core;

public interface ViewProvider {
    SessionView getSessionView();
}
