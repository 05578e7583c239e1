/*
 * Reads an XML file on a background thread and builds a tree of ProgramItem objects from nested
 * Item elements, adding each child to its parent's items list. Each element's size, position,
 * duration, text style, colour, font, alignment and path attributes are copied onto its item, and
 * the root records baseDir as its basePath. On the main thread the result goes to the ItemCallback
 * listener's owner, together with the count held in its remaining array, which is lowered first
 * when loading failed. Read or parse failures, a bad number and cancellation all give null.
 */
package app.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Xml;

import app.model.ProgramItem;
import app.player.logic.ItemCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ItemLoader extends AsyncTask<Integer, Integer, ProgramItem> {

	public String relativePath = null;
	public String baseDir = "";
	/**
	 * onPostExecute casts this to ItemCallback and uses its owner and remaining fields, so the
	 * object set here must be an ItemCallback.
	 */
	public ItemLoadListener listener = null;
	
	public interface ItemLoadListener {
	};

	public ItemLoader(String baseDir,String fileName) {
		this.baseDir = baseDir;
		this.relativePath = fileName;
	}

	@Override
	public void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	public ProgramItem doInBackground(Integer... params) {
		if (isCancelled())
			return null;
		XmlPullParser pullParser = null;
		String baseDir = this.baseDir;
		String xmlFileName = this.relativePath;
		FileInputStream is = null;
		List<ProgramItem> itemStack = new ArrayList<ProgramItem>();
		ProgramItem rootItem = null;
		try {
			pullParser = Xml.newPullParser();
			// A missing leading slash is added, so base "/data" and "p.xml" open "/data/p.xml".
			if (!xmlFileName.startsWith("/")) {
				xmlFileName = "/" + xmlFileName;
			}
			File f = new File(baseDir + xmlFileName);
			is = new FileInputStream(f);
			pullParser.setInput(is, "utf-8");
			int eventType = pullParser.getEventType();
			String elementName = null;
			// 嵌套深度，Item 结束标签使其减一
			int depth = 0;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_TAG:
					elementName = pullParser.getName();
					if (elementName.equals("Item")) {
						ProgramItem current = new ProgramItem();

						String id = pullParser.getAttributeValue(null, "id");
						String name = pullParser.getAttributeValue(null, "name");
						// The raw type attribute, null when absent, goes straight to setType.
						current.setType(pullParser.getAttributeValue(null, "type"));
						String width = pullParser.getAttributeValue(null, "width");
						// Absent or empty numeric attributes keep the ProgramItem defaults.
						// Non-numeric text throws NumberFormatException, and the load gives null.
						if (!TextUtils.isEmpty(width))
							current.width = Integer.parseInt(width);
						String height = pullParser.getAttributeValue(null, "height");
						if (!TextUtils.isEmpty(height))
							current.height = Integer.parseInt(height);
						String x = pullParser.getAttributeValue(null, "x");
						if (!TextUtils.isEmpty(x))
							current.leftMargin = Integer.parseInt(x);
						String y = pullParser.getAttributeValue(null, "y");
						if (!TextUtils.isEmpty(y))
							current.topMargin = Integer.parseInt(y);

						String duration = pullParser.getAttributeValue(null, "duration");
						if (!TextUtils.isEmpty(duration))
							current.setDuration(Integer.parseInt(duration));

						// Boolean.parseBoolean never throws: only "true", in any letter case, sets
						// the flag, and text such as "yes" or "1" clears it.
						String italic = pullParser.getAttributeValue(null, "italic");
						if (!TextUtils.isEmpty(italic))
							current.italic = Boolean.parseBoolean(italic);
						String bold = pullParser.getAttributeValue(null, "bold");
						if (!TextUtils.isEmpty(bold))
							current.bold = Boolean.parseBoolean(bold);
						String underline = pullParser.getAttributeValue(null, "underline");
						if (!TextUtils.isEmpty(underline))
							current.underline = Boolean.parseBoolean(underline);
						String fontSize = pullParser.getAttributeValue(null, "fontSize");
						if (!TextUtils.isEmpty(fontSize))
							current.textSize = Integer.parseInt(fontSize);
						String speed = pullParser.getAttributeValue(null, "speed");
						if (!TextUtils.isEmpty(speed))
							current.speed = Integer.parseInt(speed);
						String direction = pullParser.getAttributeValue(null, "direction");
						if (!TextUtils.isEmpty(direction))
							current.direction = Integer.parseInt(direction);
						// These string attributes are copied as they are, so an absent one sets
						// its field to null.
						current.content = pullParser.getAttributeValue(null, "textContent");
						current.textColor = pullParser.getAttributeValue(null, "textColor");
						current.background = pullParser.getAttributeValue(null, "bgColor");
						current.gravity = pullParser.getAttributeValue(null, "align");
						current.font = pullParser.getAttributeValue(null, "fontName");
						String path = pullParser.getAttributeValue(null, "path");
						// Joined without adding a separator, unlike the file name above: "/dir" +
						// "/a.png" gives "/dir/a.png". Without a path attribute, path stays null.
						if (path != null)
							current.setPath(baseDir + path);

						String text = pullParser.getAttributeValue(null, "text");

						String desc = pullParser.getAttributeValue(null, "desc");

						// Uses the same stack scheme as the config loader: each item's stack index
						// equals its depth, so depth - 1 holds its parent, and only the first
						// top-level Item becomes the root.
						itemStack.add(current);
						if (rootItem == null) {
							rootItem = current;
						} else if (depth > 0) {
							itemStack.get(depth - 1).items.add(current);
						}
						depth++;
					}
					break;
				case XmlPullParser.END_TAG:
					if (!pullParser.getName().equals("Item"))
						break;
					depth--;
					// After the decrement, the closed item sits at index depth; the root at index
					// 0 is kept.
					if (depth > 0)
						itemStack.remove(depth);
					break;
				default:
					break;
				}
				eventType = pullParser.next();
			}
		} catch (XmlPullParserException | IOException | NumberFormatException e1) {
			e1.printStackTrace();
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Set in finally, so the root returned on success always carries the base directory.
			if (rootItem != null)
				rootItem.basePath = baseDir;
		}

		// A task cancelled while parsing gives null rather than a partly built tree.
		return isCancelled() ? null : rootItem;
	}

	@Override
	public void onPostExecute(ProgramItem itemProgram) {
		super.onPostExecute(itemProgram);
		if (listener != null) {
			ItemCallback programLoadListener = (ItemCallback) listener;
			if (itemProgram != null) {
				// On success the current count is passed unchanged. Only a failed load lowers
				// remaining[0] here, in place, so any other holder of that array sees the new
				// value.
				programLoadListener.owner.addProgram(itemProgram, programLoadListener.remaining[0]);
			} else {
				programLoadListener.remaining[0]--;
				// The batch may now be complete, so the owner is told, with no program.
				programLoadListener.owner.addProgram(null, programLoadListener.remaining[0]);
			}
		}
	}

	@Override
	public void onProgressUpdate(Integer[] values) {
		super.onProgressUpdate(values);
	}

}
