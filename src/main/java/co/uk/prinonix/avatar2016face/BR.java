/*
 * Defines id 0, which DataBinderMapperImpl maps to the name "_all".
 */
package co.uk.prinonix.avatar2016face;

public class BR {
  public static final int _all = 0;
}
