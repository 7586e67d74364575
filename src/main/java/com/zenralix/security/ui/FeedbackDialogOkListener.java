package com.zenralix.security.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard when the result dialog's OK is pressed, then finishes the feedback
 * activity. It clears it both through the window's soft input mode and through InputMethodManager
 * with the input field's token. It reaches the activity through the result handler that built the
 * dialog.
 */
final class FeedbackDialogOkListener
  implements
  DialogInterface.OnClickListener
{
  final FeedbackResultHandler resultHandler;
  
  FeedbackDialogOkListener(FeedbackResultHandler resultHandler)
  {
    this.resultHandler = resultHandler;
  }
  
  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    resultHandler.activity.getWindow().
                    setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    InputMethodManager imm = (InputMethodManager)
    	resultHandler.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    
    imm.hideSoftInputFromWindow(resultHandler.activity.feedbackInput.getWindowToken(), 0);
    resultHandler.activity.finish();
  }
}
