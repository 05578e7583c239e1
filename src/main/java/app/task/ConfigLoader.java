/*
 * Reads an XML file on a background thread and builds a tree of ConfigNode objects from its nested
 * config elements, taking each element's name and integer mode attributes. Elements with any other
 * tag are skipped, though config elements inside them are still read. The root is passed on the
 * main thread to the listener, which must be a ProgramLoadCallback. A read or parse failure, a bad
 * mode number or cancellation passes null instead.
 */
package app.task;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import app.model.ConfigNode;
import app.player.logic.ProgramLoadCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ConfigLoader extends AsyncTask<Integer, Integer, ConfigNode> {

    public String relativePath = null;
    public String baseDir = "";
    /**
     * Declared as ConfigLoadListener, which has no methods, but onPostExecute casts it to
     * ProgramLoadCallback, so the object set here must implement that interface.
     */
    public ConfigLoadListener listener = null;

    public interface ConfigLoadListener {
    };

    public ConfigLoader(String baseDir, String fileName) {
        this.baseDir = baseDir;
        this.relativePath = fileName;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    public ConfigNode doInBackground(Integer... params) {
        if (isCancelled())
            return null;
        XmlPullParser pullParser;
        String baseDir = this.baseDir;
        String xmlFileName = this.relativePath;
        FileInputStream is = null;
        List<ConfigNode> itemStack = new ArrayList<>();
        ConfigNode rootItem = null;
        try {
            pullParser = Xml.newPullParser();
            // A slash is added when missing, so base "/data" and name "a.xml" open "/data/a.xml".
            if (!xmlFileName.startsWith("/")) {
                xmlFileName = "/" + xmlFileName;
            }
            File f = new File(baseDir+xmlFileName);
            is = new FileInputStream(f);
            pullParser.setInput(is, "utf-8");
            int eventType = pullParser.getEventType();
            // 嵌套深度，config 结束标签使其减一
            int depth = 0;

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (pullParser.getName().equals("config")) {
                            Log.d("zzz","XmlPullParser ---> config");
                            ConfigNode current = new ConfigNode();

                            String name = pullParser.getAttributeValue(null, "name");
                            if (!TextUtils.isEmpty(name))
                                current.name = name;

                            String time = pullParser.getAttributeValue(null, "time");
                            String show = pullParser.getAttributeValue(null, "show");
                            String mode = pullParser.getAttributeValue(null, "mode");
                            // A non-numeric mode throws NumberFormatException, and the load gives
                            // null.
                            if (!TextUtils.isEmpty(mode))
                                current.mode = Integer.parseInt(mode);

                            // The stack index of each node equals its depth, so its parent sits at
                            // depth - 1. For <config A><config B/></config>, A goes to index 0 and
                            // B to index 1, and B becomes a child of A. Only the first config
                            // becomes the root; a later top-level one is not attached to it.
                            itemStack.add(current);
                            if (rootItem == null) {
                                rootItem = current;
                            } else if (depth > 0) {
                                itemStack.get(depth - 1).children.add(current);
                            }
                            depth++;
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (!pullParser.getName().equals("config"))
                            break;
                        depth--;
                        // After the decrement, depth is the index of the node just closed. The
                        // root at index 0 is never removed, so it stays at the bottom of the
                        // stack.
                        if (depth > 0)
                            itemStack.remove(depth);
                        break;
                    default:
                        break;
                }
                eventType = pullParser.next();
            }
        } catch (XmlPullParserException | IOException | NumberFormatException e) {
            e.printStackTrace();
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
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
        }

        // Cancellation is checked again after parsing, so a task cancelled mid-read yields null.
        return isCancelled() ? null : rootItem;
    }

    @Override
    public void onPostExecute(ConfigNode itemConfig) {
        super.onPostExecute(itemConfig);
        // Without a listener the result is dropped.
        if (listener != null) {
            ((ProgramLoadCallback) listener).onConfigLoaded(itemConfig);
        }
    }

    @Override
    public void onProgressUpdate(Integer[] values) {
        super.onProgressUpdate(values);
    }

}
