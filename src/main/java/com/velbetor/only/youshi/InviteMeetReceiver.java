/*
 * Receiver owned by the invite screen. A broadcast carrying EXTRA_MEET_ID opens
 * InteractiveClassActivity for that id and finishes the invite activity; any other intent is only
 * logged.
 */
package com.velbetor.only.youshi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class InviteMeetReceiver extends BroadcastReceiver
{
	final CreateInviteActivity activity;

	InviteMeetReceiver(CreateInviteActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Log.e(getClass().getSimpleName(), "onReceive---->>>>");
		if (intent.hasExtra("EXTRA_MEET_ID"))
		{
			// The -1 default comes back only when the extra is present but is not an int.
			activity.startActivity(InteractiveClassActivity.createIntent(activity, intent.getIntExtra("EXTRA_MEET_ID", -1)));
			activity.finish();
		}
	}
}
