package com.lanrevo.android.battleship;

import android.app.Application;

public class MyApplication extends Application
{
    @Override
    public final void onCreate()
    {
        super.onCreate();
        // Runs on its own thread so onCreate returns without waiting.
        new Thread(
            new androidx.activity.AnimationFramesLoader(
                15,
                this))
            .start();
    }

    public static final int zero =
        0;
}
