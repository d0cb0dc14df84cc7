package com.galritra.qxl;

import java.util.Vector;

/**
 * The game's own list of Objects, kept in a Vector. Indices start at 0, indexOf and
 * removeElement(Object) compare with equals, so a new Byte finds an equal Byte.
 */
public class ArrayList {
	private Vector list = new Vector();

	public void addElement(Object obj) {
		list.addElement(obj);
	}

	public Object getElement(int index) {
		return list.elementAt(index);
	}

	public int getSize() {
		return list.size();
	}

	public void setElement(int index, Object obj) {
		list.setElementAt(obj, index);
	}

	/** Index of the first element equal to obj, or -1. */
	public int indexOf(Object obj) {
		return list.indexOf(obj);
	}

	/** Removes the element at index; later elements move down by one. */
	public void removeElement(int index) {
		list.removeElementAt(index);
	}

	/** Removes the first element equal to obj, if there is one. */
	public void removeElement(Object obj) {
		list.removeElement(obj);
	}

	public void removeAllElements() {
		list.removeAllElements();
	}
}
