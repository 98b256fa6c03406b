/*
 * Keeps the telecom calls in an insertion-ordered map keyed by each call's identity hash as a
 * string, with per-call listener lists under the same key. addCall records a call and, the first
 * time a ringing call is seen, opens CallShowActivity with its id; removeCall drops both the call
 * and its listeners. The other methods look a call up by id and act on it, doing nothing for
 * unknown ids, and onCallStateChanged passes a state change on to that call's listeners.
 */
package com.evvalio.pifu.god.call;

import android.net.Uri;
import android.telecom.Call;
import android.telecom.VideoProfile;

import com.evvalio.pifu.god.App;
import com.evvalio.pifu.god.activity.CallShowActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The calls that PhoneCallService hands on, by an id of their own: a new ringing call opens the
 * call show, and the show acts on its call through here.
 */
public class PhoneCallManager {
    private static final PhoneCallManager INSTANCE = new PhoneCallManager();
    /**
     * Insertion order means getSubCallId returns the earliest-added call that qualifies.
     */
    private final Map<String, Call> calls = new LinkedHashMap<>();
    private final Map<String, List<IPhoneCallInterface>> listeners = new HashMap<>();
    private String mainCallId;

    public static PhoneCallManager getInstance() {
        return INSTANCE;
    }

    private static String idOf(Call call) {
        // The same Call object always yields the same id, so later lookups and removal find it.
        return String.valueOf(System.identityHashCode(call));
    }

    public void addCall(Call call) {
        String id = idOf(call);
        // put returns null only for a new id, so adding the same call again doesn't open a second
        // screen; calls that aren't ringing are recorded without opening one.
        if (calls.put(id, call) == null && call.getState() == Call.STATE_RINGING) {
            CallShowActivity.Companion.actionStart(App.getContext(), id, true);
        }
    }

    public void removeCall(Call call) {
        String id = idOf(call);
        calls.remove(id);
        listeners.remove(id);
    }

    public Call getCallById(String id) {
        return id == null ? null : calls.get(id);
    }

    /** Another live call's id, or null. */
    public String getSubCallId(String mainId) {
        for (Map.Entry<String, Call> entry : calls.entrySet()) {
            // For example, with A as main, B disconnected and C active, C is returned.
            if (!entry.getKey().equals(mainId) && entry.getValue().getState() != Call.STATE_DISCONNECTED) {
                return entry.getKey();
            }
        }
        return null;
    }

    public void setMainCallId(String id) {
        mainCallId = id;
    }

    /** The caller's number, or "" when the call shows none. */
    public String getNumberByCallId(String id) {
        Call call = getCallById(id);
        Uri handle = call == null || call.getDetails() == null ? null : call.getDetails().getHandle();
        // For a handle such as tel:123 this gives "123".
        return handle == null ? "" : handle.getSchemeSpecificPart();
    }

    public void answer(String id) {
        Call call = getCallById(id);
        if (call != null) {
            call.answer(VideoProfile.STATE_AUDIO_ONLY);
        }
    }

    public void disconnect(String id) {
        Call call = getCallById(id);
        if (call != null) {
            call.disconnect();
        }
    }

    public void hold(String id, boolean on) {
        Call call = getCallById(id);
        if (call != null) {
            if (on) {
                call.hold();
            } else {
                call.unhold();
            }
        }
    }

    public void registerCallStateListener(String id, IPhoneCallInterface listener) {
        List<IPhoneCallInterface> list = listeners.computeIfAbsent(id, key -> new ArrayList<>());
        // A listener registered twice for one id is kept once.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    /** Tells the call's listeners its new state. */
    public void onCallStateChanged(Call call, int state) {
        List<IPhoneCallInterface> list = call == null ? null : listeners.get(idOf(call));
        if (list != null) {
            // Iterating over a copy lets a listener register others during the callback without
            // disturbing this loop.
            for (IPhoneCallInterface listener : new ArrayList<>(list)) {
                listener.onCallStateChanged(call, state);
            }
        }
    }
}
