// Stand-in for the Unity engine's player (not the engine): a plain game surface, one solid colour,
// that takes the app's views over it.
package com.unity3d.player;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
        setBackgroundColor(0xFF2B3A55);
    }

    public void addViewToPlayer(View view, boolean requestFocus) {
        addView(view);
        if (requestFocus) {
            view.requestFocus();
        }
    }

    public void resume() {
        Log.i("UnityPlayer", "resume");
    }
}
