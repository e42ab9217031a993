/*
 * Wraps an Image with its width and height. loadImage first tries the name as a bundled resource.
 * On any exception it falls back to openImage with prefix plus name, which reads the whole
 * connection stream into bytes before decoding. It returns 0, or GameMidlet.LOAD_FAILED if the
 * fallback fails or yields a null or empty image.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.lcdui.Image;

public class Sprite {
  public int  width;
  public int  height;
  public Image     image  = null; /* Assign loaded image into here */

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  /**
   * Integer division rounds toward zero, unlike the shift in Rect.centerOffset; for example, a
   * 5-wide rect and an 8-wide sprite give min - 1, where the shift would give min - 2.
   */
  public Point centerIn(Rect r) {
    return new Point(r.min.posX + ((r.getWidth() - getWidth()) / 2),
                     r.min.posY + ((r.getHeight() - getHeight()) / 2));
  }

  public void clearImage() {
    if(image != null) {
      image = null;
    }
  }

  private Image openImage(String url)
    throws IOException {
    ContentConnection connection = (ContentConnection)Connector.open(url);
    DataInputStream dis = null;
    Image img = null;
    try {
      dis = connection.openDataInputStream();

      // Get size of file, or -1 if not known.
      int length = (int) connection.getLength();
      byte[] imgData = null;
      if (length != -1) {

        // Read exactly length bytes from the file.
        imgData = new byte[length];
        dis.readFully(imgData);

      } else {  // Length not known ...

        // Read file in chunks of 32 bytes.
        ByteArrayOutputStream baos = new ByteArrayOutputStream(64);
        int ch;
        byte[] chunk = new byte[32];

        // The loop ends when read returns -1 at the end of the stream, or 0.
        while ( (ch = dis.read(chunk)) > 0 ) {
          baos.write(chunk, 0, ch);
        }

        imgData = baos.toByteArray();
        baos.close();
      }

      // create image
      img = Image.createImage(imgData, 0, imgData.length);

    } finally {

      // Both streams are closed even when reading or decoding throws, and the exception still
      // reaches loadImage.
      if (dis != null)
        dis.close();

      if (connection != null)
          connection.close();

    }

    return img;
  }

  public int loadImage(String name, String prefix) {
    if(image != null) {
      clearImage();
    }
    try {
      image = Image.createImage(name);
    } catch (Exception e) {
      try {
        image = openImage(prefix+name);
      } catch (Exception loadError) {
        // On any failure, image is left null while width and height keep their previous values.
        return GameMidlet.LOAD_FAILED;
      }

      if(image == null) return GameMidlet.LOAD_FAILED;

      if (image.getWidth() <= 0 || image.getHeight() <= 0) return GameMidlet.LOAD_FAILED;
    }
    width  = image.getWidth();
    height = image.getHeight();
    return 0;
  }

}
