package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' Task (play-services-tasks, left out with the rest of Play
 * services, whose real services need the Play services app): the result of a piece of work, with
 * listeners told on the main thread once it is done.
 */
public abstract class Task<TResult> {
    public abstract boolean isSuccessful();

    /** The result the work gave. */
    public abstract TResult getResult();

    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
