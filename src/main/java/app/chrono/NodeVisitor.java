package app.chrono;

import com.google.firebase.database.core.Path;

/** Declaration only: a database tree visitor, implemented by ChronoStore's unreached map-filling role. */
public interface NodeVisitor {
    Object visit(Path path, Object node, Object accumulator);
}
