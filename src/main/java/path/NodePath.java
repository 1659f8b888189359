package path;

/** Declaration only: a database tree path, read by ChronoStore's unreached map-filling visitor. */
public abstract class NodePath {
    public abstract String toKey();
}
