/*
 * Shows one RtcBlock's time window, three day and month codes and its high and low values in a
 * modal Swing form, and copies the edited settings back into that block only when OK is pressed.
 * The constructor builds the form and appends Notes and Help tabs. It then reads the block's start
 * and stop parts into spinners, tests each index of the day-of-week, day-of-month and month codes
 * into a check box, and loads the high and low values into two more spinners. The OK handler
 * reverses that path. It turns the spinners back into second totals and rebuilds each code from 0
 * with Util.setBit, using the same indexes the constructor passed to Util.testBit. It then sets
 * the values, saves the notes and disposes. Cancel and the window's close button only dispose, so
 * the block keeps the state it had when the dialog opened.
 */
package com.melsavia.merger.model.block.rtc;

import com.melsavia.merger.MainFrame;
import com.melsavia.merger.model.block.HelpPanel;
import com.melsavia.merger.model.block.NotesPanel;
import com.melsavia.util.Util;

import javax.swing.SpinnerNumberModel;

/**
 * Dialog for editing <code>RtcBlock</code>s.
 */
public class EditDialog extends javax.swing.JDialog {
    
    /**
     * The block under edit. The constructor reads it once to fill the form, and only
     * okButtonActionPerformed writes to it, so nothing typed or ticked reaches the block until OK
     * is pressed.
     */
    private final RtcBlock block;
    
    /**
     * Notes tab for the same block, kept so the OK handler can call saveNotes on it. This final
     * field gets its only assignment inside the addTab call in the constructor, which both stores
     * the panel and adds it as a tab.
     */
    private final NotesPanel<RtcBlock> notesPanel;
    
    /**
     * Start-time models, cast once from the spinners that initComponents set up. Their ranges are
     * 0 to 23 for hours and 0 to 59 for minutes and seconds. The OK handler reads the time through
     * these models with getNumber rather than going back to the spinners.
     */
    final SpinnerNumberModel startHourModel;
    
    final SpinnerNumberModel startMinuteModel;
    
    final SpinnerNumberModel startSecondModel;
    
    /**
     * Stop-time models mirror the start ones. Their initial values in initComponents are 23, 59
     * and 59, against 0, 0 and 0 for start, but the constructor overwrites all six with the
     * block's parts before it returns.
     */
    final SpinnerNumberModel stopHourModel;
    
    final SpinnerNumberModel stopMinuteModel;
    
    final SpinnerNumberModel stopSecondModel;
    
    /**
     * Value models, bounded to 0 through 255 with step 1 by initComponents. They are cast after
     * the check boxes are filled, which works because the only ordering they need is to come after
     * initComponents.
     */
    final SpinnerNumberModel highModel;
    
    final SpinnerNumberModel lowModel;
    
    /**
     * Owned by the MainFrame instance. The true flag makes the dialog modal, so a caller that
     * shows it with setVisible(true) is blocked until OK, Cancel or the close button disposes it.
     * Every control is filled from the block before the constructor returns.
     */
    protected EditDialog(final RtcBlock block) {
        super(MainFrame.getInstance(), true);
        
        this.block = block;
        
        // Must come first. It creates jTabbedPane1, every spinner with its SpinnerNumberModel and
        // every check box, and the rest of the constructor dereferences all of them. Any later
        // line moved above this call would throw NullPointerException on a field that is still
        // null.
        initComponents();
        // Notes and Help are appended after the five tabs added by initComponents, so the tab
        // order is Time, Day Of Week, Day Of Month, Month, Value, Notes, Help.
        this.jTabbedPane1.addTab("Notes", this.notesPanel = new NotesPanel<>(block));
        // The help panel is built from the block's help text and is not kept in a field, since no
        // other method refers to it.
        this.jTabbedPane1.addTab("Help", new HelpPanel(block.getHelp()));
        
        // Runs after all seven tabs exist, so Util.prepare is handed the finished component tree.
        // Its title argument is "Edit " joined to whatever the block's getType returns.
        Util.prepare(this, ("Edit " + block.getType()));
        
        // Class.cast throws ClassCastException if a spinner holds any model other than
        // SpinnerNumberModel. These six casts therefore rely on the setModel calls in
        // initComponents staying as they are.
        this.startHourModel = SpinnerNumberModel.class.cast(this.startHourSpinner.getModel());
        this.startMinuteModel = SpinnerNumberModel.class.cast(this.startMinuteSpinner.getModel());
        this.startSecondModel = SpinnerNumberModel.class.cast(this.startSecondSpinner.getModel());
        this.stopHourModel = SpinnerNumberModel.class.cast(this.stopHourSpinner.getModel());
        this.stopMinuteModel = SpinnerNumberModel.class.cast(this.stopMinuteSpinner.getModel());
        this.stopSecondModel = SpinnerNumberModel.class.cast(this.stopSecondSpinner.getModel());
        
        // Each array is read at positions 0, 1 and 2 as hour, minute and second, matching the
        // spinner that each element feeds. An array shorter than three elements would throw
        // ArrayIndexOutOfBoundsException at the first missing index.
        final long startParts[] = block.getStartParts();
        final long stopParts[] = block.getStopParts();
        
        // Narrowing each long part to int stores an Integer, the same type as the Integer minimum
        // and maximum the model compares against when its arrows step the value. Example: start
        // parts {8, 30, 0} show as 8 h 30 m 0 s. Pressing OK unchanged then writes back 8*3600 +
        // 30*60 + 0 = 30600 seconds.
        this.startHourModel.setValue((int) startParts[0]);
        this.startMinuteModel.setValue((int) startParts[1]);
        this.startSecondModel.setValue((int) startParts[2]);
        this.stopHourModel.setValue((int) stopParts[0]);
        this.stopMinuteModel.setValue((int) stopParts[1]);
        this.stopSecondModel.setValue((int) stopParts[2]);
        
        // Day-of-week indexes do not follow display order. Sunday is index 0 and Monday through
        // Saturday are 1 to 6, while the tab lists Monday first. The OK handler writes each day at
        // the same index, so changing the index on one side only would move a day to another day's
        // index on every OK.
        final int dayOfWeekCode = block.getDayOfWeekCode();
        
        this.mondayCheckBox.setSelected(Util.testBit(dayOfWeekCode, 1));
        this.tuesdayCheckBox.setSelected(Util.testBit(dayOfWeekCode, 2));
        this.wednesdayCheckBox.setSelected(Util.testBit(dayOfWeekCode, 3));
        this.thursdayCheckBox.setSelected(Util.testBit(dayOfWeekCode, 4));
        this.fridayCheckBox.setSelected(Util.testBit(dayOfWeekCode, 5));
        this.saturdayCheckBox.setSelected(Util.testBit(dayOfWeekCode, 6));
        // Sunday is read last but at index 0. Each call sets a separate check box from the same
        // unchanged code, so the order of these seven lines has no effect.
        this.sundayCheckBox.setSelected(Util.testBit(dayOfWeekCode, 0));
        
        // Day-of-month indexes are the day number minus one. Day 1 is index 0 and day 31 is index
        // 30, so 31 indexes, 0 through 30, are read from this code.
        final int dayOfMonthCode = block.getDayOfMonthCode();
        
        this.day1CheckBox.setSelected(Util.testBit(dayOfMonthCode, 0));
        this.day2CheckBox.setSelected(Util.testBit(dayOfMonthCode, 1));
        this.day3CheckBox.setSelected(Util.testBit(dayOfMonthCode, 2));
        this.day4CheckBox.setSelected(Util.testBit(dayOfMonthCode, 3));
        this.day5CheckBox.setSelected(Util.testBit(dayOfMonthCode, 4));
        this.day6CheckBox.setSelected(Util.testBit(dayOfMonthCode, 5));
        this.day7CheckBox.setSelected(Util.testBit(dayOfMonthCode, 6));
        this.day8CheckBox.setSelected(Util.testBit(dayOfMonthCode, 7));
        this.day9CheckBox.setSelected(Util.testBit(dayOfMonthCode, 8));
        this.day10CheckBox.setSelected(Util.testBit(dayOfMonthCode, 9));
        this.day11CheckBox.setSelected(Util.testBit(dayOfMonthCode, 10));
        this.day12CheckBox.setSelected(Util.testBit(dayOfMonthCode, 11));
        this.day13CheckBox.setSelected(Util.testBit(dayOfMonthCode, 12));
        this.day14CheckBox.setSelected(Util.testBit(dayOfMonthCode, 13));
        this.day15CheckBox.setSelected(Util.testBit(dayOfMonthCode, 14));
        this.day16CheckBox.setSelected(Util.testBit(dayOfMonthCode, 15));
        this.day17CheckBox.setSelected(Util.testBit(dayOfMonthCode, 16));
        this.day18CheckBox.setSelected(Util.testBit(dayOfMonthCode, 17));
        this.day19CheckBox.setSelected(Util.testBit(dayOfMonthCode, 18));
        this.day20CheckBox.setSelected(Util.testBit(dayOfMonthCode, 19));
        this.day21CheckBox.setSelected(Util.testBit(dayOfMonthCode, 20));
        this.day22CheckBox.setSelected(Util.testBit(dayOfMonthCode, 21));
        this.day23CheckBox.setSelected(Util.testBit(dayOfMonthCode, 22));
        this.day24CheckBox.setSelected(Util.testBit(dayOfMonthCode, 23));
        this.day25CheckBox.setSelected(Util.testBit(dayOfMonthCode, 24));
        this.day26CheckBox.setSelected(Util.testBit(dayOfMonthCode, 25));
        this.day27CheckBox.setSelected(Util.testBit(dayOfMonthCode, 26));
        this.day28CheckBox.setSelected(Util.testBit(dayOfMonthCode, 27));
        this.day29CheckBox.setSelected(Util.testBit(dayOfMonthCode, 28));
        this.day30CheckBox.setSelected(Util.testBit(dayOfMonthCode, 29));
        // Day 31 is the highest index read from this code, index 30.
        this.day31CheckBox.setSelected(Util.testBit(dayOfMonthCode, 30));
        
        // Month indexes are the month number minus one, January 0 through December 11, which makes
        // twelve indexes in all.
        final int monthCode = block.getMonthCode();
        
        this.januaryCheckBox.setSelected(Util.testBit(monthCode, 0));
        this.februaryCheckBox.setSelected(Util.testBit(monthCode, 1));
        this.marchCheckBox.setSelected(Util.testBit(monthCode, 2));
        this.aprilCheckBox.setSelected(Util.testBit(monthCode, 3));
        this.mayCheckBox.setSelected(Util.testBit(monthCode, 4));
        this.juneCheckBox.setSelected(Util.testBit(monthCode, 5));
        this.julyCheckBox.setSelected(Util.testBit(monthCode, 6));
        this.augustCheckBox.setSelected(Util.testBit(monthCode, 7));
        this.septemberCheckBox.setSelected(Util.testBit(monthCode, 8));
        this.octoberCheckBox.setSelected(Util.testBit(monthCode, 9));
        this.novemberCheckBox.setSelected(Util.testBit(monthCode, 10));
        this.decemberCheckBox.setSelected(Util.testBit(monthCode, 11));
        
        // Cast the same way as the time models. The 0 to 255 bounds from initComponents limit
        // arrow stepping on the Value tab.
        this.highModel = SpinnerNumberModel.class.cast(this.highSpinner.getModel());
        this.lowModel = SpinnerNumberModel.class.cast(this.lowSpinner.getModel());
        
        // The block's high and low values go into the models as they are. OK reads them back with
        // getNumber().intValue() into setHighValue and setLowValue.
        this.highModel.setValue(block.getHighValue());
        this.lowModel.setValue(block.getLowValue());
    }
    
    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every component is created before any is configured. The layout groups further down
        // refer to components from several panels, so each must already exist when the groups are
        // built.
        jPanel1 = new javax.swing.JPanel();
        okButton = new javax.swing.JButton();
        cancelButton = new javax.swing.JButton();
        jTabbedPane1 = new javax.swing.JTabbedPane();
        timePanel = new javax.swing.JPanel();
        jLabel8 = new javax.swing.JLabel();
        stopHourSpinner = new javax.swing.JSpinner();
        jLabel6 = new javax.swing.JLabel();
        jLabel7 = new javax.swing.JLabel();
        stopMinuteSpinner = new javax.swing.JSpinner();
        jLabel5 = new javax.swing.JLabel();
        jLabel4 = new javax.swing.JLabel();
        stopSecondSpinner = new javax.swing.JSpinner();
        startSecondSpinner = new javax.swing.JSpinner();
        jLabel2 = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();
        startHourSpinner = new javax.swing.JSpinner();
        jLabel3 = new javax.swing.JLabel();
        startMinuteSpinner = new javax.swing.JSpinner();
        dayOfWeekPanel = new javax.swing.JPanel();
        mondayCheckBox = new javax.swing.JCheckBox();
        tuesdayCheckBox = new javax.swing.JCheckBox();
        wednesdayCheckBox = new javax.swing.JCheckBox();
        thursdayCheckBox = new javax.swing.JCheckBox();
        fridayCheckBox = new javax.swing.JCheckBox();
        saturdayCheckBox = new javax.swing.JCheckBox();
        sundayCheckBox = new javax.swing.JCheckBox();
        dayOfMonthPanel = new javax.swing.JPanel();
        day1CheckBox = new javax.swing.JCheckBox();
        day2CheckBox = new javax.swing.JCheckBox();
        day3CheckBox = new javax.swing.JCheckBox();
        day4CheckBox = new javax.swing.JCheckBox();
        day5CheckBox = new javax.swing.JCheckBox();
        day6CheckBox = new javax.swing.JCheckBox();
        day7CheckBox = new javax.swing.JCheckBox();
        day8CheckBox = new javax.swing.JCheckBox();
        day9CheckBox = new javax.swing.JCheckBox();
        day10CheckBox = new javax.swing.JCheckBox();
        day11CheckBox = new javax.swing.JCheckBox();
        day12CheckBox = new javax.swing.JCheckBox();
        day13CheckBox = new javax.swing.JCheckBox();
        day14CheckBox = new javax.swing.JCheckBox();
        day15CheckBox = new javax.swing.JCheckBox();
        day16CheckBox = new javax.swing.JCheckBox();
        day17CheckBox = new javax.swing.JCheckBox();
        day18CheckBox = new javax.swing.JCheckBox();
        day19CheckBox = new javax.swing.JCheckBox();
        day20CheckBox = new javax.swing.JCheckBox();
        day21CheckBox = new javax.swing.JCheckBox();
        day22CheckBox = new javax.swing.JCheckBox();
        day23CheckBox = new javax.swing.JCheckBox();
        day24CheckBox = new javax.swing.JCheckBox();
        day25CheckBox = new javax.swing.JCheckBox();
        day26CheckBox = new javax.swing.JCheckBox();
        day27CheckBox = new javax.swing.JCheckBox();
        day28CheckBox = new javax.swing.JCheckBox();
        day29CheckBox = new javax.swing.JCheckBox();
        day30CheckBox = new javax.swing.JCheckBox();
        day31CheckBox = new javax.swing.JCheckBox();
        jPanel5 = new javax.swing.JPanel();
        januaryCheckBox = new javax.swing.JCheckBox();
        februaryCheckBox = new javax.swing.JCheckBox();
        marchCheckBox = new javax.swing.JCheckBox();
        aprilCheckBox = new javax.swing.JCheckBox();
        mayCheckBox = new javax.swing.JCheckBox();
        juneCheckBox = new javax.swing.JCheckBox();
        julyCheckBox = new javax.swing.JCheckBox();
        augustCheckBox = new javax.swing.JCheckBox();
        septemberCheckBox = new javax.swing.JCheckBox();
        octoberCheckBox = new javax.swing.JCheckBox();
        novemberCheckBox = new javax.swing.JCheckBox();
        decemberCheckBox = new javax.swing.JCheckBox();
        valuePanel = new javax.swing.JPanel();
        jLabel9 = new javax.swing.JLabel();
        jLabel10 = new javax.swing.JLabel();
        highSpinner = new javax.swing.JSpinner();
        lowSpinner = new javax.swing.JSpinner();

        // Closing through the window frame disposes the dialog without running
        // okButtonActionPerformed, so it leaves the block unchanged, the same as Cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        // The dialog keeps the size that pack() computes from the layouts below; the user cannot
        // resize it.
        setResizable(false);

        okButton.setText("Ok");
        // The two anonymous listeners forward to the private handlers. OK is the only path that
        // writes to the block.
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                okButtonActionPerformed(evt);
            }
        });

        cancelButton.setText("Cancel");
        cancelButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cancelButtonActionPerformed(evt);
            }
        });

        // jPanel1 is the strip of buttons at the bottom of the dialog.
        javax.swing.GroupLayout jPanel1Layout = new javax.swing.GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // The leading container gap can grow to Short.MAX_VALUE. As the strip widens, that gap
        // absorbs the extra space and keeps OK and Cancel against the right edge.
        jPanel1Layout.setHorizontalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                    .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(okButton)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(cancelButton)
                    .addContainerGap())
        );

        // Gives OK and Cancel the same width, the larger of their two preferred widths, so the
        // shorter "Ok" label does not produce a narrower button.
        jPanel1Layout.linkSize(javax.swing.SwingConstants.HORIZONTAL, new java.awt.Component[] {cancelButton, okButton});

        // Baseline alignment puts both button labels on one text line. The growable top gap keeps
        // the buttons at the bottom of the strip.
        jPanel1Layout.setVerticalGroup(
            jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel1Layout.createSequentialGroup()
                    .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel1Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(cancelButton)
                        .addComponent(okButton))
                    .addContainerGap())
        );

        // Labels on the Time tab: jLabel1 and jLabel8 are the Start and Stop captions. jLabel2,
        // jLabel3 and jLabel4 are the h, m and s units of the start row, and jLabel6, jLabel5 and
        // jLabel7 are the units of the stop row.
        jLabel8.setText("Stop:");

        // The arguments are value, minimum, maximum and step. The constructor replaces every time
        // value with the block's parts, so what these calls fix in practice is each spinner's
        // range and step and the Integer type of its values.
        stopHourSpinner.setModel(new javax.swing.SpinnerNumberModel(23, 0, 23, 1));

        jLabel6.setText("h");

        jLabel7.setText("s");

        stopMinuteSpinner.setModel(new javax.swing.SpinnerNumberModel(59, 0, 59, 1));

        jLabel5.setText("m");

        jLabel4.setText("s");

        stopSecondSpinner.setModel(new javax.swing.SpinnerNumberModel(59, 0, 59, 1));

        // Seconds run from 0 to 59. The largest total the OK handler can compute is 23*3600 +
        // 59*60 + 59 = 86399, well inside int range.
        startSecondSpinner.setModel(new javax.swing.SpinnerNumberModel(0, 0, 59, 1));

        jLabel2.setText("h");

        jLabel1.setText("Start:");

        startHourSpinner.setModel(new javax.swing.SpinnerNumberModel(0, 0, 23, 1));

        jLabel3.setText("m");

        startMinuteSpinner.setModel(new javax.swing.SpinnerNumberModel(0, 0, 59, 1));

        // Two rows, with start above stop. The caption column comes first, then an 18 pixel gap,
        // then for each row the hour, minute and second spinners. Each spinner is fixed at 59
        // pixels wide and followed by its unit label.
        javax.swing.GroupLayout timePanelLayout = new javax.swing.GroupLayout(timePanel);
        timePanel.setLayout(timePanelLayout);
        timePanelLayout.setHorizontalGroup(
            timePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(timePanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(timePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jLabel8)
                        .addComponent(jLabel1))
                    .addGap(18, 18, 18)
                    .addGroup(timePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(timePanelLayout.createSequentialGroup()
                            .addComponent(stopHourSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 59, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jLabel6)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                            .addComponent(stopMinuteSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 59, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jLabel5)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                            .addComponent(stopSecondSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 59, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jLabel7))
                        .addGroup(timePanelLayout.createSequentialGroup()
                            .addComponent(startHourSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 59, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jLabel2)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                            .addComponent(startMinuteSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 59, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jLabel3)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                            .addComponent(startSecondSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, 59, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(jLabel4)))
                    .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        // Each row is baseline aligned so the caption, the spinner text and the unit letters line
        // up. The bottom gap of at least 159 pixels sets this tab's preferred height and can grow.
        timePanelLayout.setVerticalGroup(
            timePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(timePanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(timePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel1)
                        .addComponent(startHourSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel2)
                        .addComponent(startMinuteSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel3)
                        .addComponent(startSecondSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel4))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(timePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel8)
                        .addComponent(stopHourSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel6)
                        .addComponent(stopMinuteSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel5)
                        .addComponent(stopSecondSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel7))
                    .addContainerGap(159, Short.MAX_VALUE))
        );

        // Tabs appear in the order addTab is called. The constructor appends Notes and Help after
        // the last one added in this method.
        jTabbedPane1.addTab("Time", timePanel);

        // All seven weekday boxes start selected here, but the constructor sets each one from the
        // block's day-of-week code before returning.
        mondayCheckBox.setSelected(true);
        mondayCheckBox.setText("Monday");

        tuesdayCheckBox.setSelected(true);
        tuesdayCheckBox.setText("Tuesday");

        wednesdayCheckBox.setSelected(true);
        wednesdayCheckBox.setText("Wednesday");

        thursdayCheckBox.setSelected(true);
        thursdayCheckBox.setText("Thursday");

        fridayCheckBox.setSelected(true);
        fridayCheckBox.setText("Friday");

        saturdayCheckBox.setSelected(true);
        saturdayCheckBox.setText("Saturday");

        sundayCheckBox.setSelected(true);
        sundayCheckBox.setText("Sunday");

        // A single column in display order, Monday to Sunday. Where a box sits here is independent
        // of the index its day uses in the code.
        javax.swing.GroupLayout dayOfWeekPanelLayout = new javax.swing.GroupLayout(dayOfWeekPanel);
        dayOfWeekPanel.setLayout(dayOfWeekPanelLayout);
        dayOfWeekPanelLayout.setHorizontalGroup(
            dayOfWeekPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(dayOfWeekPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(dayOfWeekPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(mondayCheckBox)
                        .addComponent(tuesdayCheckBox)
                        .addComponent(wednesdayCheckBox)
                        .addComponent(thursdayCheckBox)
                        .addComponent(fridayCheckBox)
                        .addComponent(saturdayCheckBox)
                        .addComponent(sundayCheckBox))
                    .addContainerGap(205, Short.MAX_VALUE))
        );
        dayOfWeekPanelLayout.setVerticalGroup(
            dayOfWeekPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(dayOfWeekPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(mondayCheckBox)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(tuesdayCheckBox)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(wednesdayCheckBox)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(thursdayCheckBox)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(fridayCheckBox)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(saturdayCheckBox)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(sundayCheckBox)
                    .addContainerGap(48, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab("Day Of Week", dayOfWeekPanel);

        // The 31 day boxes also start selected and are likewise overwritten by the constructor
        // from the day-of-month code. Each box's text is its day number.
        day1CheckBox.setSelected(true);
        day1CheckBox.setText("1");

        day2CheckBox.setSelected(true);
        day2CheckBox.setText("2");

        day3CheckBox.setSelected(true);
        day3CheckBox.setText("3");

        day4CheckBox.setSelected(true);
        day4CheckBox.setText("4");

        day5CheckBox.setSelected(true);
        day5CheckBox.setText("5");

        day6CheckBox.setSelected(true);
        day6CheckBox.setText("6");

        day7CheckBox.setSelected(true);
        day7CheckBox.setText("7");

        day8CheckBox.setSelected(true);
        day8CheckBox.setText("8");

        day9CheckBox.setSelected(true);
        day9CheckBox.setText("9");

        day10CheckBox.setSelected(true);
        day10CheckBox.setText("10");

        day11CheckBox.setSelected(true);
        day11CheckBox.setText("11");

        day12CheckBox.setSelected(true);
        day12CheckBox.setText("12");

        day13CheckBox.setSelected(true);
        day13CheckBox.setText("13");

        day14CheckBox.setSelected(true);
        day14CheckBox.setText("14");

        day15CheckBox.setSelected(true);
        day15CheckBox.setText("15");

        day16CheckBox.setSelected(true);
        day16CheckBox.setText("16");

        day17CheckBox.setSelected(true);
        day17CheckBox.setText("17");

        day18CheckBox.setSelected(true);
        day18CheckBox.setText("18");

        day19CheckBox.setSelected(true);
        day19CheckBox.setText("19");

        day20CheckBox.setSelected(true);
        day20CheckBox.setText("20");

        day21CheckBox.setSelected(true);
        day21CheckBox.setText("21");

        day22CheckBox.setSelected(true);
        day22CheckBox.setText("22");

        day23CheckBox.setSelected(true);
        day23CheckBox.setText("23");

        day24CheckBox.setSelected(true);
        day24CheckBox.setText("24");

        day25CheckBox.setSelected(true);
        day25CheckBox.setText("25");

        day26CheckBox.setSelected(true);
        day26CheckBox.setText("26");

        day27CheckBox.setSelected(true);
        day27CheckBox.setText("27");

        day28CheckBox.setSelected(true);
        day28CheckBox.setText("28");

        day29CheckBox.setSelected(true);
        day29CheckBox.setText("29");

        day30CheckBox.setSelected(true);
        day30CheckBox.setText("30");

        day31CheckBox.setSelected(true);
        day31CheckBox.setText("31");

        // Four columns holding 8, 8, 8 and 7 boxes (days 1-8, 9-16, 17-24 and 25-31), separated by
        // 18 pixel gaps.
        javax.swing.GroupLayout dayOfMonthPanelLayout = new javax.swing.GroupLayout(dayOfMonthPanel);
        dayOfMonthPanel.setLayout(dayOfMonthPanelLayout);
        dayOfMonthPanelLayout.setHorizontalGroup(
            dayOfMonthPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(dayOfMonthPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(dayOfMonthPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(day1CheckBox)
                        .addComponent(day2CheckBox)
                        .addComponent(day3CheckBox)
                        .addComponent(day4CheckBox)
                        .addComponent(day5CheckBox)
                        .addComponent(day6CheckBox)
                        .addComponent(day7CheckBox)
                        .addComponent(day8CheckBox))
                    .addGap(18, 18, 18)
                    .addGroup(dayOfMonthPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(day9CheckBox)
                        .addComponent(day10CheckBox)
                        .addComponent(day11CheckBox)
                        .addComponent(day12CheckBox)
                        .addComponent(day13CheckBox)
                        .addComponent(day14CheckBox)
                        .addComponent(day15CheckBox)
                        .addComponent(day16CheckBox))
                    .addGap(18, 18, 18)
                    .addGroup(dayOfMonthPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(day17CheckBox)
                        .addComponent(day18CheckBox)
                        .addComponent(day19CheckBox)
                        .addComponent(day20CheckBox)
                        .addComponent(day21CheckBox)
                        .addComponent(day22CheckBox)
                        .addComponent(day23CheckBox)
                        .addComponent(day24CheckBox))
                    .addGap(18, 18, 18)
                    .addGroup(dayOfMonthPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(day25CheckBox)
                        .addComponent(day26CheckBox)
                        .addComponent(day27CheckBox)
                        .addComponent(day28CheckBox)
                        .addComponent(day29CheckBox)
                        .addComponent(day30CheckBox)
                        .addComponent(day31CheckBox))
                    .addContainerGap(92, Short.MAX_VALUE))
        );
        // Vertically the four columns are parallel sequences. The last column has only seven
        // boxes, and its extra 23 pixel gap at the bottom pads it toward the height of the
        // eight-box columns.
        dayOfMonthPanelLayout.setVerticalGroup(
            dayOfMonthPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(dayOfMonthPanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(dayOfMonthPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                        .addGroup(dayOfMonthPanelLayout.createSequentialGroup()
                            .addComponent(day25CheckBox)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(day26CheckBox)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(day27CheckBox)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(day28CheckBox)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(day29CheckBox)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(day30CheckBox)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(day31CheckBox)
                            .addGap(23, 23, 23))
                        .addGroup(dayOfMonthPanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addGroup(dayOfMonthPanelLayout.createSequentialGroup()
                                .addComponent(day17CheckBox)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(day18CheckBox)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(day19CheckBox)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(day20CheckBox)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(day21CheckBox)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(day22CheckBox)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(day23CheckBox)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(day24CheckBox))
                            .addGroup(dayOfMonthPanelLayout.createSequentialGroup()
                                .addComponent(day9CheckBox)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(day10CheckBox)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(day11CheckBox)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(day12CheckBox)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(day13CheckBox)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(day14CheckBox)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(day15CheckBox)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(day16CheckBox))
                            .addGroup(dayOfMonthPanelLayout.createSequentialGroup()
                                .addComponent(day1CheckBox)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(day2CheckBox)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(day3CheckBox)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(day4CheckBox)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(day5CheckBox)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(day6CheckBox)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(day7CheckBox)
                                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(day8CheckBox))))
                    .addContainerGap(25, Short.MAX_VALUE))
        );

        // The day-of-month tab goes third, after Time and Day Of Week.
        jTabbedPane1.addTab("Day Of Month", dayOfMonthPanel);

        // The twelve month boxes start selected and are overwritten from the block's month code in
        // the constructor.
        januaryCheckBox.setSelected(true);
        januaryCheckBox.setText("January");

        februaryCheckBox.setSelected(true);
        februaryCheckBox.setText("February");

        marchCheckBox.setSelected(true);
        marchCheckBox.setText("March");

        aprilCheckBox.setSelected(true);
        aprilCheckBox.setText("April");

        mayCheckBox.setSelected(true);
        mayCheckBox.setText("May");

        juneCheckBox.setSelected(true);
        juneCheckBox.setText("June");

        julyCheckBox.setSelected(true);
        julyCheckBox.setText("July");

        augustCheckBox.setSelected(true);
        augustCheckBox.setText("August");

        septemberCheckBox.setSelected(true);
        septemberCheckBox.setText("September");

        octoberCheckBox.setSelected(true);
        octoberCheckBox.setText("October");

        novemberCheckBox.setSelected(true);
        novemberCheckBox.setText("November");

        decemberCheckBox.setSelected(true);
        decemberCheckBox.setText("December");

        // jPanel5 is the Month tab. January to June form the first column and July to December the
        // second.
        javax.swing.GroupLayout jPanel5Layout = new javax.swing.GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        jPanel5Layout.setHorizontalGroup(
            jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel5Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(januaryCheckBox)
                        .addComponent(februaryCheckBox)
                        .addComponent(marchCheckBox)
                        .addComponent(aprilCheckBox)
                        .addComponent(mayCheckBox)
                        .addComponent(juneCheckBox))
                    .addGap(18, 18, 18)
                    .addGroup(jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(julyCheckBox)
                        .addComponent(augustCheckBox)
                        .addComponent(septemberCheckBox)
                        .addComponent(octoberCheckBox)
                        .addComponent(novemberCheckBox)
                        .addComponent(decemberCheckBox))
                    .addContainerGap(124, Short.MAX_VALUE))
        );
        // Both month columns are sequences inside one parallel group, so they start at the same
        // top edge and row n of each lines up, for example January beside July.
        jPanel5Layout.setVerticalGroup(
            jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(jPanel5Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel5Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addGroup(jPanel5Layout.createSequentialGroup()
                            .addComponent(julyCheckBox)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(augustCheckBox)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(septemberCheckBox)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(octoberCheckBox)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(novemberCheckBox)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(decemberCheckBox))
                        .addGroup(jPanel5Layout.createSequentialGroup()
                            .addComponent(januaryCheckBox)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(februaryCheckBox)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(marchCheckBox)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(aprilCheckBox)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(mayCheckBox)
                            .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                            .addComponent(juneCheckBox)))
                    .addContainerGap(71, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab("Month", jPanel5);

        jLabel9.setText("High Value:");

        jLabel10.setText("Low Value:");

        // High starts at 255 and low at 0, the two ends of their shared 0 to 255 range. The
        // constructor replaces both with the block's values.
        highSpinner.setModel(new javax.swing.SpinnerNumberModel(255, 0, 255, 1));

        lowSpinner.setModel(new javax.swing.SpinnerNumberModel(0, 0, 255, 1));

        // Captions sit in one column and spinners in the next. The spinners start at 202 pixels
        // wide and stretch with the tab.
        javax.swing.GroupLayout valuePanelLayout = new javax.swing.GroupLayout(valuePanel);
        valuePanel.setLayout(valuePanelLayout);
        valuePanelLayout.setHorizontalGroup(
            valuePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(valuePanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(valuePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(jLabel9)
                        .addComponent(jLabel10))
                    .addGap(18, 18, 18)
                    .addGroup(valuePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                        .addComponent(lowSpinner, javax.swing.GroupLayout.DEFAULT_SIZE, 202, Short.MAX_VALUE)
                        .addComponent(highSpinner, javax.swing.GroupLayout.DEFAULT_SIZE, 202, Short.MAX_VALUE))
                    .addContainerGap())
        );
        valuePanelLayout.setVerticalGroup(
            valuePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(valuePanelLayout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(valuePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel9)
                        .addComponent(highSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addGroup(valuePanelLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(jLabel10)
                        .addComponent(lowSpinner, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addContainerGap(159, Short.MAX_VALUE))
        );

        jTabbedPane1.addTab("Value", valuePanel);

        // In the content pane the tabs fill the width and any spare height, with the button strip
        // at its preferred height beneath them.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addComponent(jPanel1, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(jTabbedPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 299, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                    .addComponent(jTabbedPane1)
                    .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                    .addComponent(jPanel1, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
        );

        // Sizes the dialog to the preferred sizes above. It runs before the constructor adds the
        // Notes and Help tabs, so those two panels are not part of this sizing.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Copies every control back into the block, then saves the notes and closes. The block's
     * setters run in this order: start seconds, stop seconds, day-of-week code, day-of-month code,
     * month code, high value, low value.
     */
    private void okButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_okButtonActionPerformed
        // Every value comes from a model rather than a spinner. The models hold Integer values, so
        // intValue returns them unchanged.
        final int startHour = startHourModel.getNumber().intValue();
        final int startMinute = startMinuteModel.getNumber().intValue();
        final int startSecond = startSecondModel.getNumber().intValue();
        final int stopHour = stopHourModel.getNumber().intValue();
        final int stopMinute = stopMinuteModel.getNumber().intValue();
        final int stopSecond = stopSecondModel.getNumber().intValue();
        
        // Each total is hours times 3600 plus minutes times 60 plus seconds. For example, 23 h 59
        // m 59 s gives 86399 and 0 h 0 m 0 s gives 0.
        this.block.setStartSeconds(startHour * 60 * 60 + startMinute * 60 + startSecond);
        this.block.setStopSeconds(stopHour * 60 * 60 + stopMinute * 60 + stopSecond);
        
        // Each code is rebuilt from 0 on every OK instead of from the block's current code, so the
        // new code depends only on 0 and the check box states. Util.setBit returns the new code,
        // which is assigned back on each line. The indexes match the constructor's, with Sunday at
        // 0.
        int dayOfWeekCode = 0;
        
        dayOfWeekCode = Util.setBit(dayOfWeekCode, 1, this.mondayCheckBox.isSelected());
        dayOfWeekCode = Util.setBit(dayOfWeekCode, 2, this.tuesdayCheckBox.isSelected());
        dayOfWeekCode = Util.setBit(dayOfWeekCode, 3, this.wednesdayCheckBox.isSelected());
        dayOfWeekCode = Util.setBit(dayOfWeekCode, 4, this.thursdayCheckBox.isSelected());
        dayOfWeekCode = Util.setBit(dayOfWeekCode, 5, this.fridayCheckBox.isSelected());
        dayOfWeekCode = Util.setBit(dayOfWeekCode, 6, this.saturdayCheckBox.isSelected());
        // Sunday is written last but at index 0, the same index the constructor tested it at.
        dayOfWeekCode = Util.setBit(dayOfWeekCode, 0, this.sundayCheckBox.isSelected());
        
        this.block.setDayOfWeekCode(dayOfWeekCode);
        
        // Day boxes are written at day number minus one, mirroring the constructor. Day 15, for
        // instance, goes to index 14, and day 31 to index 30.
        int dayOfMonthCode = 0;
        
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 0, this.day1CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 1, this.day2CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 2, this.day3CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 3, this.day4CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 4, this.day5CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 5, this.day6CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 6, this.day7CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 7, this.day8CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 8, this.day9CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 9, this.day10CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 10, this.day11CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 11, this.day12CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 12, this.day13CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 13, this.day14CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 14, this.day15CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 15, this.day16CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 16, this.day17CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 17, this.day18CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 18, this.day19CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 19, this.day20CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 20, this.day21CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 21, this.day22CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 22, this.day23CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 23, this.day24CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 24, this.day25CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 25, this.day26CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 26, this.day27CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 27, this.day28CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 28, this.day29CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 29, this.day30CheckBox.isSelected());
        dayOfMonthCode = Util.setBit(dayOfMonthCode, 30, this.day31CheckBox.isSelected());
        
        this.block.setDayOfMonthCode(dayOfMonthCode);
        
        // January to December are written at indexes 0 to 11, the same ones the constructor read.
        int monthCode = 0;
        
        monthCode = Util.setBit(monthCode, 0, this.januaryCheckBox.isSelected());
        monthCode = Util.setBit(monthCode, 1, this.februaryCheckBox.isSelected());
        monthCode = Util.setBit(monthCode, 2, this.marchCheckBox.isSelected());
        monthCode = Util.setBit(monthCode, 3, this.aprilCheckBox.isSelected());
        monthCode = Util.setBit(monthCode, 4, this.mayCheckBox.isSelected());
        monthCode = Util.setBit(monthCode, 5, this.juneCheckBox.isSelected());
        monthCode = Util.setBit(monthCode, 6, this.julyCheckBox.isSelected());
        monthCode = Util.setBit(monthCode, 7, this.augustCheckBox.isSelected());
        monthCode = Util.setBit(monthCode, 8, this.septemberCheckBox.isSelected());
        monthCode = Util.setBit(monthCode, 9, this.octoberCheckBox.isSelected());
        monthCode = Util.setBit(monthCode, 10, this.novemberCheckBox.isSelected());
        monthCode = Util.setBit(monthCode, 11, this.decemberCheckBox.isSelected());
        
        this.block.setMonthCode(monthCode);
        
        // Both values come from models that initComponents bounded to 0 through 255.
        this.block.setHighValue(highModel.getNumber().intValue());
        this.block.setLowValue(lowModel.getNumber().intValue());
        
        // Notes are saved after every block setter has run, and only on OK, since Cancel never
        // reaches this call.
        this.notesPanel.saveNotes();
        
        // Ends the modal dialog. A caller blocked in setVisible(true) resumes after this, with the
        // block already updated.
        dispose();
    }//GEN-LAST:event_okButtonActionPerformed

    /**
     * Closes without calling any block setter or saveNotes, so every change made in the spinners
     * and check boxes is dropped together with the dialog.
     */
    private void cancelButtonActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cancelButtonActionPerformed
        dispose();
    }//GEN-LAST:event_cancelButtonActionPerformed
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JCheckBox aprilCheckBox;
    /**
     * The constructor and the OK handler reach each check box through these fields. Renaming one
     * means changing initComponents, the constructor and okButtonActionPerformed together.
     */
    private javax.swing.JCheckBox augustCheckBox;
    private javax.swing.JButton cancelButton;
    private javax.swing.JCheckBox day10CheckBox;
    private javax.swing.JCheckBox day11CheckBox;
    private javax.swing.JCheckBox day12CheckBox;
    private javax.swing.JCheckBox day13CheckBox;
    private javax.swing.JCheckBox day14CheckBox;
    private javax.swing.JCheckBox day15CheckBox;
    private javax.swing.JCheckBox day16CheckBox;
    private javax.swing.JCheckBox day17CheckBox;
    private javax.swing.JCheckBox day18CheckBox;
    private javax.swing.JCheckBox day19CheckBox;
    private javax.swing.JCheckBox day1CheckBox;
    private javax.swing.JCheckBox day20CheckBox;
    private javax.swing.JCheckBox day21CheckBox;
    private javax.swing.JCheckBox day22CheckBox;
    private javax.swing.JCheckBox day23CheckBox;
    private javax.swing.JCheckBox day24CheckBox;
    private javax.swing.JCheckBox day25CheckBox;
    private javax.swing.JCheckBox day26CheckBox;
    private javax.swing.JCheckBox day27CheckBox;
    private javax.swing.JCheckBox day28CheckBox;
    private javax.swing.JCheckBox day29CheckBox;
    private javax.swing.JCheckBox day2CheckBox;
    private javax.swing.JCheckBox day30CheckBox;
    private javax.swing.JCheckBox day31CheckBox;
    private javax.swing.JCheckBox day3CheckBox;
    private javax.swing.JCheckBox day4CheckBox;
    private javax.swing.JCheckBox day5CheckBox;
    private javax.swing.JCheckBox day6CheckBox;
    private javax.swing.JCheckBox day7CheckBox;
    private javax.swing.JCheckBox day8CheckBox;
    private javax.swing.JCheckBox day9CheckBox;
    private javax.swing.JPanel dayOfMonthPanel;
    private javax.swing.JPanel dayOfWeekPanel;
    private javax.swing.JCheckBox decemberCheckBox;
    private javax.swing.JCheckBox februaryCheckBox;
    private javax.swing.JCheckBox fridayCheckBox;
    /**
     * highSpinner and lowSpinner are reached outside initComponents only through highModel and
     * lowModel.
     */
    private javax.swing.JSpinner highSpinner;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JLabel jLabel10;
    private javax.swing.JLabel jLabel2;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JLabel jLabel8;
    private javax.swing.JLabel jLabel9;
    /**
     * jPanel1 is the bottom strip holding OK and Cancel.
     */
    private javax.swing.JPanel jPanel1;
    /**
     * jPanel5 is the Month tab panel.
     */
    private javax.swing.JPanel jPanel5;
    /**
     * Holds the five tabs added in initComponents plus the Notes and Help tabs added by the
     * constructor.
     */
    private javax.swing.JTabbedPane jTabbedPane1;
    private javax.swing.JCheckBox januaryCheckBox;
    private javax.swing.JCheckBox julyCheckBox;
    private javax.swing.JCheckBox juneCheckBox;
    private javax.swing.JSpinner lowSpinner;
    private javax.swing.JCheckBox marchCheckBox;
    private javax.swing.JCheckBox mayCheckBox;
    private javax.swing.JCheckBox mondayCheckBox;
    private javax.swing.JCheckBox novemberCheckBox;
    private javax.swing.JCheckBox octoberCheckBox;
    private javax.swing.JButton okButton;
    private javax.swing.JCheckBox saturdayCheckBox;
    private javax.swing.JCheckBox septemberCheckBox;
    /**
     * The six time spinners are reached outside initComponents only through the models cast from
     * them in the constructor.
     */
    private javax.swing.JSpinner startHourSpinner;
    private javax.swing.JSpinner startMinuteSpinner;
    private javax.swing.JSpinner startSecondSpinner;
    private javax.swing.JSpinner stopHourSpinner;
    private javax.swing.JSpinner stopMinuteSpinner;
    private javax.swing.JSpinner stopSecondSpinner;
    private javax.swing.JCheckBox sundayCheckBox;
    private javax.swing.JCheckBox thursdayCheckBox;
    private javax.swing.JPanel timePanel;
    private javax.swing.JCheckBox tuesdayCheckBox;
    private javax.swing.JPanel valuePanel;
    private javax.swing.JCheckBox wednesdayCheckBox;
    // End of variables declaration//GEN-END:variables
}
