/*
 * Describes one displayed entry: a type, icon and label resource ids, an integer range with a step
 * that defaults to one, and string options.
 */
package app.model;

import app.contract.StyleTag;

import java.util.ArrayList;
import java.util.List;

public class DisplayItem {
  public int type;
  public int iconRes;
  public int labelRes;
  public int max;
  public int min;
  public int step = 1;
  public StyleTag menu;
  public List<String> options = new ArrayList<>();
}
