/*
 * Opens the system share chooser for plain text. onCreate stores the context and log tag, and
 * sharePlain builds a send intent whose subject is also the title, then starts the chooser from
 * that context.
 */
package com.external.social;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class Share
{
   private Context mContext;
   private String mLogTag;
   
   public void onCreate(
      Context context, String packageName)
   {
      mContext = context;
      mLogTag = packageName + " Share";
   }
   
   /**
    * Offers a chooser, titled with the title, over a plain-text send. Failures are logged.
    */
   public void sharePlain(
      String title, String text)
   {
      try
      {
         final Intent intent = new Intent(Intent.ACTION_SEND);
         intent.setType("text/plain");
         intent.putExtra(Intent.EXTRA_SUBJECT, title);
         intent.putExtra(Intent.EXTRA_TEXT, text);
         mContext.startActivity(Intent.createChooser(intent, title));
      }
      catch (Exception e)
      {
         Log.i(mLogTag, "sharePlain");
         e.printStackTrace();
      }
   }
}
