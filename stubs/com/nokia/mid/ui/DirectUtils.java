package com.nokia.mid.ui;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Stand-in for Nokia's DirectUtils.
 */
public class DirectUtils
{
	/**
	 * A mutable image filled with argb, alpha kept, so 0x00FFFFFF gives a transparent image.
	 */
	public static Image createImage(int width, int height, int argb)
	{
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		int[] pixels = new int[width * height];
		Arrays.fill(pixels, argb);
		image.setRGB(0, 0, width, height, pixels, 0, width);
		// Image's constructor is protected, so an empty subclass builds it.
		return new Image(image) {};
	}

	public static DirectGraphics getDirectGraphics(Graphics g)
	{
		return (img, x, y, anchor, manipulation) -> g.drawImage(img, x, y, anchor);
	}
}
