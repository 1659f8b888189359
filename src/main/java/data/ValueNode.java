package data;

/** Declaration only: a database tree node, read by ChronoStore's unreached map-filling visitor. */
public abstract class ValueNode {
    public abstract Object getValue(boolean useExportFormat);
}
