/*
 * Animates a menu background with rising bubbles, built in an offscreen image made of four
 * side-by-side pages: page 0 is the frame being composed, and pages 1 to 3 hold tinted copies of
 * the background. backgroundImage fills pages 1 to 3 once. Each render redraws page 0 from the
 * background, copies round patches from page 1 (plus a spot from page 2) where bubbles sit, moves
 * the bubbles and then calls the parent render. paintItem shows items from page 0, after copying
 * page 3 in for fully highlighted ones.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class BubbleMenu extends KLMenu {

	int bubbleNumber, speed, minBubbleSize, maxBubbleSize, growthRate;
        boolean[] growing;
        Rectangle[] bubbles;

        Image image;
        Image bubbleImage;
        Graphics bubbleGraphics;

	public void init() {

		bubbleNumber = getIntParameter("bubbleNumber", 10);

		minBubbleSize = getIntParameter("minBubbleSize", 10);
		maxBubbleSize = getIntParameter("maxBubbleSize", 20);
		growthRate = getIntParameter("growthRate", 10);  // percent chance of growth on each move
                speed = getIntParameter("speed", 5);
		
                growing = new boolean[bubbleNumber];
		bubbles = new Rectangle[bubbleNumber];
		for (int i = 0; i < bubbleNumber; i++) {
                    // About 30 percent of bubbles start out moving; the rest wait in render for a
                    // 5 percent chance per frame.
                    growing[i] = Math.random() > 0.7;
                    // Size lies in [minBubbleSize, maxBubbleSize), e.g. 10 + 0.5 * 10 = 15; equal
                    // width and height make drawBubble draw a circle.
                    int size = (int)(minBubbleSize + Math.random()*(maxBubbleSize - minBubbleSize));
                    bubbles[i] = new Rectangle((int)(Math.random() * size().width),
                    (int)(size().height * Math.random()), size, size);
		}
	
                // four pages side by side: background, bubble tint, bubble highlight, item highlight
                bubbleImage = createImage(size().width*4, size().height);
                bubbleGraphics = bubbleImage.getGraphics();
		
		super.init("BubbleMenu http://www.applets.example/");
		
	}

	Rectangle newBubble() {
		int size = (int)(minBubbleSize + Math.random()*(maxBubbleSize - minBubbleSize));
		return new Rectangle((int)(Math.random() * size().width), 
                   (int)(Math.random() * size().height), size, size);
	}

	public void render() {

// draw background
		bubbleGraphics.drawImage(backgroundImage, 0,0, this);

// draw bubbles
		for (int i = 0; i < bubbleNumber; i++) {

          // draw bubble
          drawBubble(bubbles[i],1);          
	
          // A bubble is drawn before it moves, so its new position shows next frame. Bigger
          // bubbles rise faster: speed 5 and width 20 give 100/30 = 3 pixels. Once the bottom edge
          // is within speed pixels of the top, newBubble replaces it.
          if (growing[i]) {
             // move bubble up
             if (bubbles[i].y + bubbles[i].height > speed) 
                bubbles[i].y -= (speed*bubbles[i].width)/30;
              else 
                bubbles[i] = newBubble();

             // grow bubble
             if (Math.random()*100 < growthRate) {
                bubbles[i].width++;
	        bubbles[i].height++;
             }
          }
          else {
             // wait for possibility of starting again!
             growing[i] = Math.random() > .95;
          }
        }
 
	super.render();
    }   // end of bubbleMenu render

  public void drawBubble(Rectangle r, int page) {
    int i=0,x=0;
    int radius=r.width/2;
    int cy=r.height/2;
    int chord=0;

    // copy the circle line by line from the given page
    for (i=0;i<r.height;i++) {
      // Chord width at row i, e.g. radius 10 and cy 10: row 0 gives 0, row 5 gives 2*sqrt(75) =
      // 17, centred by x = (20-17)/2 = 1.
      chord = (int)(2*Math.sqrt(radius*radius-(i-cy)*(i-cy)));
      x = (r.width-chord)/2;
      copyBubbleArea(new Rectangle(r.x+x,r.y+i,chord,1),page);
    }

    // small highlight spot in the upper left of the bubble
    if (page==1) {
      // The recursion ends here because the spot is drawn from page 2, which skips this branch.
      drawBubble(new Rectangle(r.x+r.width/4,r.y+r.height/4,
                 r.width/4,r.height/4), 2);
    }
  }

  protected void paintItem(Rectangle r, int n) {
        // Only an item at the top fade level, and only when a highlight parameter is given, gets
        // the page 3 tint copied onto page 0.
        if (fadeLevels[n] == fadeSteps - 1 && getParameter("highlight") != null) {
	    copyBubbleArea(r, 3);
        }

        // The clipped graphics is translated to the item's corner, so drawing the whole image at
        // -r.x, -r.y shows just the page 0 pixels under r.
        Graphics g = graphics.create(r.x, r.y, r.width, r.height);
        g.drawImage(bubbleImage, -r.x, -r.y, this);
        g.dispose();
    }

	///// Fading Functions /////


	protected void updateFading() {
        fading = true;
	
        // The item under the pointer jumps straight to full level, while every other item drops
        // one step per call.
        for (int i = 0; i < items.length; i++) {
          if (optionOver == i) {
            if (fadeLevels[i] != fadeSteps - 1) {
              fadeLevels[i] = fadeSteps - 1;
            }
          }  
          else {
              if (fadeLevels[i] > 0) {
                fadeLevels[i]--;
              }
          }
        }
        render();
    }

    public boolean backgroundImage(String url) {
      super.backgroundImage(url);

      // Without a loaded image, a solid backgroundColor image is made so the tints below have
      // pixels to blend.
      if (backgroundImage==null) {
        backgroundImage=createImage(width,height);
        Graphics g=backgroundImage.getGraphics();
        g.setColor(backgroundColor);
        g.fillRect(0,0,width,height);
      }

      Color bubbleColor = getColorParameter("bubbleColor", Color.black);

      Image bubbleTint=tintImage(bubbleColor.getRGB());
      Image bubbleHighlight=tintImage(blendColors(Color.white.getRGB(), bubbleColor.getRGB()));
      Image itemHighlight=tintImage(highlightColor.getRGB());

      // Images built from MemoryImageSource are produced asynchronously; waiting keeps drawImage
      // below from copying incomplete pages.
      MediaTracker mt = new MediaTracker(this);
      mt.addImage(bubbleTint,0);
      mt.addImage(bubbleHighlight,1);
      mt.addImage(itemHighlight,2);
      try {
        mt.waitForAll();
      }
      catch (InterruptedException e) {
        e.printStackTrace(); stop();
      }

      // Pages start at x offsets width, 2*width and 3*width, matching copyBubbleArea's page
      // numbers; this must only be called after init has created bubbleGraphics.
      bubbleGraphics.drawImage(bubbleTint,width,0,this);
      bubbleGraphics.drawImage(bubbleHighlight,2*width,0,this);
      bubbleGraphics.drawImage(itemHighlight,3*width,0,this);

      return(true);
    }

  protected Image tintImage(int color) {
    int pixels[]=new int[width*height];
    PixelGrabber pg=new PixelGrabber(backgroundImage,0,0,width,height,
      pixels, 0, width);
    try {pg.grabPixels();}
    catch (InterruptedException e) {
      e.printStackTrace(); stop();
    }

    for (int x=0;x<width;x++)
      for (int y=0;y<height;y++) {
        pixels[x+y*width] = blendColors(pixels[x+y*width],color);
      }
    return(createImage(new MemoryImageSource(width,height,
      ColorModel.getRGBdefault(),pixels,0,width)));
  }

  // averages two colors per channel, result is fully opaque
  protected int blendColors(int c1, int c2) {
      // Each channel is summed and halved under its own mask, e.g. 0xff0000 and 0x0000ff give
      // 0xff7f007f; alpha is forced to 0xff.
      return(0xff000000 | 
        ((((c1&0xff0000)+(c2&0xff0000))>>1)&0xff0000) |
             (((((c1&0x00ff00)+(c2&0x00ff00))>>1)|0xff)&0x00ff00) |
             ((((c1&0x0000ff)+(c2&0x0000ff))>>1)&0x0000ff));
  }

  // copies the area from the given page of bubbleImage onto the first page
  void copyBubbleArea(Rectangle start, int page) {
    // Clipping to one page keeps a bubble near the right or bottom edge from copying pixels of the
    // neighbouring page.
    Rectangle src = start.intersection(new Rectangle(0,0,width,height));
    // The source is offset by width*page and shifted back by the same amount, landing on page 0.
    bubbleGraphics.copyArea(src.x+width*page,src.y,src.width,src.height,-width*page,0);
  }

}	// end of bubbleMenu
