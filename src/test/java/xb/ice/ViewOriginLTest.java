/*
 * Drives a newly built viewer through its console and its own buttons, then checks the frame
 * number, field text, title, palette and pixels. Each test gets a fresh view in start, and stop
 * pauses any playback and disposes both windows, so no window or play thread outlives a test.
 * Buttons are found by their text in a depth-first search of the component tree, looking in the
 * console before the viewer window. Typed frames reach the viewer through the console's action
 * listener, just as pressing Enter would.
 */
package xb.ice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Drives the viewer and the console that it makes, as main builds them. */

public class ViewOriginLTest {

    ViewOriginL view;

    @Before
    public void start() {
	view = new ViewOriginL();
    }

    @After
    public void stop() {
	// Pausing first stops any running play thread before its windows go away.
	view.pause();
	view.frame.dispose();
	view.console.dispose();
    }

    /**
     * Returns the first exact text match in depth-first order, or null if none matches; a button
     * is tested before the search descends, because AbstractButton is itself a Container.
     */
    static AbstractButton button(Container c, String text) {
	for(Component k : c.getComponents()) {
	    if(k instanceof AbstractButton && text.equals(((AbstractButton)k).getText()))
		return (AbstractButton)k;
	    if(k instanceof Container) {
		AbstractButton b = button((Container)k, text);
		if(b!=null) return b;
	    }
	}
	return null;
    }

    void press(String text) {
	AbstractButton b = button(view.console.getContentPane(), text);
	// View switches such as "Age" sit in the viewer window, not the console; a name found in
	// neither gives a NullPointerException.
	if(b==null) b = button(view.frame.getContentPane(), text);
	b.doClick();
    }

    void type(String text) {
	view.console.frameField.setText(text);
	// Fires the "frame" command, which actionPerformed parses and passes to setFrame.
	view.console.frameField.postActionEvent();
    }

    @Test
    public void startsOnFirstOriginFrame() {
	assertEquals(226, view.getNumberOfFrames());
	assertEquals(0, view.frameNumber);
	assertEquals("Origin", view.frame.getTitle());
	assertEquals("0", view.console.frameField.getText());
	BufferedImage shot = new BufferedImage(448, 293, BufferedImage.TYPE_INT_RGB);
	view.paintComponent(shot.getGraphics());
	// Column 84 of origin frame 0 holds index 3, (150,255,0) in the origin palette.
	assertEquals(0xff96ff00, shot.getRGB(84, 100));
    }

    @Test
    public void playAdvancesByIntervalAtRateAndPauseStops() throws InterruptedException {
	// Each setValue fires stateChanged, which forwards the new value to the viewer.
	view.console.interval.setValue(2);
	view.console.rate.setValue(200);
	press("play");
	Thread.sleep(1000);
	press("pause");
	// Gives any tick already under way time to finish before the frame is read.
	Thread.sleep(300);
	int f = view.frameNumber;
	// 5 or 6 ticks of 200 ms in a second, 2 frames a tick.
	assertTrue("frame "+f, f>=8 && f<=12 && f%2==0);
	assertEquals(Integer.toString(f), view.console.frameField.getText());
	Thread.sleep(300);
	assertEquals(f, view.frameNumber);
    }

    @Test
    public void stepRewindAndFastForward() {
	press("step");
	assertEquals(1, view.frameNumber);
	press("rewind");
	assertEquals(0, view.frameNumber);
	press("fast forward");
	assertEquals(225, view.frameNumber);
	assertEquals("225", view.console.frameField.getText());
	press("step");
	// Stepping past the last frame, 225, wraps back to 0.
	assertEquals(0, view.frameNumber);
    }

    @Test
    public void typedFrameJumpsAndWraps() {
	type("100");
	assertEquals(100, view.frameNumber);
	type("300");
	// With 226 frames, 300 wraps to 300 - 226 = 74, and -1 becomes 225.
	assertEquals(74, view.frameNumber);
	type("-1");
	assertEquals(225, view.frameNumber);
	type("ten");
	assertEquals(225, view.frameNumber);
    }

    @Test
    public void viewButtonsSwitchTitlePaletteAndFrames() {
	type("5");
	press("Age");
	assertEquals("Age", view.frame.getTitle());
	assertSame(view.ageCM, view.cm);
	assertSame(view.ageData, view.data);
	// Switching views keeps the current frame number.
	assertEquals(5, view.frameNumber);
	press("Sea of Origin");
	assertEquals("Origin", view.frame.getTitle());
	assertSame(view.originCM, view.cm);
	assertSame(view.originData, view.data);
	assertEquals(5, view.frameNumber);
    }

    @Test
    public void quickPauseAndPlayKeepsOneThread() throws InterruptedException {
	view.console.rate.setValue(500);
	press("play");
	press("pause");
	press("play");
	Thread.sleep(2500);
	press("pause");
	// One thread: 5 ticks of 500 ms, and one more frame from the first play; two threads give twice that.
	assertTrue("frame "+view.frameNumber, view.frameNumber>=4 && view.frameNumber<=7);
    }

    @Test
    public void getFrameGivesEachPixelItsPaletteColour() {
	// Column 84 of frame 0 holds index 3 in both sequences.
	assertEquals(0xff96ff00, view.getFrame(0, false).getRGB(84, 0));
	// The flag picks the other palette, so the same index gives a different colour.
	assertEquals(0xff64ff00, view.getFrame(0, true).getRGB(84, 0));
    }
}
