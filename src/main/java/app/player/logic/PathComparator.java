/*
 * Orders programs by the path of the first item of their first element, which is how
 * MediaFileFilter stores each file's path, using String.compareTo.
 */
package app.player.logic;

import app.model.ProgramItem;

import java.util.Comparator;

public class PathComparator implements Comparator {
    @Override
    public int compare(Object o1, Object o2) {
        ProgramItem programData1 = (ProgramItem) o1;
        ProgramItem programData2 = (ProgramItem) o2;
        return programData1.items.get(0).items.get(0).path.compareTo(programData2.items.get(0).items.get(0).path);
    }

    public PathComparator(PlayerLogic owner) {}
}
