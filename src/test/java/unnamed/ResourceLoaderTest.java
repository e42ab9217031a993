/*
 * Runs ResourceLoader against two kinds of cache: a LogoResourceCache stepped by hand, and Images
 * caches of chosen paths read from the jar or from a local HTTP server. The server starts once for
 * the whole class. A JAD file names it as RES-Url, and the emulator is started with that JAD.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.ixdazo.punisher.PunisherApp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** ResourceLoader's progress, cancel and failures, and images read from the RES-Url server. */
public class ResourceLoaderTest
{
	private static HttpServer server;
	/**
	 * Counts the requests that were answered with the image; the handler thread updates it and the
	 * tests read it.
	 */
	private static int served;

	/** A cache of the given image paths. */
	static class Images extends ResourceCache
	{
		/**
		 * Makes one ResourceEntry per path, each tied to this cache; total is the count that the
		 * load percent is measured against.
		 */
		Images(String... paths)
		{
			total = paths.length;
			entries = new ResourceEntry[total];
			for (int i = 0; i < total; i++)
			{
				entries[i] = new ResourceEntry(this);
				entries[i].path = paths[i];
			}
		}

		public Sprite getResource(int i)
		{
			return entries[i].sprite;
		}
	}

	@BeforeClass
	public static void serveImages() throws Exception
	{
		// The image sent for extra.png is the jar's crate.png, read once into memory byte by byte.
		InputStream in = ResourceLoaderTest.class.getResourceAsStream("/res/crate.png");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		for (int b; (b = in.read()) != -1;) png.write(b);
		final byte[] crate = png.toByteArray();

		// Port 0 lets the system choose a free loopback port; the JAD and the loader read it back
		// through getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler()
		{
			public void handle(HttpExchange x) throws java.io.IOException
			{
				// Only /images/res/extra.png is found; any other path gets 404 with length -1,
				// which sends no body.
				boolean found = x.getRequestURI().getPath().equals("/images/res/extra.png");
				if (found) served++;
				x.sendResponseHeaders(found ? 200 : 404, found ? crate.length : -1);
				OutputStream out = x.getResponseBody();
				if (found) out.write(crate);
				out.close();
			}
		});
		server.start();

		String jad = "target/res-url.jad";
		FileWriter w = new FileWriter(jad);
		// RES-Url is the server's base with /images, so a request for /res/extra.png arrives as
		// /images/res/extra.png.
		w.write("MIDlet-1: The Punisher, , com.ixdazo.punisher.PunisherApp\nMIDlet-Name: The Punisher\n"
				+ "RES-Url: http://127.0.0.1:" + server.getAddress().getPort() + "/images\n");
		w.close();
		Emulator.start("--propertiesjad", jad);
	}

	@AfterClass
	public static void stop()
	{
		server.stop(0);
	}

	@Test
	public void anImageTheJarLacksIsReadFromTheResUrlServer() throws Exception
	{
		final PunisherApp app = Emulator.start();
		final Images images = new Images("/res/heart.png", "/res/extra.png");
		final int[] status = new int[1];
		// Loading runs in the event thread; the loop pumps in 500 ms slices until the loader is
		// done or returns a non-zero status.
		Emulator.serially(new Runnable()
		{
			public void run()
			{
				status[0] = app.resourceManager.load(images, 0);
				while (app.resourceManager.isLoading() && status[0] == 0)
				{
					status[0] = app.resourceManager.pumpFor(500);
				}
			}
		});
		assertEquals(0, status[0]);
		// served counts only found requests, so extra.png was fetched exactly once.
		assertEquals(1, served);
		// extra.png comes back with crate's width of 12; heart.png has its own width of 7.
		assertEquals(12, images.getResource(1).getWidth());
		assertEquals(7, images.getResource(0).getWidth());
	}

	@Test
	public void progressCountsLoadedImagesAndCancelReleasesThem()
	{
		ResourceLoader loader = new ResourceLoader("");
		LogoResourceCache logos = new LogoResourceCache();
		assertEquals(0, loader.load(logos, 0));
		assertTrue(loader.isLoading());
		assertEquals(0, logos.getLoadPercent());
		// A second load while one is running is refused with 1.
		assertEquals(1, loader.load(new LogoResourceCache(), 0));
		// loadNext loads one image directly; with one logo done the cache reports 33 percent.
		logos.loadNext("");
		assertEquals(33, logos.getLoadPercent());

		// cancel drops the cache and frees what was loaded, so the same cache can be loaded again
		// from zero.
		loader.cancel();
		assertFalse(loader.isLoading());
		assertNull(loader.cache);
		assertEquals(0, logos.loaded);
		assertNull(logos.getResource(0).image);

		loader.load(logos, 0);
		assertEquals(0, loader.pumpFor(500));
		assertEquals(100, logos.getLoadPercent());
		assertFalse(loader.isLoading());
		// With nothing left to load, pumpFor returns 1.
		assertEquals(1, loader.pumpFor(500));
	}

	@Test
	public void aMissingImageStopsTheLoadingWithFive()
	{
		ResourceLoader loader = new ResourceLoader("http://127.0.0.1:" + server.getAddress().getPort() + "/images");
		Images images = new Images("/res/heart.png", "/res/none.png");
		loader.load(images, 0);
		// none.png gets 404 from the server; pumpFor stops with 5, the loader stays loading, and
		// one of the two images is done.
		assertEquals(5, loader.pumpFor(500));
		assertTrue(loader.isLoading());
		assertEquals(50, images.getLoadPercent());
	}
}
