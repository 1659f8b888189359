package com.google.firebase.database.core;

/** Declaration only: a database tree path, read by ChronoStore's unreached map-filling visitor. */
public abstract class Path {
    public abstract String wireFormat();
}
