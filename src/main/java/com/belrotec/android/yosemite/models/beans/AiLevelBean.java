/*
 * A level and stage pair with its list of SelectLevelBean entries. toString shows all three for
 * logs.
 */
package com.belrotec.android.yosemite.models.beans;

import java.util.ArrayList;

public class AiLevelBean {

  public int level;

  public int stage;

  public ArrayList<SelectLevelBean> ls;

  @Override
  public String toString() {
    return "AiLevelBean{" +
            "level=" + level +
            ", stage=" + stage +
            ", ls=" + ls +
            '}';
  }
}
