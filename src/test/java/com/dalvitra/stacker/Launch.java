/*
 * Turns command-line system properties into calls on a running activity. launch resolves the
 * manifest's launch intent, builds and resumes that activity, then handles each call in turn. It
 * finds a public static method by name and argument count, converts the words with convert and
 * invokes the method. It then runs the main looper and prints the return value and every intent
 * the activity started, expanded by describe. A failed call is printed, and the loop goes on to
 * the next.
 */
package com.dalvitra.stacker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

/**
 * The start, with Robolectric standing in for Android: starts the launcher activity that the
 * manifest names (the leanback one with -Dactivity=tv), then makes each call of -Dcalls, ";"
 * between calls, as the native game would. Run by: mvn -B test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch
{
   @Test
   public void launch() throws Exception
   {
      // Sends Android log output to the console so log lines appear alongside the printed results.
      ShadowLog.stream = System.out;
      final Context context = RuntimeEnvironment.getApplication();
      final Intent launch = "tv".equals(System.getProperty("activity"))
         ? context.getPackageManager().getLeanbackLaunchIntentForPackage(context.getPackageName())
         : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
      final Class<?> type = Class.forName(launch.getComponent().getClassName());
      final Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class), launch).create().start().resume().get();
      System.out.println("Started " + type.getName());

      // Splits on semicolons with surrounding spaces trimmed; an unset property gives one empty
      // entry, which is skipped below.
      for (String call : System.getProperty("calls", "").trim().split("\\s*;\\s*"))
      {
         // Arguments are single words, so a string argument cannot contain spaces.
         final String[] words = call.split("\\s+");
         if (call.isEmpty())
            continue;
         try
         {
            // Overloads are told apart only by parameter count. For example, "nativeVibrate
            // 0,100,50 1" picks the two-parameter overload. When two overloads share a count,
            // whichever getMethods lists first is used.
            final Method method = Arrays.stream(type.getMethods()).filter(m -> m.getName().equals(words[0])
               && m.getParameterCount() == words.length - 1 && Modifier.isStatic(m.getModifiers())).findFirst()
               .orElseThrow(() -> new NoSuchMethodException(call));
            final Object[] args = new Object[words.length - 1];
            for (int i = 0; i < args.length; i++)
               args[i] = convert(method.getParameterTypes()[i], words[i + 1]);
            final Object result = method.invoke(null, args);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(call + " -> " + result);
            // Drains the started intents so each is printed once, after the call that started it.
            for (Intent started; (started = shadowOf(activity).getNextStartedActivity()) != null; )
               System.out.println("Started " + describe(started));
         }
         catch (InvocationTargetException e)
         {
            // An exception thrown by the called method is printed as its cause; lookup and
            // conversion errors land in the next branch.
            System.out.println(call + " failed: " + e.getCause());
         }
         catch (Exception e)
         {
            System.out.println(call + " failed: " + e);
         }
      }
   }

   private static Object convert(Class<?> type, String word)
   {
      // Booleans are checked strictly because Boolean.valueOf would turn any other word into
      // false.
      if (type == boolean.class && !word.matches("true|false"))
         throw new IllegalArgumentException("not a boolean: " + word);
      // Example: for long[] the word "0,100,50" becomes {0, 100, 50}. A bad number throws
      // NumberFormatException, which launch prints as a failure. Any other parameter type gets the
      // word as is.
      return type == int.class ? Integer.valueOf(word) : type == long.class ? Long.valueOf(word)
         : type == boolean.class ? Boolean.valueOf(word)
         : type == long[].class ? Arrays.stream(word.split(",")).mapToLong(Long::parseLong).toArray() : word;
   }

   /** The intent with its extras, an intent among them described the same way. */
   private static String describe(Intent intent)
   {
      final StringBuilder text = new StringBuilder(intent.toString());
      for (String key : intent.getExtras() == null ? new String[0] : intent.getExtras().keySet().toArray(new String[0]))
      {
         final Object value = intent.getExtras().get(key);
         // String arrays such as email recipients are printed element by element instead of as an
         // array reference.
         text.append(' ').append(key).append('=').append(value instanceof Intent ? "[" + describe((Intent) value) + "]"
            : value instanceof String[] ? Arrays.toString((String[]) value) : value);
      }
      return text.toString();
   }
}
