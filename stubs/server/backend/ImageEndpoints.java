package backend;

import com.alibaba.fastjson.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Base64;

import javax.imageio.ImageIO;

/**
 * The replacement server's images (stubs/server), at the server's root:
 * GET /?id=..&type=..&native=..&size=..[&time=..]. type "image" names an image row by its id;
 * "flyer" and "explorer" (a shake item's picture), "item" (a product's) and "avatar" (a user's)
 * name what the image belongs to. An uploaded image (a row of the "images" table: id, ownerType
 * "shake", "product" or "user", ownerId, mime, bytes in base64) is served as it is; anything else
 * gets a placeholder drawn for it: a JPEG of one colour that follows from the type and id, size
 * pixels wide (320 when no size is given) and three quarters as high.
 */
class ImageEndpoints {

    private static final int DEFAULT_WIDTH = 320;
    private static final int MAX_WIDTH = 2048;

    static void install(final ReplacementServer server) {
        final Store store = server.store;

        server.route("/", request -> {
            String type = request.text("type");
            String id = request.text("id");
            String ownerType = ownerType(type);
            if (!id.matches("\\d+")) {
                throw new ReplacementServer.Failure(400, 400, "bad image id " + id);
            }
            JSONObject uploaded = type.equals("image") ? store.find("images", "id", id) : owned(store, ownerType, id);
            if (uploaded != null) {
                return new ReplacementServer.Reply(uploaded.getString("mime"),
                        Base64.getDecoder().decode(uploaded.getString("bytes")));
            }
            return new ReplacementServer.Reply("image/jpeg", placeholder(type + ":" + id, width(request.text("size"))));
        });
    }

    /** The owner kind of an image type; 404 for a type that names none. */
    private static String ownerType(String type) {
        switch (type) {
            case "image":
                return "image";
            case "flyer":
            case "explorer":
                return "shake";
            case "item":
                return "product";
            case "avatar":
                return "user";
            default:
                throw new ReplacementServer.Failure(404, 404, "no image type " + type);
        }
    }

    /** The first uploaded image of that owner, or null. */
    private static JSONObject owned(Store store, String ownerType, String ownerId) {
        for (Object o : store.table("images")) {
            JSONObject row = (JSONObject) o;
            if (ownerType.equals(row.getString("ownerType")) && ownerId.equals(row.getString("ownerId"))) {
                return row;
            }
        }
        return null;
    }

    private static int width(String size) {
        if (!size.matches("\\d{1,5}") || Integer.parseInt(size) == 0) {
            return DEFAULT_WIDTH;
        }
        return Math.min(Integer.parseInt(size), MAX_WIDTH);
    }

    private static byte[] placeholder(String key, int width) {
        int height = Math.max(1, width * 3 / 4);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((key.hashCode() & 0xFFFF) / 65536f, 0.6f, 0.9f);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
