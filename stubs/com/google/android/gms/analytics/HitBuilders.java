// Stand-in for Google Analytics' hit builders: each hit is a map of its fields.
package com.google.android.gms.analytics;

import java.util.LinkedHashMap;
import java.util.Map;

public class HitBuilders
{
   public static class ScreenViewBuilder
   {
      /**
       * Keys here are plain names; the real builders use Measurement Protocol keys such as &t and
       * &ec.
       */
      public Map<String, String> build() { return Map.of("type", "screenview"); }
   }

   public static class EventBuilder
   {
      private final Map<String, String> mHit = new LinkedHashMap<String, String>(Map.of("type", "event"));

      public EventBuilder setCategory(String category) { mHit.put("category", category); return this; }
      public EventBuilder setAction(String action) { mHit.put("action", action); return this; }
      public EventBuilder setLabel(String label) { mHit.put("label", label); return this; }
      public EventBuilder setValue(long value) { mHit.put("value", String.valueOf(value)); return this; }
      public Map<String, String> build() { return new LinkedHashMap<String, String>(mHit); }
   }
}
