/*
 * A Serializable phone area entry with a code, length limit, regex and spellings. isChecked is a
 * selection flag that starts false.
 */
package com.belrotec.android.yosemite.models.beans;

import java.io.Serializable;

public class AreaPhoneBean implements Serializable {

  public String code;
  public int maxLength;
  public String locale;
  public String name;
  public String regex;
  public String fisrtSpell;
  public String name_py;

  public boolean isChecked;

}
