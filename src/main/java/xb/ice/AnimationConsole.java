package xb.ice;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** Playback console: buttons, a frame field and the interval and rate controls that drive an
    Animator. */

public class AnimationConsole extends JFrame implements ActionListener, ChangeListener {

    Animator animator;

    JTextField frameField;
    JSpinner interval;
    JSpinner rate;

    public AnimationConsole(Animator animator) {
	super("Console");
	this.animator = animator;

	Box buttonBox = Box.createHorizontalBox();
	// Each label is also the button's action command, which actionPerformed matches exactly, so
	// renaming a label breaks its button.
	String[] names = {"rewind", "step", "play", "pause", "fast forward"};
	for(int i=0; i<names.length; i++) {
	    JButton b = new JButton(names[i]);
	    buttonBox.add(b);
	    b.addActionListener(this);
	}
	getContentPane().add(buttonBox,BorderLayout.NORTH);

	// The viewer starts at frame 0, with an interval of 1 and 100 ms between frames.
	frameField = new JTextField("0", 4);
	// Without this, the field's command would be whatever text it holds.
	frameField.setActionCommand("frame");
	frameField.addActionListener(this);
	// Zero and negative intervals are allowed.
	interval = new JSpinner(new SpinnerNumberModel(1, -225, 225, 1));
	interval.addChangeListener(this);
	// Thread.sleep refuses a negative time, so the rate stays at 1 ms or more.
	rate = new JSpinner(new SpinnerNumberModel(100, 1, 10000, 10));
	rate.addChangeListener(this);

	Box fieldBox = Box.createHorizontalBox();
	fieldBox.add(new JLabel("frame "));
	fieldBox.add(frameField);
	fieldBox.add(new JLabel(" interval "));
	fieldBox.add(interval);
	fieldBox.add(new JLabel(" rate (ms) "));
	fieldBox.add(rate);
	getContentPane().add(fieldBox,BorderLayout.SOUTH);
    }

    /** Shows the frame number only: the animation thread calls this at every frame. */
    public void setFrame(int n) {
	// setText fires no action event, so this never calls back into the animator.
	frameField.setText(Integer.toString(n));
    }

    public void actionPerformed(ActionEvent e) {
	if(e.getActionCommand().equals("rewind")) {
	    animator.rewind();
	} else if(e.getActionCommand().equals("step")) {
	    animator.step();
	} else if(e.getActionCommand().equals("play")) {
	    animator.play();
	} else if(e.getActionCommand().equals("pause")) {
	    animator.pause();
	} else if(e.getActionCommand().equals("fast forward")) {
	    animator.fastForward();
	} else if(e.getActionCommand().equals("frame")) {
	    try {
		// Any int is passed on, including negative numbers and numbers past the last frame; the
		// animator handles the range.
		animator.setFrame(Integer.parseInt(frameField.getText().trim()));
	    } catch(NumberFormatException ex) {
		// Text that is no whole number changes nothing.
	    }
	}
    }

    public void stateChanged(ChangeEvent e) {
	if(e.getSource()==interval) {
	    // Only the two spinners register this listener, so any other source is the rate spinner.
	    animator.setInterval(((Number)interval.getValue()).intValue());
	} else {
	    animator.setRate(((Number)rate.getValue()).longValue());
	}
    }
}
