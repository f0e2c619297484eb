import javax.microedition.lcdui.Graphics;

//Holds the graphics object the game draws with and the size of the screen.
public final class FrameBuffer {
	private Graphics graphics;// graphics object of the canvas
	private int width;// screen width
	private int height;// screen height

	public FrameBuffer(Graphics graphics, int width, int height) {
		this.graphics = graphics;
		this.width = width;
		this.height = height;
	}
}
