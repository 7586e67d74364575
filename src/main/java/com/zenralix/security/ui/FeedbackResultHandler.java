package com.zenralix.security.ui;

import android.preference.PreferenceManager;

import com.zenralix.security.shuame.R;
import com.zenralix.security.ui.widgets.AlertDialogBuilder;

/**
 * Runs on the UI thread after each send attempt. A success message clears the stored draft. Any
 * other message rewrites the draft with the submitted text. It then shows that message in a dialog
 * whose OK button closes the activity.
 */
final class FeedbackResultHandler
  implements
  Runnable
{
  final FeedbackActivity activity;
  
  FeedbackResultHandler(FeedbackActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    if ( activity.resultMessageId == R.string.Feedback_Success )
      {
        PreferenceManager.getDefaultSharedPreferences(activity).edit().
                        putString("feedback", "").
                        commit();
      }
      else
      {
        // For example, after Feedback_NetError the submitted text is stored again, so reopening
        // the screen refills the field for a retry.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().
                        putString("feedback", 
                                        activity.feedbackContent).
                        commit();
      }
      new AlertDialogBuilder(activity).
                      clearIcon().
                      setTitle(R.string.Feedback).
                      setMessage(activity.resultMessageId).
                      setPositiveButton(android.R.string.ok, new FeedbackDialogOkListener(this)).
                      create().
                      show();
  }
}
