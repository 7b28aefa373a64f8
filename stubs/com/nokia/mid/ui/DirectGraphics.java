package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Stand-in for Nokia's DirectGraphics. Manipulation 0 draws the image as it is; this phone knows
 * no other.
 */
public interface DirectGraphics
{
	void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
