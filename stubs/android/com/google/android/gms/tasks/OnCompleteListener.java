package com.google.android.gms.tasks;

/**
 * Stand-in for Google Play services' OnCompleteListener (play-services-tasks, left out with the
 * rest of Play services): told when a Task is done, successful or not.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
