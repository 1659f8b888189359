package app.chrono;

import path.NodePath;

/** Declaration only: a database tree visitor, implemented by ChronoStore's unreached map-filling role. */
public interface NodeVisitor {
    Object visit(NodePath path, Object node, Object accumulator);
}
