package xb.ice;

/** The playback calls that the console makes on the viewer. */

public interface Animator {

    public void play();
    public void pause();
    public void step();
    public void rewind();
    public void fastForward();
    public void setFrame(int n);
    public void setInterval(int n);
    /**
     * Milliseconds between frames; the console sends 1 to 10000.
     */
    public void setRate(long n);
}
