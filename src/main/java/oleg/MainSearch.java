package oleg;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class MainSearch extends MIDlet
{
    private Display display;

    private MainForm mainForm;

    private int errCounter = 0;

    /**
     * Keeps track of the display.
     */
    public MainSearch()
    {   this.display = Display.getDisplay(this);
    }


    public void exitApplication()
    {   destroyApp(true);
        notifyDestroyed();
    }

    /**
     * Called when the application is started.
     */
    public void startApp()
    {
        // startApp can run again after a pause, so the existing form and its contact cache are
        // reused.
        if (mainForm == null)
        {   mainForm = new MainForm(this);
        }
        display.setCurrent(mainForm.getForm());
    }

    public void pauseApp()
    {
    }

    /**
     * Called when the application is terminated.
     *
     * @param unconditional boolean value that indicates if the request is unconditional or not
     */
    public void destroyApp(boolean unconditional)
    {
    }
}
