package com.nokia.mid.sound;

/**
 * Stand-in for Nokia's Sound. This phone has no speaker: it keeps the tune it is given, undecoded,
 * and prints one line on each play and stop, with the tune's length in bytes.
 */
public class Sound
{
	public static final int FORMAT_TONE = 1;

	private byte[] tune;

	public Sound(byte[] data, int type)
	{
		init(data, type);
	}

	public void init(byte[] data, int type)
	{
		tune = data;
	}

	public void play(int loop)
	{
		System.out.println("Sound: play " + tune.length + "-byte tune, " + loop + " time(s)");
	}

	public void stop()
	{
		System.out.println("Sound: stop " + tune.length + "-byte tune");
	}
}
