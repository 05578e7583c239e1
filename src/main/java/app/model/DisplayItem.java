package app.model;

import app.contract.StyleTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout entry. scale starts at 1 and tags starts as an empty list.
 */
public class DisplayItem {
  public int type;
  public int width; // 宽
  public int height; // 高
  public int posX; // x坐标
  public int posY; // y坐标
  public int scale = 1;
  public StyleTag style;
  public List<String> tags = new ArrayList<>();
}
