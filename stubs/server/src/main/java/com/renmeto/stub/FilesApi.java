// FilesApi: static files (/uploads/...) of the stub server, a small replacement of the app's
// HTTP server for running the app here (its data lives in memory, seeded from one JSON file).
// Any .png name answers a small solid-colour PNG drawn here, so image loads succeed.
package com.renmeto.stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import javax.imageio.ImageIO;

public final class FilesApi {
    private static byte[] png;

    FilesApi(StubServer server) {
        server.route("GET", "/uploads", req -> req.path.toLowerCase().endsWith(".png")
                ? new StubServer.Response(200, "image/png", png())
                : StubServer.Response.json(404, Map.of("status", 0, "error", "not found", "path", req.path)));
    }

    /** A 64x64 solid-colour PNG. */
    public static synchronized byte[] png() {
        if (png == null) {
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, 0x3F7FBF);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new UncheckedIOException(e); }
            png = out.toByteArray();
        }
        return png;
    }
}
