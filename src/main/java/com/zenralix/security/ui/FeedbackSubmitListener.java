package com.zenralix.security.ui;

import android.view.View;

import com.zenralix.security.shuame.R;
import com.zenralix.security.ui.widgets.ProgressDialog;

/**
 * Validates and starts a submission. Text shorter than 3 characters, such as "ok" with 2, shows
 * the reusable error dialog. Otherwise the progress dialog is built once and shown, and sendTask
 * starts on a new thread.
 */
final class FeedbackSubmitListener
  implements
  android.view.View.OnClickListener
{
  final FeedbackActivity activity;
  
  FeedbackSubmitListener(FeedbackActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void onClick(View view)
  {
    // The text is captured here before the thread starts, so the sender and result handler work
    // with what was typed at click time.
    activity.feedbackContent = activity.feedbackInput.
                    getText().toString();
    if(activity.feedbackContent.length() < 3)
    {
    	activity.errorDialog.show();
    }
    else {
        if (activity.progressDialog == null)
        {
         activity.progressDialog = new ProgressDialog(activity);
          activity.progressDialog.clearIcon();
          activity.progressDialog.
                          setMessage(activity.getString(R.string.Feedback_Commit));
          // Not cancelable, so it stays up until the sender's finally block dismisses it.
          activity.progressDialog.setCancelable(false);
        }
        activity.progressDialog.show();
        new Thread( activity.sendTask ).start();
      }
  }
}
