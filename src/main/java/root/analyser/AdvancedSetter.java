/*
 * A Swing settings window that edits analysis parameters held by a RootSystemAnalyzer:
 * sliding-threshold similarity and height, threshold method, colour-to-grey method and image
 * rotation. The constructor copies the analyzer's current values into the controls, registers the
 * window as the listener of every control, lays out the panels and shows the window. Each control
 * event writes its value straight back to the analyzer, with numeric input clamped, so changes
 * take effect before Ok is pressed. Ok re-reads all controls, calls the analyzer's
 * closeAdvancedSeting and disposes the window.
 */
package root.analyser;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class AdvancedSetter extends JFrame implements ActionListener 
{

    /**
     * Analyzer whose settings this window edits; it is read once in initialize and written on each
     * control event and on Ok.
     */
    private RootSystemAnalyzer ra;

    final JButton okButton = new JButton("Ok");
    final JLabel labelSlidingThresholdDice = new JLabel("  similarity [0.02,0.98] : ");
    final JLabel labelSlidingThresholdHeight = new JLabel("  height (cm) [0.1,....[ : ");
    final JLabel labelSlidingThresholdMethod = new JLabel("  method : ");
    final JTextField textFieldSlidingThresholdDice = new JTextField("undefined");
    final JTextField textFieldSlidingThresholdHeight = new JTextField("undefined");
    /**
     * Only the selected index is passed to the analyzer, so the order of these names fixes which
     * index each method maps to; reordering them changes the meaning of the stored value.
     */
    String[] thresholdMethods = {"Intermodes", "IsoData", "Mean", "Moments", "Otsu", "Triangle"};
    final JComboBox<String> jcomboSlidingThresholdMethod = new JComboBox<String>(thresholdMethods);
    /**
     * As with the threshold methods, the position in this array is the index handed to
     * setColourConversionMethod.
     */
    String[] greyMethods = {"Red channel", "Average of RGB components","Weighted average of gamma-corrected RGB"};
    final JLabel labelGreyMethod = new JLabel("  grey level : ");
    final JComboBox<String> jcomboGreyMethod = new JComboBox<String>(greyMethods);
    final JRadioButton withRotationRadioButton = new JRadioButton("with rotation");
    final JRadioButton withoutRotationRadioButton = new JRadioButton("without rotation");

    public AdvancedSetter(RootSystemAnalyzer ra) 
    {
        this.ra = ra;
        initialize();
    }

    @Override
    public void actionPerformed(ActionEvent e) 
    {
        // One listener serves all controls, so the event source picks the branch; a source
        // matching none of them does nothing.
        if (e.getSource().equals(okButton)) 
        {
            // Text typed without pressing Enter fires no event, so Ok reads and clamps both fields
            // again. Unlike the Enter path, it leaves the field text unclamped. Both are read
            // before anything is stored, so non-numeric text in either stores nothing and the
            // window stays open.
            Double d = readNumber(textFieldSlidingThresholdDice);
            if (d == null) 
            {
                return;
            }
            Double h = readNumber(textFieldSlidingThresholdHeight);
            if (h == null) 
            {
                return;
            }
            // Similarity is kept within [0.02, 0.98]; for example 1.5 is stored as 0.98 and 0 as
            // 0.02.
            if (d < 0.02) 
            {
                d = 0.02;
            }
            if (d > 0.98) 
            {
                d = 0.98;
            }
            ra.setSlidingThresholdDice(d);
            // Height has only a lower bound, so 0.05 becomes 0.1 while any larger value, however
            // big, is stored unchanged.
            if (h < 0.1) 
            {
                h = 0.1;
            }
            ra.setSlidingThresholdHeight(h);
            int i = jcomboSlidingThresholdMethod.getSelectedIndex();
            ra.setSlidingThresholdMethod(i);
            i = jcomboGreyMethod.getSelectedIndex();
            ra.setColourConversionMethod(i);
            if(withRotationRadioButton.isSelected()) 
            {
                ra.setImageCounterclockwiseRotation(true);
            } 
            else 
            {
                ra.setImageCounterclockwiseRotation(false);
            }
            // The analyzer is notified before the window is disposed.
            ra.closeAdvancedSeting();
            dispose();
        } 
        else if (e.getSource().equals(jcomboSlidingThresholdMethod)) 
        {
            int i = jcomboSlidingThresholdMethod.getSelectedIndex();
            ra.setSlidingThresholdMethod(i);
        } 
        else if (e.getSource().equals(textFieldSlidingThresholdDice)) 
        {
            // Pressing Enter in the field lands here; out-of-range input is clamped and the field
            // text is rewritten so it shows the stored value, e.g. typing 0 leaves "0.02" in the
            // field. In-range text is kept as typed.
            Double d = readNumber(textFieldSlidingThresholdDice);
            if (d == null) 
            {
                return;
            }
            if (d < 0.02) 
            {
                textFieldSlidingThresholdDice.setText("0.02");
                d = 0.02;
            }
            if (d > 0.98) 
            {
                textFieldSlidingThresholdDice.setText("0.98");
                d = 0.98;
            }
            ra.setSlidingThresholdDice(d);
        } 
        else if (e.getSource().equals(textFieldSlidingThresholdHeight)) 
        {
            Double d = readNumber(textFieldSlidingThresholdHeight);
            if (d == null) 
            {
                return;
            }
            if (d < 0.1) 
            {
                textFieldSlidingThresholdHeight.setText("0.1");
                d = 0.1;
            }
            ra.setSlidingThresholdHeight(d);
        } 
        else if (e.getSource().equals(jcomboGreyMethod)) 
        {
            int i = jcomboGreyMethod.getSelectedIndex();
            ra.setColourConversionMethod(i);
        } 
        else if(e.getSource().equals(withRotationRadioButton)) 
        {
            // The two radio buttons share no ButtonGroup, so exclusivity is kept by hand here;
            // clicking the already selected button deselects it, and this branch then selects the
            // other one, e.g. unticking "with rotation" ticks "without rotation" and stores false.
            if(withRotationRadioButton.isSelected()) 
            {
                withoutRotationRadioButton.setSelected(false);
                ra.setImageCounterclockwiseRotation(true);
            } 
            else 
            {
                withoutRotationRadioButton.setSelected(true);
                ra.setImageCounterclockwiseRotation(false);
            }
        }
        else if(e.getSource().equals(withoutRotationRadioButton)) 
        {
            // Mirror of the branch above for the other button, so the stored flag always matches
            // the button left selected.
            if(withoutRotationRadioButton.isSelected()) 
            {
                withRotationRadioButton.setSelected(false);
                ra.setImageCounterclockwiseRotation(false);
            } 
            else 
            {
                withRotationRadioButton.setSelected(true);
                ra.setImageCounterclockwiseRotation(true);
            }
        }
    }

    /**
     * Reads a threshold field. Non-numeric text is reported in an error dialog and gives null, so
     * the caller stores nothing.
     */
    private Double readNumber(JTextField field) 
    {
        // Surrounding spaces are trimmed so " 0.5 " parses as 0.5.
        String val = field.getText().trim();
        try 
        {
            return Double.valueOf(val);
        } 
        catch (NumberFormatException e) 
        {
            // The dialog is modal, so the handler waits until the user dismisses it before
            // returning null.
            JOptionPane.showMessageDialog(this, "\"" + val + "\" is not a number.", getTitle(),
                JOptionPane.ERROR_MESSAGE);
            return null;
        }
    }

    private void initialize() 
    {
        // Fields start with the analyzer's current values rather than "undefined".
        textFieldSlidingThresholdDice.setText(Double.toString(ra.getSlidingThresholdDice()));
        textFieldSlidingThresholdHeight.setText(Double.toString(ra.getSlidingThresholdHeight()));
        // setSelectedIndex rejects indices outside the list, so the analyzer's stored method must
        // lie in 0..5 here and 0..2 for the grey method.
        jcomboSlidingThresholdMethod.setSelectedIndex(ra.getSlidingThresholdMethod());
        jcomboGreyMethod.setSelectedIndex(ra.getColourConversionMethod());
        if (ra.isImageWithRotation()) 
        {
            withRotationRadioButton.setSelected(true);
            withoutRotationRadioButton.setSelected(false);
        } 
        else 
        {
            withRotationRadioButton.setSelected(false);
            withoutRotationRadioButton.setSelected(true);
        }
        okButton.setFont(new Font("Helvetica", Font.ITALIC, 12));
        setFont(new Font("Dialog", Font.PLAIN, 10));
        setTitle("Advanced setting (GT-RootS 1.2)");
        // Listeners are attached only after the controls hold their initial values, so setting
        // those values above triggers no handler and writes nothing back to the analyzer.
        okButton.addActionListener(this);
        withRotationRadioButton.addActionListener(this);
        withoutRotationRadioButton.addActionListener(this);
        textFieldSlidingThresholdDice.addActionListener(this);
        textFieldSlidingThresholdHeight.addActionListener(this);
        jcomboSlidingThresholdMethod.addActionListener(this);
        jcomboGreyMethod.addActionListener(this);
        
        // Two rows, one per rotation choice.
        JPanel rotationPanel = new JPanel(new GridLayout(2, 1));
        rotationPanel.add(withRotationRadioButton);
        rotationPanel.add(withoutRotationRadioButton);
        rotationPanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createLineBorder(Color.GRAY, 1, true), "Image rotation", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Helvetica", Font.BOLD, 14), Color.GRAY));
        
        JPanel greyPanel = new JPanel(new GridLayout(1, 2));
        greyPanel.add(labelGreyMethod);
        greyPanel.add(jcomboGreyMethod);
        greyPanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createLineBorder(Color.GRAY, 1, true), "Colour-to-grey conversion", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Helvetica", Font.BOLD, 14), Color.GRAY));
        
        // Three label/control rows in a two-column grid: height, similarity, then method.
        JPanel thresholdPanel = new JPanel(new GridLayout(3, 2));
        thresholdPanel.add(labelSlidingThresholdHeight);
        thresholdPanel.add(textFieldSlidingThresholdHeight);
        thresholdPanel.add(labelSlidingThresholdDice);
        thresholdPanel.add(textFieldSlidingThresholdDice);
        thresholdPanel.add(labelSlidingThresholdMethod);
        thresholdPanel.add(jcomboSlidingThresholdMethod);
        thresholdPanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createLineBorder(Color.GRAY, 1, true), "Sliding thresholding", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Helvetica", Font.BOLD, 14), Color.GRAY));
        
        JPanel actPanel = new JPanel(new GridLayout(1, 1));
        actPanel.add(okButton, "Ok");
        actPanel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createLineBorder(Color.BLACK, 1, true), "Actions", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Helvetica", Font.BOLD, 14), Color.BLACK));
        
        // Stacks the rotation, grey and threshold groups top to bottom in the north area, with the
        // Ok button in the south area.
        JPanel startPanel = new JPanel(new GridLayout(3, 1));
        startPanel.add(rotationPanel);
        startPanel.add(greyPanel);
        startPanel.add(thresholdPanel);
        
        JPanel endPanel = new JPanel(new GridLayout(1, 1));
        endPanel.add(actPanel);
        
        JPanel mainPanel = new JPanel(new BorderLayout());
        mainPanel.add(startPanel,BorderLayout.NORTH);
        mainPanel.add(endPanel,BorderLayout.SOUTH);
        // Both preferred and minimum size are set so pack sizes the window to 400 by 380.
        mainPanel.setPreferredSize(new Dimension(400, 380));
        mainPanel.setMinimumSize(new Dimension(400, 380));
        
        mainPanel.setOpaque(true);
        setContentPane(mainPanel);
        
        // pack computes the frame size from the content pane before the window is shown.
        pack();
        setVisible(true);
    }
}
