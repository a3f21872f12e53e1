/*
 * Node of the MP4 box tree filled by BoxReader: offset points past the header to the payload, size
 * includes the header, and children keeps nested boxes in file order.
 */
package GeneralFunction.metadata.box;

import java.util.ArrayList;

/**
 * An MP4 box: type, payload offset, size and child boxes.
 *
 */
public class Box {
	public String type = "";
	public long offset =0;
	public long size = 0;
	public boolean largeSize = false;
	public ArrayList<Box> children = new ArrayList<Box>();

	public Box() {}
	/**
	 * Returns null when no child has the type, otherwise the first match in list order.
	 */
	public Box getFirstChild(String sType) {
		ArrayList<Box> child = getChildren(sType);
		if (child.isEmpty())
			return null;
		else
			return child.get(0);
	}
	public ArrayList<Box> getChildren(String sType) {
		ArrayList<Box> result = new ArrayList<Box>();
		for (int i=0;i<children.size();i++) {
			if (children.get(i).type.equals(sType))
				result.add(children.get(i));
		}
		return result;
	}
	@Override
	public String toString(){
		String result = type + " " + offset + " " + size + "\r\n";
		for (int i=0;i<children.size();i++) {
			result += String.valueOf(children.get(i));
		}
		return result;
	}
}
