/*
 * Runs off the UI thread. It checks connectivity, then posts the device id, package name, version
 * name and feedback text as a UTF-8 form, and maps the outcome to one of three message ids in
 * activity.resultMessageId. Whatever path is taken (no network, any HTTP status, or an exception),
 * the finally block dismisses the progress dialog and queues uiResultTask on the UI thread. So a
 * result dialog always follows a send attempt.
 */
package com.zenralix.security.ui;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zenralix.security.LBEApplication;
import com.zenralix.security.service.apps.ReportSender;
import com.zenralix.security.service.report.DeviceUtils;
import com.zenralix.security.shuame.R;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

final class FeedbackSender
  implements
  Runnable
{
  final FeedbackActivity activity;
  
  FeedbackSender(FeedbackActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public final void run()
  {
    try
    {
      NetworkInfo networkInfo = ((ConnectivityManager)activity.
                      getSystemService(Context.CONNECTIVITY_SERVICE)).
                      getActiveNetworkInfo();
      // A null NetworkInfo means no active network; returning here still runs the finally block,
      // so the user sees the network error message.
      if (networkInfo == null || !networkInfo.isConnectedOrConnecting())
      {
        
    	activity.resultMessageId = R.string.Feedback_NetError;
        return;
      }
      String imei1 = DeviceUtils.getDeviceId(activity);
      String packageName = activity.getPackageName();
      String version = LBEApplication.versionName;
      HttpPost localHttpPost = new HttpPost("http://feedback.example/application_service2/feedback.action");
      List forms = new ArrayList();
      forms.add(new BasicNameValuePair("imei", imei1));
      forms.add(new BasicNameValuePair("pkg", packageName));
      forms.add(new BasicNameValuePair("ver", version));
      forms.add(new BasicNameValuePair("content", activity.feedbackContent));
      localHttpPost.setEntity(new UrlEncodedFormEntity(forms, "UTF-8"));
      // The header value is the current time in milliseconds as a decimal string, built by string
      // concatenation.
      localHttpPost.addHeader("LBE-ClienTime", System.currentTimeMillis() + "");
      HttpClient httpClient = new DefaultHttpClient();
      // WAP connections need to go through the carrier gateway proxy
      if(ReportSender.isWapNetwork(activity))
      {
          HttpHost localHttpHost = new HttpHost("10.0.0.172", 80);
    	  httpClient.getParams()
    	  .setParameter("http.route.default-proxy", localHttpHost);
      }
      
      // Both the socket read and the connect timeout are 10000 ms, so a stalled server throws
      // within that limit and ends in the catch block as Feedback_Error.
      httpClient.getParams().
                      setIntParameter("http.socket.timeout", 10000);
      httpClient.getParams().
                      setIntParameter("http.connection.timeout", 10000);
      HttpResponse localHttpResponse = httpClient.execute(localHttpPost);
      // Only an exact 200 counts as success; for example 201 or 204 still produces Feedback_Error
      // and keeps the draft.
      if (localHttpResponse.getStatusLine().getStatusCode()
                      == 200)
    	  activity.resultMessageId=R.string.Feedback_Success;
      else
    	  activity.resultMessageId=R.string.Feedback_Error;
      ClientConnectionManager localClientConnectionManager =
      httpClient.getConnectionManager();
      // Shutting down the connection manager releases the connections of this one-off client once
      // the response status has been read.
      localClientConnectionManager.shutdown();
    }
    catch (Exception e)
    {
    	// Any exception, whether encoding, connection or I/O, maps to the generic error message
    	// rather than the network one.
    	activity.resultMessageId=R.string.Feedback_Error;
      
    } finally {
        if (activity.progressDialog != null)
        	activity.progressDialog.dismiss();
        activity.runOnUiThread( activity.uiResultTask );
    }
  }
}
