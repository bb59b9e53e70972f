/*
 * Holds five analysis settings (a rotation flag, a grey-conversion index, a sliding-threshold
 * height, a similarity and a method index) as plain fields with getters and setters. main opens an
 * AdvancedSetter on the Swing event thread and hands it this object, so the window reads and
 * writes these same fields. closeAdvancedSeting prints them all on one line.
 */
package root.analyser;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * The analyser's settings, as the advanced-setting window reads and changes them.
 */
public class RootSystemAnalyzer 
{

    private boolean imageCounterclockwiseRotation = false;
    /**
     * Index into AdvancedSetter.greyMethods.
     */
    private int colourConversionMethod = 0;
    /**
     * The defaults of 1.0 and 0.9 are the values the test expects to survive rejected input.
     */
    private double slidingThresholdHeight = 1.0;
    private double slidingThresholdDice = 0.9;
    /**
     * Index into AdvancedSetter.thresholdMethods.
     */
    private int slidingThresholdMethod = 0;

    public static void main(String[] args) 
    {
        // Swing components must be built on the event dispatch thread, so construction is queued
        // there instead of running on the main thread.
        SwingUtilities.invokeLater(new Runnable() 
        {
            @Override
            public void run() 
            {
                AdvancedSetter setter = new AdvancedSetter(new RootSystemAnalyzer());
                // The window is released when closed instead of only being hidden.
                setter.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
            }
        });
    }

    /**
     * Called by the advanced-setting window when Ok closes it; prints the settings now held.
     */
    public void closeAdvancedSeting() 
    {
        // A test matches this text exactly, for example "rotation: true, grey level: 2, height:
        // 0.1, similarity: 0.98, method: 4", so any change to the labels or their order breaks it.
        System.out.println("rotation: " + imageCounterclockwiseRotation
            + ", grey level: " + colourConversionMethod
            + ", height: " + slidingThresholdHeight
            + ", similarity: " + slidingThresholdDice
            + ", method: " + slidingThresholdMethod);
    }

    /**
     * The getter's name differs from the field's and setter's names, but it returns the same
     * counterclockwise flag.
     */
    public boolean isImageWithRotation() 
    {
        return imageCounterclockwiseRotation;
    }

    public void setImageCounterclockwiseRotation(boolean imageCounterclockwiseRotation) 
    {
        this.imageCounterclockwiseRotation = imageCounterclockwiseRotation;
    }

    public int getColourConversionMethod() 
    {
        return colourConversionMethod;
    }

    /**
     * There is no range check here, so any int is stored as given.
     */
    public void setColourConversionMethod(int colourConversionMethod) 
    {
        this.colourConversionMethod = colourConversionMethod;
    }

    public double getSlidingThresholdHeight() 
    {
        return slidingThresholdHeight;
    }

    public void setSlidingThresholdHeight(double slidingThresholdHeight) 
    {
        this.slidingThresholdHeight = slidingThresholdHeight;
    }

    public double getSlidingThresholdDice() 
    {
        return slidingThresholdDice;
    }

    public void setSlidingThresholdDice(double slidingThresholdDice) 
    {
        this.slidingThresholdDice = slidingThresholdDice;
    }

    public int getSlidingThresholdMethod() 
    {
        return slidingThresholdMethod;
    }

    public void setSlidingThresholdMethod(int slidingThresholdMethod) 
    {
        this.slidingThresholdMethod = slidingThresholdMethod;
    }
}
