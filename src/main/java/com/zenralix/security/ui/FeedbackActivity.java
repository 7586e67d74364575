/*
 * Collects free-text feedback and keeps an unsent draft in the default shared preferences under
 * "feedback", so the text survives leaving the screen. The activity holds the state its helper
 * classes share. The submit listener copies the text into feedbackContent and starts sendTask on a
 * new thread. The sender sets resultMessageId, then uiResultTask runs on the UI thread to store or
 * clear the draft and show the outcome.
 */
package com.zenralix.security.ui;

import android.app.Activity;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.zenralix.security.shuame.R;
import com.zenralix.security.ui.widgets.AlertDialogBuilder;
import com.zenralix.security.ui.widgets.ProgressDialog;
import com.zenralix.security.ui.widgets.WidgetAlertDialog;

public class FeedbackActivity extends Activity
{
  /**
   * Both Runnables are created once per activity, so every submission reuses the same sender and
   * result handler instances.
   */
  Runnable uiResultTask = new FeedbackResultHandler(this);
  Runnable sendTask = new FeedbackSender(this);
  String feedbackContent;
  /**
   * Holds a string resource id, not a message, so the result handler can both compare it with
   * Feedback_Success and pass it straight to the dialog.
   */
  int resultMessageId;
  ProgressDialog progressDialog;
  WidgetAlertDialog errorDialog;
  EditText feedbackInput;
  
  @Override
  public void onBackPressed()
  {
    // Saving the draft before finishing lets onResume refill the field next time; commit writes
    // synchronously, so the value is stored before the activity goes away.
    PreferenceManager.getDefaultSharedPreferences(this).edit().
    		putString("feedback", feedbackInput.getText().toString()).
    		commit();
    super.onBackPressed();
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(R.layout.home_feedback);
    feedbackInput = ((EditText)findViewById(R.id.EditText));
    AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);

    errorDialog = dialogBuilder.setTitle(R.string.Feedback_Title).
            setMessage(R.string.Feedback_ErrorInput).
            setPositiveButton(android.R.string.ok, null).create();
    ((Button)findViewById(R.id.sendbutton)).
    setOnClickListener(new FeedbackSubmitListener(this));
  }

  @Override
  protected void onDestroy()
  {
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    errorDialog.dismiss();
    super.onDestroy();
  }

  @Override
  protected void onResume()
  {
    super.onResume();

    // The "" default leaves the field empty when no draft has been stored.
    String cache = PreferenceManager.getDefaultSharedPreferences(this).getString("feedback", "");
    feedbackInput.setText( cache );
    
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
  }
}
