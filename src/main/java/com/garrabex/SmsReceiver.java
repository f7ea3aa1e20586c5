/*
 * Watches incoming SMS and sets Verification.wasMyOwnNumber once any message body exactly equals
 * the pending Verification.msg.
 */
package com.garrabex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

/**
 * Receives incoming SMS. A message whose text is the code Verification sent confirms that the
 * number typed is this phone's own.
 */
public class SmsReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
			// Nothing can match while no code is pending, and a match never sets the flag back to
			// false.
			if (Verification.msg != null && Verification.msg.equals(sms.getMessageBody()))
				Verification.wasMyOwnNumber = true;
		}
	}
}
