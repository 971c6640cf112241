package oleg.lcdui;

/**
 * Told of every key that TextListCanvas receives, after the canvas has handled it.
 */
public interface IKeyListener {

    void keyPressed(int keyCode);

}
