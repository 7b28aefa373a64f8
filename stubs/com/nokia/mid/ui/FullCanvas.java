package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Stand-in for Nokia's FullCanvas: a Canvas over the whole 128 x 128 screen.
 */
public abstract class FullCanvas extends Canvas
{
}
