package com.obvevex.hearingaid;

/**
 * Holds data binding variable ids; only the catch-all id 0 is defined.
 */
public class BR {
  /**
   * The catch-all variable index.
   */
  public static final int _all = 0;
}
