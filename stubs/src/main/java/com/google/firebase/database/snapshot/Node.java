package com.google.firebase.database.snapshot;

/** Declaration only: a database tree node, read by ChronoStore's unreached map-filling visitor. */
public interface Node {
    Object getValue(boolean useExportFormat);
}
