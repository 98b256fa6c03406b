/*
 * Telecom in-call service that forwards each call to the PhoneCallManager singleton and relays
 * state changes through one shared Call.Callback. onCallAdded registers the callback and adds the
 * call, while onCallRemoved unregisters it and removes the call. Started intents carrying the mute
 * or speaker actions change muting and the audio route.
 */
package com.evvalio.pifu.god.call

import android.content.Intent
import android.telecom.Call
import android.telecom.CallAudioState
import android.telecom.InCallService

class PhoneCallService : InCallService() {
    companion object {
        const val ACTION_MUTE_ON = "action_mute_on"
        const val ACTION_MUTE_OFF = "action_mute_off"
        const val ACTION_SPEAKER_ON = "action_speaker_on"
        const val ACTION_SPEAKER_OFF = "action_speaker_off"
    }

    /**
     * One callback instance is shared by every call, so unregisterCallback in onCallRemoved
     * detaches the same object that was registered.
     */
    private val callback = object : Call.Callback() {
        override fun onStateChanged(call: Call?, state: Int) {
            super.onStateChanged(call, state)
            PhoneCallManager.getInstance().onCallStateChanged(call, state)
        }

        override fun onCallDestroyed(call: Call) {
            call.hold()
            super.onCallDestroyed(call)
        }
    }

    override fun onCallAdded(call: Call?) {
        super.onCallAdded(call)
        println("onCallAdded: $call")
        call?.registerCallback(callback)
        call?.let { PhoneCallManager.getInstance().addCall(it) }
    }

    override fun onCallRemoved(call: Call?) {
        super.onCallRemoved(call)
        call?.unregisterCallback(callback)
        call?.let { PhoneCallManager.getInstance().removeCall(it) }
    }

    /**
     * A null intent, or any action other than the four constants, changes nothing before the
     * default handling runs.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        intent?.action?.let {
            when (it) {
                ACTION_MUTE_ON -> setMuted(true)
                ACTION_MUTE_OFF -> setMuted(false)
                ACTION_SPEAKER_OFF -> setAudioRoute(CallAudioState.ROUTE_EARPIECE)
                ACTION_SPEAKER_ON -> setAudioRoute(CallAudioState.ROUTE_SPEAKER)
            }
        }
        return super.onStartCommand(intent, flags, startId)
    }

}
