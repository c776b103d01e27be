/*
 * Holds the app's custom permission name as a string constant.
 */
package com.galrania.clubaudition;

public final class Manifest {

  public static final class permission {
    public static final String C2D_MESSAGE = "com.galrania.clubaudition.permission.C2D_MESSAGE";
  }
}
