/*
 * Stand-in for the device SDK's cover manager. The cover hardware is not rebuilt: no cover is
 * attached, so there is no cover state, and the registered listeners are only kept, for whoever
 * plays the device to call.
 */
package com.samsung.android.sdk.cover;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ScoverManager {
    private final List<StateListener> mListeners = new ArrayList<StateListener>();

    public ScoverManager(Context context) {
    }

    public ScoverState getCoverState() {
        return null;
    }

    public void registerListener(StateListener listener) {
        mListeners.add(listener);
    }

    public void unregisterListener(StateListener listener) {
        mListeners.remove(listener);
    }

    public abstract static class StateListener {
        public abstract void onCoverStateChanged(ScoverState state);
    }
}
