/*
 * Tests AdvancedSetter against a real RootSystemAnalyzer and routes every Swing call through
 * invokeAndWait, so components are touched only on the event thread. Each test gets a fresh
 * analyser and window from open, and close disposes that window afterwards. Tests that need a
 * window built from other settings close the default one first and assign their own to the field,
 * so the After step disposes it. The checks cover controls starting from the analyser's values,
 * changes pushed back, clamped numbers, printing on Ok, and the modal error dialog for non-numeric
 * text.
 */
package root.analyser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Drives the real window on the Swing event thread, as a user does.
 */
public class AdvancedSetterTest 
{

    private RootSystemAnalyzer ra;
    private AdvancedSetter setter;

    private static void onEdt(Runnable r) throws Exception 
    {
        // This blocks until r has run, and an exception thrown inside r, such as a failed
        // assertion, comes back wrapped, so the test still fails.
        SwingUtilities.invokeAndWait(r);
    }

    @Before
    public void open() throws Exception 
    {
        ra = new RootSystemAnalyzer();
        onEdt(() -> setter = new AdvancedSetter(ra));
    }

    @After
    public void close() throws Exception 
    {
        onEdt(() -> setter.dispose());
    }

    @Test
    public void mainOpensTheWindow() throws Exception 
    {
        // The window from open is disposed so that the search below can only match the one main
        // creates.
        close();
        RootSystemAnalyzer.main(new String[0]);
        // main queued the construction with invokeLater, and this runnable is queued after it, so
        // the window already exists when this code runs.
        onEdt(() -> 
        {
            setter = null;
            for (Frame f : Frame.getFrames()) 
            {
                // getFrames still lists the disposed window from open, so isDisplayable filters it
                // out.
                if (f instanceof AdvancedSetter && f.isDisplayable()) 
                {
                    // Storing the found window in the field lets the After step dispose it.
                    setter = (AdvancedSetter) f;
                }
            }
            assertNotNull(setter);
            assertTrue(setter.isVisible());
            assertEquals(JFrame.DISPOSE_ON_CLOSE, setter.getDefaultCloseOperation());
        });
    }

    @Test
    public void controlsShowTheAnalysersOwnSettings() throws Exception 
    {
        close();
        // Flipping the flag instead of setting it checks both radio buttons whatever the default
        // is.
        ra.setImageCounterclockwiseRotation(!ra.isImageWithRotation());
        ra.setColourConversionMethod(2);
        ra.setSlidingThresholdHeight(3.5);
        ra.setSlidingThresholdDice(0.25);
        ra.setSlidingThresholdMethod(5);
        onEdt(() -> 
        {
            setter = new AdvancedSetter(ra);
            assertEquals(ra.isImageWithRotation(), setter.withRotationRadioButton.isSelected());
            assertEquals(!ra.isImageWithRotation(), setter.withoutRotationRadioButton.isSelected());
            assertEquals(2, setter.jcomboGreyMethod.getSelectedIndex());
            assertEquals("3.5", setter.textFieldSlidingThresholdHeight.getText());
            assertEquals("0.25", setter.textFieldSlidingThresholdDice.getText());
            assertEquals(5, setter.jcomboSlidingThresholdMethod.getSelectedIndex());
        });
    }

    @Test
    public void rotationButtonsStayExclusiveAndReachTheAnalyser() throws Exception 
    {
        onEdt(() -> 
        {
            setter.withRotationRadioButton.doClick();
            assertTrue(ra.isImageWithRotation());
            assertFalse(setter.withoutRotationRadioButton.isSelected());
            setter.withoutRotationRadioButton.doClick();
            assertFalse(ra.isImageWithRotation());
            assertFalse(setter.withRotationRadioButton.isSelected());
            // Clicking the selected button switches to the other one.
            setter.withoutRotationRadioButton.doClick();
            assertTrue(ra.isImageWithRotation());
            assertTrue(setter.withRotationRadioButton.isSelected());
            assertFalse(setter.withoutRotationRadioButton.isSelected());
        });
    }

    @Test
    public void combosGiveTheAnalyserTheirIndex() throws Exception 
    {
        onEdt(() -> 
        {
            setter.jcomboGreyMethod.setSelectedIndex(1);
            assertEquals(1, ra.getColourConversionMethod());
            setter.jcomboSlidingThresholdMethod.setSelectedIndex(4);
            assertEquals(4, ra.getSlidingThresholdMethod());
        });
    }

    @Test
    public void enterInHeightStoresItWithALowerBound() throws Exception 
    {
        onEdt(() -> 
        {
            setter.textFieldSlidingThresholdHeight.setText("2.5");
            setter.textFieldSlidingThresholdHeight.postActionEvent();
            assertEquals(2.5, ra.getSlidingThresholdHeight(), 0);
            setter.textFieldSlidingThresholdHeight.setText("0.05");
            // 0.05 is below the floor, so the expected result is 0.1 both in the analyser and
            // written back into the field.
            setter.textFieldSlidingThresholdHeight.postActionEvent();
            assertEquals(0.1, ra.getSlidingThresholdHeight(), 0);
            assertEquals("0.1", setter.textFieldSlidingThresholdHeight.getText());
        });
    }

    @Test
    public void enterInSimilarityStoresItClamped() throws Exception 
    {
        onEdt(() -> 
        {
            setter.textFieldSlidingThresholdDice.setText("0.5");
            setter.textFieldSlidingThresholdDice.postActionEvent();
            assertEquals(0.5, ra.getSlidingThresholdDice(), 0);
            // Similarity is expected to stay within 0.02 to 0.98: 1.5 becomes 0.98 and 0.01
            // becomes 0.02.
            setter.textFieldSlidingThresholdDice.setText("1.5");
            setter.textFieldSlidingThresholdDice.postActionEvent();
            assertEquals(0.98, ra.getSlidingThresholdDice(), 0);
            assertEquals("0.98", setter.textFieldSlidingThresholdDice.getText());
            setter.textFieldSlidingThresholdDice.setText("0.01");
            setter.textFieldSlidingThresholdDice.postActionEvent();
            assertEquals(0.02, ra.getSlidingThresholdDice(), 0);
            assertEquals("0.02", setter.textFieldSlidingThresholdDice.getText());
        });
    }

    @Test
    public void okStoresEverySettingPrintsThemAndCloses() throws Exception 
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream stdout = System.out;
        // Autoflush makes the println reach the buffer at once, and the finally block restores the
        // stream even if an assertion throws.
        System.setOut(new PrintStream(out, true));
        try 
        {
            onEdt(() -> 
            {
                // The buttons are set directly instead of clicked, so only Ok's reading of the
                // controls decides the stored rotation.
                setter.withRotationRadioButton.setSelected(true);
                setter.withoutRotationRadioButton.setSelected(false);
                setter.jcomboGreyMethod.setSelectedIndex(2);
                setter.jcomboSlidingThresholdMethod.setSelectedIndex(4);
                // Typed without Enter.
                setter.textFieldSlidingThresholdHeight.setText("0.05");
                setter.textFieldSlidingThresholdDice.setText("7");
                setter.okButton.doClick();
            });
        } 
        finally 
        {
            System.setOut(stdout);
        }
        assertEquals("rotation: true, grey level: 2, height: 0.1, similarity: 0.98, method: 4",
            out.toString().trim());
        // This runs off the event thread, after invokeAndWait has returned, so Ok has already
        // closed the window.
        assertFalse(setter.isDisplayable());
    }

    @Test
    public void nonNumericTextIsReportedAndStoresNothing() throws Exception 
    {
        onEdt(() -> 
        {
            setter.textFieldSlidingThresholdDice.setText("0.4");
            setter.textFieldSlidingThresholdHeight.setText("tall");
            setter.jcomboSlidingThresholdMethod.setSelectedIndex(3);
            // The combo already stored 3, so this reset lets the later check show whether a
            // failing Ok still stores the combo value.
            ra.setSlidingThresholdMethod(0);
        });
        assertEquals("\"tall\" is not a number.",
            closeDialogOpenedBy(() -> setter.okButton.doClick()));
        assertEquals("\"tall\" is not a number.",
            closeDialogOpenedBy(() -> setter.textFieldSlidingThresholdHeight.postActionEvent()));
        onEdt(() -> setter.textFieldSlidingThresholdDice.setText("x"));
        assertEquals("\"x\" is not a number.",
            closeDialogOpenedBy(() -> setter.textFieldSlidingThresholdDice.postActionEvent()));
        onEdt(() -> 
        {
            // After three rejected attempts the defaults remain and the window stays open, and
            // once valid text is entered Ok stores height 2 and the combo's 3.
            assertEquals(0.9, ra.getSlidingThresholdDice(), 0);
            assertEquals(1.0, ra.getSlidingThresholdHeight(), 0);
            assertEquals(0, ra.getSlidingThresholdMethod());
            assertTrue(setter.isDisplayable());
            setter.textFieldSlidingThresholdDice.setText("0.4");
            setter.textFieldSlidingThresholdHeight.setText("2");
            setter.okButton.doClick();
            assertEquals(2, ra.getSlidingThresholdHeight(), 0);
            assertEquals(3, ra.getSlidingThresholdMethod());
            assertFalse(setter.isDisplayable());
        });
    }

    /**
     * Runs the action later on the event thread, waits for the modal dialog it opens, closes it
     * and returns its message.
     */
    private Object closeDialogOpenedBy(Runnable action) throws Exception 
    {
        SwingUtilities.invokeLater(action);
        Object[] message = new Object[1];
        // Polls up to 100 times at 50 ms, about five seconds, and stops at the first message
        // found.
        for (int tries = 0; tries < 100 && message[0] == null; tries++) 
        {
            Thread.sleep(50);
            // The modal dialog keeps dispatching events, so this invokeAndWait runs while the
            // dialog is open.
            onEdt(() -> 
            {
                for (Window w : setter.getOwnedWindows()) 
                {
                    if (w instanceof JDialog && w.isShowing()) 
                    {
                        JDialog dialog = (JDialog) w;
                        // Assumes the option pane is the first component of the dialog's content
                        // pane.
                        JOptionPane pane = (JOptionPane) dialog.getContentPane().getComponent(0);
                        message[0] = pane.getMessage();
                        // Disposing the dialog ends its modal loop, so the queued action's call
                        // can return.
                        w.dispose();
                    }
                }
            });
        }
        // A null message after every try means no dialog ever appeared.
        assertNotNull("no dialog", message[0]);
        return message[0];
    }
}
