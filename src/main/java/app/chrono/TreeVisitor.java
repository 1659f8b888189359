package app.chrono;

import path.NodePath;

/** Declaration only: Firebase's ImmutableTree.TreeVisitor, implemented by ChronoStore's unreached map-filling role. */
public interface TreeVisitor {
    Object onNodeValue(NodePath relativePath, Object value, Object accum);
}
