/*
 * Plays the game's tone sequences through one Sound object. The constructor starts the startup
 * tune at once. StopSound cuts whatever is playing. Each explode method reloads explodeTune with
 * init and plays it once, replacing any sound in progress.
 */
package Selmerex;

import com.nokia.mid.sound.Sound;

public class GameEffects
{
    private final Sound sound;
    private final byte startupTune[] =           {2,74,58,89,37,-115,-83,-79,-107,(byte)228,4,0,49,24,(byte)202,(byte)232,38,(byte)195,13,49,3,12,38,(byte)195,8,32,(byte)195,76,56,(byte)211,(byte)144,56,(byte)195,76,56,(byte)130,12,56,(byte)195,72,48,(byte)131,8,46,(byte)131,4,0};
    private final byte explodeTune[] =           {2,74,58,(byte)128,64,1,(byte)146,77,(byte)168,(byte)130,(byte)208,39,20,(byte)145,(byte)130,13,65,39,32,0};
    private final byte spareTune[] =             {2,74,58,(byte)128,64,1,(byte)146,77,0};
    
    public GameEffects()
    {
        // Canvas builds this in its own constructor, so the tune starts as soon as the canvas
        // exists.
        sound = new Sound(startupTune, Sound.FORMAT_TONE);
        sound.play(1);
    }

    public void StopSound()
    {
        sound.stop();
    }
    
	public void ShipExplode()
	{
        sound.init(explodeTune, Sound.FORMAT_TONE);
        sound.play(1);
	}
	
	public void SubmarineExplode()
	{
        sound.init(explodeTune, Sound.FORMAT_TONE);
        sound.play(1);
	}
	
	public void ShipBulletExplode()
	{	
        sound.init(explodeTune, Sound.FORMAT_TONE);
        sound.play(1);
	}
	
	public void SubmarineBulletExplode()
	{		
        sound.init(explodeTune, Sound.FORMAT_TONE);
        sound.play(1);
	}
    
    public void Vibrate()
    {
    }
    
    public void FlashLights()
    {
        
    }
    
}
