package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

import user.khedmat.online.Activitys.UserApp;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (the real one needs the Play services
 * app and Google's servers, which no machine here has). getToken() gives a push token made once
 * per install: a random UUID kept in this stand-in's own SharedPreferences file of the app, read
 * through UserApp.context, the application context the app sets when it starts.
 */
public final class FirebaseMessaging {
    private static final String PREFS = "firebase_messaging_stand_in";
    private static final String KEY_TOKEN = "token";
    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    public Task<String> getToken() {
        SharedPreferences prefs = UserApp.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_TOKEN, token).apply();
        }
        return Tasks.forResult(token);
    }
}
