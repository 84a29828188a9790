/*
 * Holds the public key passed to the purchase helper, stored as string pieces that are joined on
 * demand, plus a salt byte array.
 */
package com.dalvitra.stacker;

public class StaticConstants
{
   protected static final String[] BASE64_PUBLIC_KEY = new String[] {
      "BASE64_PUBLIC_KEY_PLACEHOLDER"
   };

   private static final byte[] SALT = new byte[]
   { 
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
   };
   
   /**
    * Concatenates the pieces in array order with no separator, so a one-piece array returns that
    * piece unchanged.
    */
   public static String getPublicKey()
   {
      StringBuilder builder = new StringBuilder();
      for (int i = 0; i < BASE64_PUBLIC_KEY.length; i++)
      {
         builder.append(BASE64_PUBLIC_KEY[i]);
      }
      return builder.toString();
   }
   
   /**
    * Returns the shared array itself, so a caller that writes to it changes the value for every
    * later caller.
    */
   public static byte[] getSALT()
   {
      return SALT;
   }
}
