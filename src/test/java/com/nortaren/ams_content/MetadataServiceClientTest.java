/*
 * Runs MetadataServiceClient against a local file server. Each test writes a comma-separated
 * record named fp1 into a temp directory, points the client at the server, and checks what
 * getMetadata returns and caches.
 */
package com.nortaren.ams_content;

import static org.junit.Assert.*;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.SimpleFileServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.file.*;

@RunWith(RobolectricTestRunner.class)
public class MetadataServiceClientTest {

	private Path dir;
	private HttpServer server;
	private MetadataServiceClient client = new MetadataServiceClient();
	private Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		dir = Files.createTempDirectory("svc");
		// Port 0 picks a free port, which is read back to build the base URL.
		server = SimpleFileServer.createFileServer(new InetSocketAddress("127.0.0.1", 0), dir, SimpleFileServer.OutputLevel.NONE);
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort();
		// The record lists title, artist, cover URL and genre; the cover URL points at c.jpg,
		// which each test creates or leaves absent.
		Files.writeString(dir.resolve("fp1"), "title,T\nartist,A\ncover," + url + "/c.jpg\ngenre,G\n");
		client.setBaseURL(url);
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private ResultMetadata get() {
		return client.getMetadata(ctx, "fp1");
	}

	@Test
	public void getMetadataTakesTitleArtistAndCover() throws Exception {
		Files.write(dir.resolve("c.jpg"), new byte[] {1, 2, 3});
		ResultMetadata r = get();
		assertEquals("T", r.getTitle());
		assertEquals("A", r.getArtist());
		assertEquals(ctx.getCacheDir(), r.getCover().getParentFile());
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(r.getCover().toPath()));
		// Title, artist and cover lines are consumed, so only genre remains as a tag.
		assertEquals(1, r.getTags().size());
		assertEquals("G", r.getTags().get(0).getValue());
	}

	@Test
	public void missingCoverStaysAmongTags() {
		ResultMetadata r = get();
		// Without c.jpg the download fails, so cover stays null, the cover line is kept as a tag
		// and nothing is written to the cache.
		assertNull(r.getCover());
		assertEquals("cover", r.getTags().get(0).getName());
		assertEquals(0, ctx.getCacheDir().list().length);
	}

	@Test
	public void cachedCoverIsReused() throws Exception {
		Files.write(dir.resolve("c.jpg"), new byte[] {7});
		get();
		// Deleting the source file shows that the second call reads the cached copy.
		Files.delete(dir.resolve("c.jpg"));
		assertArrayEquals(new byte[] {7}, Files.readAllBytes(get().getCover().toPath()));
	}

	@Test
	public void unknownFingerprintGivesOnlyId() {
		ResultMetadata r = client.getMetadata(ctx, "fp2");
		assertEquals("fp2", r.getFpId());
		assertNull(r.getTitle());
		// The server answers 404 for fp2, so everything but the id stays unset.
		assertNull(r.getTags());
	}

	@Test(expected = IllegalArgumentException.class)
	public void emptyBaseURLThrows() {
		client.setBaseURL("");
		get();
	}
}
