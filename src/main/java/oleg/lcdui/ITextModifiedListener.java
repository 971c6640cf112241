package oleg.lcdui;

/**
 * Told of the new input text whenever a key or Clear changes it in TextListCanvas.
 */
public interface ITextModifiedListener {

    void textModified(String newText);

}
