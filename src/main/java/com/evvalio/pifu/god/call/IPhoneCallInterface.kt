/*
 * Callback contract for receiving a telecom Call together with its new state code.
 */
package com.evvalio.pifu.god.call

import android.telecom.Call

interface IPhoneCallInterface{
    fun onCallStateChanged(call: Call?, state: Int)
}
