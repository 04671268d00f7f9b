package com.dravilix.widget;

/**
 * Shows which of count pages is current. Alignment: 0 left, 1 center, 2 right.
 */
public interface PageIndicator {

	void init(int count, int alignment);

	void setCurrent(int index);
}
