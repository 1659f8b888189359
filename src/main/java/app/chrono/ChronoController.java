/*
 * Lists the stopwatch actions an implementer has to provide, from start through reset.
 */
package app.chrono;

public interface ChronoController {
    boolean start();

    void recordLap();

    void pause();

    void resume();

    void stop();

    void reset();
}
