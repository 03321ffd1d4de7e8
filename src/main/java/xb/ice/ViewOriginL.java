/*
 * Loads two gzipped sequences of 226 frames, each 448x293 pixels packed two to a byte, and builds
 * a 16-colour palette for each. It shows one frame at a time in a window whose buttons switch
 * sequences, and a console window drives it through the Animator methods. The fields frameNumber,
 * data and cm are shared between the Swing thread and a background thread that advances frames,
 * and every frame index is wrapped into 0..225. init must run before any painting, and both read
 * methods reset frameNumber and running.
 */
package xb.ice;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.WritableRaster;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;
import java.util.zip.GZIPInputStream;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/** Animated viewer for the "sea of origin" and "age" frame sequences
    (226 frames of 448x293 pixels, 4 bits per pixel). */

public class ViewOriginL extends JComponent implements Runnable, ActionListener, Animator {

    /**
     * The raster, buffer and image fields are rebuilt on every paint and only hold the last frame
     * drawn.
     */
    WritableRaster raster;
    DataBufferByte buffer;
    IndexColorModel cm;
    IndexColorModel ageCM;
    IndexColorModel originCM;
    BufferedImage image;
    /**
     * data and cm point at whichever sequence is selected, and actionPerformed always swaps them
     * together so pixels and palette match.
     */
    byte[][] data;
    byte[][] ageData;
    byte[][] originData;

    /**
     * interval may be negative to play backwards; rate is the sleep in milliseconds between
     * frames.
     */
    int frameNumber;
    int interval;
    long rate;

    /**
     * thread marks the one animation thread whose loop may continue.
     */
    boolean running;
    Thread thread;

    AnimationConsole console;

    JFrame frame;

    public ViewOriginL() {

	// Both sequences are loaded before the window is packed, so the first paint has data.
	init();
	
	frameNumber = 0;
	interval = 1;
	rate = 100;
	
	frame = new JFrame("Origin");
	this.setPreferredSize(new Dimension(448,293));
	
	frame.getContentPane().add(this,BorderLayout.CENTER);
	// Closing does nothing by itself, so the listener below can ask for confirmation first.
	frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	
	Box buttonBox = Box.createHorizontalBox();
	
	JButton b = null;
	b = new JButton("Sea of Origin");
	buttonBox.add(b);
	b.addActionListener(this);

	b = new JButton("Age");
	buttonBox.add(b);
	b.addActionListener(this);
	
	b = new JButton("quit");
	buttonBox.add(b);
	b.addActionListener(this);
	
	frame.getContentPane().add(buttonBox,BorderLayout.NORTH);

	frame.pack();
	frame.setVisible(true);

	frame.addWindowListener(new WindowAdapter() {

		public void windowClosing(WindowEvent e) {
		    int r = JOptionPane.showConfirmDialog(e.getWindow(), "really quit?", "quit?", 
							  JOptionPane.YES_NO_OPTION);
		    // Any answer other than No, including dismissing the dialog, exits the program.
		    if(r==JOptionPane.NO_OPTION) return;
		    System.exit(0);
		}
	    });

	console = new AnimationConsole(this);
	console.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
	console.pack();
	// Places the console directly below the viewer window.
	console.setLocation(0, frame.getSize().height);
	console.setVisible(true);

	console.addWindowListener(new WindowAdapter() {
		
		public void windowClosing(WindowEvent e) {
		    int r = JOptionPane.showConfirmDialog(e.getWindow(), "really quit?", "quit?", 
							  JOptionPane.YES_NO_OPTION);
		    if(r==JOptionPane.NO_OPTION) return;

		    System.exit(0);
		}
            });
    }

    public void showView() {
	frame.show();
	console.show();
    }

    public void run() {
	// The loop ends when pause clears running or when play has started a newer thread.
	while(running && thread==Thread.currentThread()) {
	    int n = frameNumber+interval;
	    while(n<0) n+=226;
	    while(n>225) n-=226;
	    frameNumber = n;
	    console.setFrame(frameNumber);

	    try {
		Thread.sleep(rate);
	    } catch(InterruptedException e) {
		return;
	    }

	    // Paints synchronously on this thread rather than queuing a repaint.
	    synchronized(this) {
		paintImmediately(0,0,448,293);
	    }
	}
    }

    /* *** Animator *** */

    public void actionPerformed(ActionEvent e) {
	// A JButton's action command defaults to its label, so these strings must match the button
	// texts.
	if(e.getActionCommand().equals("Sea of Origin")) {
	    frame.setTitle("Origin");
	    data = originData;
	    cm = originCM;
	    repaint();
	} else if(e.getActionCommand().equals("Age")) {
	    frame.setTitle("Age");
	    data = ageData;
	    cm = ageCM;
	    repaint();
	} else if(e.getActionCommand().equals("quit")) {
	    int r = JOptionPane.showConfirmDialog(frame, "really quit?", "quit?", 
						  JOptionPane.YES_NO_OPTION);
	    if(r==JOptionPane.NO_OPTION) return;
	    
	    System.exit(0);
	}
    }

    public void paintComponent(Graphics g) {
	// Each byte holds two 4-bit pixels, so a frame is 448*293/2 = 65632 bytes and a row is 224
	// bytes.
	buffer = new DataBufferByte(data[frameNumber], 448*293/2);
	raster = WritableRaster.createPackedRaster(buffer, 448, 293, 4, new Point(0,0));
	image = new BufferedImage(cm, raster, false, new Hashtable());
	g.drawImage(image,0,0,this);
	g.setColor(Color.red);
	g.drawString(Integer.toString(frameNumber),10,20);
    }
    
    /**
     * Builds an image of frame i from the chosen sequence without changing what the viewer shows;
     * i must be in 0..225.
     */
    public BufferedImage getFrame(int i, boolean ageFrame) {
	DataBufferByte buffer = new DataBufferByte(ageFrame?ageData[i]:originData[i], 448*293/2);
	WritableRaster raster = WritableRaster.createPackedRaster(buffer, 448, 293, 4, new Point(0,0));
	return new BufferedImage(ageFrame?ageCM:originCM, raster, false, new Hashtable());
    }
    
    /**
     * Both sequences hold 226 frames, so either array gives the count.
     */
    public int getNumberOfFrames() {return originData.length;}

    /* *** main stuff *** */

    void init() {
	readOrigin();
	readAges();

	data = originData;
	cm = originCM;
    }

    public void readAges() {
	
	InputStream is = null;
	ageData = new byte[226][448*293/2];

	try {
	    URL url = ClassLoader.getSystemClassLoader().getResource("xb/ice/data/ages.anim.gz");
	    is = new BufferedInputStream(new GZIPInputStream(url.openStream()));

	    // Frames lie back to back in the decompressed stream, each exactly 65632 bytes.
	    for(int m=0; m<226; m++)
		is.readNBytes(ageData[m], 0, 448*293/2);
	    is.close();
	    
	} catch(IOException e) {
	    System.out.println("read error"+e.getMessage());
	    System.exit(0);
	}

	// Colour components above 127 are written as negative bytes, e.g. -1 is 255 and -55 is 201.
	byte[] r = new byte[16];
	byte[] g = new byte[16];
	byte[] b = new byte[16];

	r[0] = 120; g[0] = 80;  b[0] = 40;
	r[1] = -55; g[1] = -15; b[1] = -1;
	r[2] = 100; g[2] = 100; b[2] = 100;
	r[3] = 100; g[3] = -1;  b[3] = 0;
	r[4] = -1 ; g[4] = -1;  b[4] = 0;
	r[5] = -1 ; g[5] = 100; b[5] = 0;
	r[6] = -56; g[6] = 40;  b[6] = 40;
	r[7] = 120; g[7] = 40;  b[7] = 80;
	// Palette entries 8 to 15 all share one grey.
	for(int i=8; i<16; i++) {
	    r[i] = 100; g[i] = 100; b[i] = 100;
	}

	ageCM = new IndexColorModel(4,16,r,g,b);

	frameNumber = 0;
	running = false;
    }

    public void readOrigin() {
	
	InputStream is = null;
	originData = new byte[226][448*293/2];

	try {
	    URL url = ClassLoader.getSystemClassLoader().getResource("xb/ice/data/origin.anim.gz");
	    is = new BufferedInputStream(new GZIPInputStream(url.openStream()));

	    for(int m=0; m<226; m++)
		is.readNBytes(originData[m], 0, 448*293/2);
	    is.close();
	    
	} catch(IOException e) {
	    System.out.println("read error"+e.getMessage());
	    System.exit(0);
	}

	byte[] r = new byte[16];
	byte[] g = new byte[16];
	byte[] b = new byte[16];

	r[0] = 120; g[0] = 80;  b[0] = 40;
	r[1] = -55; g[1] = -15; b[1] = -1;
	r[2] = 100; g[2] = 100; b[2] = 100;
	r[3] = -106; g[3] = -1;  b[3] = 0;
	r[4] = -1 ; g[4] = -1;  b[4] = 0;
	r[5] = -56; g[5] = 127; b[5] = 0;
	r[6] = -1 ; g[6] = -106; b[6] = 0;

	r[7] = -110; g[7] = 40;  b[7] = 40;
	r[8] = -1; g[8] = 0;  b[8] = 0;

	r[9] = -1; g[9] = 0; b[9] = -1;
	r[10] = 0; g[10] = 75;  b[10] = -1;
	r[11] = 0; g[11] = -1; b[11] = -56;
	r[12] = 0; g[12] = -75; b[12] = 0;

	r[13] = 127; g[13] = 0; b[13] = 127;
	// Palette entries 14 and 15 share one grey.
	for(int i=14; i<16; i++) {
	    r[i] = 100; g[i] = 100; b[i] = 100;
	}

	originCM = new IndexColorModel(4,16,r,g,b);

	frameNumber = 0;
	running = false;
    }

    public void setFrame(int n) {
	// Pausing first stops the animation thread's loop after its current sleep and paint.
	pause();
	while(n<0) n+=226;
	while(n>225) n-=226;
	frameNumber = n;
	console.setFrame(frameNumber);
	repaint();
    }
    public void setInterval(int n) {interval = n;}
    public void setRate(long n) {rate = n;}
    /**
     * Frames 0 and 225 are the first and last of the sequence.
     */
    public void rewind() {pause(); setFrame(0);}
    public void fastForward() {pause(); setFrame(225);}

    public void play() {
	// Starts a new animation thread; one left from before a quick pause ends after its current sleep
	// and paint, as it is no longer the current thread.
	if(!running) {
	    running = true;
	    thread = new Thread(this);
	    thread.start();
	}
    }

    public void pause() {
	// Only clears the flag; the running thread notices after its current sleep and paint.
	running = false;
    }

    /**
     * Goes through setFrame, so stepping also pauses and wraps, e.g. 225 with interval 1 gives 0.
     */
    public void step() {setFrame(frameNumber+interval);}

    public static void main(String[] args) {
	new ViewOriginL();
    }
}
