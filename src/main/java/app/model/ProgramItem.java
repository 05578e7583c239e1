/*
 * A mutable data node that a loader fills and the player reads. Every field is public, and the
 * setters only assign; setDuration writes imageTime.
 */
package app.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One node of a program tree: a program holds pages, a page holds elements (image1, image2, video,
 * text, scroll) and an element holds files. Bounds are in pixels; imageTime is the picture time in
 * ms.
 */
public class ProgramItem {
  public int width;
  public int height;
  public int leftMargin;
  public int topMargin;
  public String type;
  public String path;
  public int imageTime;
  public String basePath;
  /**
   * Children start as an empty list, so a leaf node has nothing to null-check.
   */
  public List<ProgramItem> items = new ArrayList<>();
  public String content;
  public String textColor;
  public String background;
  public String font;
  public String gravity;
  public int textSize;
  public boolean bold;
  public boolean italic;
  public boolean underline;
  public int speed;
  public int direction;

  public void setType(String type) {
    this.type = type;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public void setDuration(int duration) {
    this.imageTime = duration;
  }

  /** Programs are ordered by the folder they were loaded from. */
  public String sortKey() {
    // Gives null for any node whose basePath was never set.
    return basePath;
  }
}
