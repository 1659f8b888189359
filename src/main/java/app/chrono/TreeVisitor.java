package app.chrono;

import com.google.firebase.database.core.Path;

/** Declaration only: Firebase's ImmutableTree.TreeVisitor, implemented by ChronoStore's unreached map-filling role. */
public interface TreeVisitor {
    Object onNodeValue(Path relativePath, Object value, Object accum);
}
