/*
 * A tree node with a name, an integer mode and child nodes; ConfigLoader fills these from XML.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

public class ConfigNode {
  public String name;
  public int mode;
  public List<ConfigNode> children = new ArrayList<ConfigNode>();
}
