/*
 * Tests ZipUtil's download and unzip against a JDK HttpServer on a free loopback port, which
 * serves one in-memory zip and counts requests. The zip holds a folder entry, a file inside that
 * folder, and a file whose folder has no entry, so unzip has to create missing parent directories.
 * The shared callback sets result[0] on success and result[1] on failure. Tests wait until either
 * flag is set and clear the success flag before reusing it.
 */
package com.baidu.duersdk.utils;

import android.content.Context;

import com.baidu.duersdk.Waiter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ZipUtilTest {

    private HttpServer server;
    private byte[] zip;
    private String url;
    private File dir;
    /**
     * Once set, the flags stay set, so a test has to clear the success flag before a later step
     * waits on finished again.
     */
    private final boolean[] result = new boolean[2]; // success, failure
    private final AtomicInteger requests = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream out = new ZipOutputStream(bytes);
        out.putNextEntry(new ZipEntry("page/"));
        out.putNextEntry(new ZipEntry("page/index.html"));
        out.write("<html>hi</html>".getBytes("UTF-8"));
        out.putNextEntry(new ZipEntry("img/a.png")); // no entry for its folder
        out.write(1);
        out.close();
        zip = bytes.toByteArray();
        // Port 0 lets the system pick a free port; the real port is read back below to build the
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/build.zip", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                requests.incrementAndGet();
                exchange.getResponseHeaders().set("Content-Type", "application/zip");
                // The exact length is sent up front, so the client reads a fixed-size body.
                exchange.sendResponseHeaders(200, zip.length);
                OutputStream body = exchange.getResponseBody();
                body.write(zip);
                body.close();
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/build.zip";
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "zips");
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private ZipUtil.HandleCallBack callBack() {
        return new ZipUtil.HandleCallBack() {
            @Override
            public void onSuccess() {
                result[0] = true;
            }

            @Override
            public void onFailure() {
                result[1] = true;
            }

            @Override
            public void onExcute() {
            }
        };
    }

    private boolean finished() {
        return result[0] || result[1];
    }

    @Test
    public void downloadsChecksAndUnzips() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File tmp = new File(dir, "expected.zip");
        OutputStream out = new java.io.FileOutputStream(tmp);
        out.write(zip);
        out.close();
        // The expected MD5 is computed from the same bytes the server sends, so the download's
        // check passes.
        String md5 = Md5Util.getFileMD5(tmp);

        ZipUtil.getInstance().downloadFile(context, url, dir.getPath(), "build.zip", md5, true, callBack());
        Waiter.waitFor(this::finished);
        assertTrue(result[0]);
        assertTrue(new File(dir, "build.zip").exists());

        // Only the success flag is reset; the wait below also ends on a failure, which the
        // assertion then catches.
        result[0] = false;
        String target = dir.getPath() + "/out";
        ZipUtil.getInstance().unzip(context, target, dir.getPath() + "/build.zip", callBack());
        Waiter.waitFor(this::finished);
        assertTrue(result[0]);
        assertEquals("<html>hi</html>", FileUtil.getFileOutputString(target + "/page/index.html"));
        assertEquals(1, new File(target, "img/a.png").length());
        // Unzipping removes the source archive afterwards.
        assertFalse(new File(dir, "build.zip").exists());
    }

    @Test
    public void wrongMd5EndsInFailure() throws Exception {
        ZipUtil.getInstance().downloadFile(RuntimeEnvironment.getApplication(), url, dir.getPath(), "build.zip",
                "0123456789abcdef0123456789abcdef", true, callBack());
        Waiter.waitFor(this::finished);
        assertTrue(result[1]);
        assertFalse(result[0]);
        assertFalse(new File(dir, "build.zip").exists());
    }

    @Test
    public void aSecondDownloadOfTheSameUrlWaitsForTheFirst() throws Exception {
        // Two downloads of the same URL start back to back; a request count of 1 shows the second
        // did not fetch again.
        for (int i = 0; i < 2; i++) {
            ZipUtil.getInstance().downloadFile(RuntimeEnvironment.getApplication(), url, dir.getPath(), "build.zip",
                    "", false, callBack());
        }
        Waiter.waitFor(this::finished);
        assertTrue(result[0]);
        assertEquals(1, requests.get());
    }
}
