/*
 * Dialog button handler whose only action is to dismiss the dialog it was clicked in.
 */
package com.zenralix.security.ui.privacy;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
